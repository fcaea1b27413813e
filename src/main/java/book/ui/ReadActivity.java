/*
 * Takes a book passed through the intent by startActivity, shows its title and author, then loads
 * its chapters at once in onCreate and again on every pull-to-refresh. getChapterList posts the
 * book id, and its callback either builds one styled text of all chapters or shows the failure
 * text as a toast. Both paths stop the refresh spinner. The book field must be set in onCreate
 * before any load, because the request reads its id.
 */
package book.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import book.bean.Recommend;

/**
 * The book reader: fetches the book's chapters from the portal (GetBookChapterInfoList, by the
 * book's id) and shows them one after another, each under its chapter name.
 */
public class ReadActivity extends BaseActivity {
    /**
     * Key shared by startActivity and onCreate; the book travels as a Serializable extra.
     */
    private static final String EXTRA_BOOK = "recommendBooksBean";

    private Recommend.RecommendBooks book;
    private SwipeRefreshLayout readSrlt;
    private TextView readContentTv;

    /** Opens the reader on a book. No book is stored on the device here, so isFromSD changes nothing. */
    public static void startActivity(Context context, Recommend.RecommendBooks book, boolean isFromSD) {
        Intent intent = new Intent(context, ReadActivity.class).putExtra(EXTRA_BOOK, book);
        // Starting from a non-Activity context, such as the application, Android requires the
        // new-task flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read);
        book = (Recommend.RecommendBooks) getIntent().getSerializableExtra(EXTRA_BOOK);
        RelativeLayout backRat = findViewById(R.id.backRat);
        TextView readTitleTv = findViewById(R.id.readTitleTv);
        TextView readAuthorTv = findViewById(R.id.readAuthorTv);
        readSrlt = findViewById(R.id.readSrlt);
        readContentTv = findViewById(R.id.readContentTv);
        readTitleTv.setText(book.title);
        // A null author leaves the line empty instead of showing the label alone.
        readAuthorTv.setText(book.author == null ? "" : "作者: " + book.author);
        backRat.setOnClickListener(v -> finish());
        readSrlt.setOnRefreshListener(this::getChapterList);
        // Setting refreshing from code does not fire the refresh listener, so the first load is
        // called directly on the next line.
        readSrlt.setRefreshing(true);
        getChapterList();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    private void getChapterList() {
        Map<String, String> params = new HashMap<>();
        params.put("BookNameId", book._id);
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl("https://www.portal.example/ipad/default.aspx?method=GetBookChapterInfoList?")
                        .addParams(params)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // Stopped before parsing, so the spinner clears even if the reply is not
                        // the expected JSON.
                        readSrlt.setRefreshing(false);
                        JSONObject object = new JSONObject(info.getRetDetail());
                        JSONArray list = object.getJSONObject("Data").getJSONArray("List");
                        SpannableStringBuilder text = new SpannableStringBuilder();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject chapter = list.getJSONObject(i);
                            // start marks where this chapter name begins, and the
                            // exclusive-exclusive span keeps text appended later from turning
                            // bold. For a name "Ch1", start is 0 and the span covers [0, 5), the
                            // name plus the blank line; the content then begins unstyled at 5.
                            int start = text.length();
                            text.append(chapter.optString("ChapterName")).append("\n\n");
                            text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            text.append(chapter.optString("Content")).append("\n\n");
                        }
                        // An empty List shows a placeholder instead of a blank view.
                        readContentTv.setText(list.length() == 0 ? "暂无内容" : text);
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        readSrlt.setRefreshing(false);
                        showToast(info.getRetDetail());
                    }
                });
    }
}
