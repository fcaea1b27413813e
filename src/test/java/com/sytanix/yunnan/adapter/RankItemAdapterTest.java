/*
 * Loads two rank lists in a row into RankItemAdapter inside a laid-out RecyclerView. Only the
 * second list's single row must remain, showing its index, user_id and TotalCredit fields.
 */
package com.sytanix.yunnan.adapter;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.RankInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/** 排行榜：服务器的 RankInfoList 行显示名次、名称和学分；新的一次加载替换旧的行。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RankItemAdapterTest {

    @Test
    public void rowsShowTheServersRankListAndAReloadReplacesThem() {
        Application app = RuntimeEnvironment.getApplication();
        RankItemAdapter adapter = new RankItemAdapter(app);
        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new LinearLayoutManager(app));
        rv.setAdapter(adapter);
        // First load: two unit rows built from the server's JSON field names.
        adapter.AddHeaderItem(JsonUitl.stringToList("[{\"index\":\"1\",\"user_id\":\"第一党支部\",\"TotalCredit\":\"12.5\"},"
                + "{\"index\":\"2\",\"user_id\":\"第二党支部\",\"TotalCredit\":\"8\"}]", RankInfo.class));
        // Second load with one row; the next assertion proves it replaces the first and does not
        // append.
        adapter.AddHeaderItem(JsonUitl.stringToList("[{\"index\":\"1\",\"user_id\":\"admin\",\"TotalCredit\":\"30\"}]", RankInfo.class));
        // Two rows plus one would give 3; 1 shows the replace.
        assertEquals(1, adapter.getItemCount());
        rv.measure(0, 0);
        // Measuring and laying out creates and binds view holders, so position 0 has one to read.
        rv.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        assertEquals("1", ((TextView) row.itemView.findViewById(R.id.rank_indexTv)).getText().toString());
        assertEquals("admin", ((TextView) row.itemView.findViewById(R.id.rank_nameTv)).getText().toString());
        // TotalCredit "30" is shown as given, with no number formatting.
        assertEquals("30", ((TextView) row.itemView.findViewById(R.id.rank_valueTv)).getText().toString());
    }
}
