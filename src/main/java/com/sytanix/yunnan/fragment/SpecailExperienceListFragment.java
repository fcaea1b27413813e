/*
 * Shows the state of a topic's uploaded document from the topic argument alone, without any
 * network call. initViews picks between a no-data panel and a details panel based on the document
 * status. It then fills in the file name and status icon, and makes the details panel open the
 * document address in another app.
 */
package com.sytanix.yunnan.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//专题心得
public class SpecailExperienceListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private View view;
    LinearLayout experienceLL,experienceNODataLL;
    TextView experiencenameTv,experiencetimeTv,experiencestatusTv;
    private GetTopicListBean getTopicListBeans;
    ImageView experiencestatusIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_experience_item, container, false);
        }
        return view;

    }

    @Override
    public void initViews() {
        Bundle bundle = this.getArguments();//得到从Activity传来的数据
        if (bundle != null) {
            getTopicListBeans = bundle.getParcelable("GetTopicListBean");
            Log.e("sx",getTopicListBeans.getBmnum());
        }
        experienceLL=(LinearLayout)view.findViewById(R.id.experienceLL);
        experienceNODataLL=(LinearLayout)view.findViewById(R.id.experienceNODataLL);
        experiencenameTv=(TextView)view.findViewById(R.id.experiencenameTv);
        experiencetimeTv=(TextView)view.findViewById(R.id.experiencetimeTv);
        experiencestatusTv=(TextView)view.findViewById(R.id.experiencestatusTv);
        experiencestatusIv=(ImageView)view.findViewById(R.id.experiencestatusIv);
        // Status "未上传" shows only the no-data panel, and every other status shows the details
        // panel.
        if ("未上传".equals(getTopicListBeans.getDOCStatus())){
            experienceNODataLL.setVisibility(View.VISIBLE);
            experienceLL.setVisibility(View.GONE);

        }else {
            experienceNODataLL.setVisibility(View.GONE);
            experienceLL.setVisibility(View.VISIBLE);
            String bookname = getTopicListBeans.getDOC();
            // Matches a run of word characters, a dot, and then docx, word or doc. Java's \w
            // covers only ASCII letters, digits and underscore, so ".../report-1.docx" yields
            // "1.docx".
            String HTML_REGEX = "[\\w]+[\\.](" + "docx|word|doc" + ")";
            Matcher m = Pattern.compile(HTML_REGEX).matcher(bookname);
            // With several matches the last one wins. With none, the name text keeps its layout
            // value.
            while (m.find()) {
                String group1 = m.group();
                experiencenameTv.setText(group1);
            }
            Log.e("ssa", "状态===" + getTopicListBeans.getDOCStatus());
            // Only "未审核" and "已审核" change the status text and icon; any other status leaves both
            // as laid out.
            if ("未审核".equals(getTopicListBeans.getDOCStatus())) {
                experiencestatusTv.setText(getTopicListBeans.getDOCStatus());
                experiencestatusIv.setImageDrawable(getResources().getDrawable(R.mipmap.px_xinde_status));
            } else if ("已审核".equals(getTopicListBeans.getDOCStatus())) {
                experiencestatusTv.setText(getTopicListBeans.getDOCStatus());
                experiencestatusIv.setImageDrawable(getResources().getDrawable(R.mipmap.px_xinde_pass));
            }
        }

        experienceLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the browsable category hands the raw document address to
                // whichever app handles it. startActivity throws ActivityNotFoundException if no
                // app does.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(getTopicListBeans.getDOC()));
                startActivity(intent);
            }
        });

    }

    @Override
    public void loadDatas() {


    }

    @Override
    public void onLoadMore(RefreshLoadLayout layout) {

    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {

    }
}
