/*
 * Starts ReadActivity through its own startActivity helper and takes the intent that helper
 * launched from the application shadow. It builds the activity from that intent, so the test gets
 * the same extras the app passes. It then waits for the chapter text, which comes from the portal
 * that AppTestSupport runs, and checks the title and the start of the text.
 */
package book.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import book.bean.Recommend;

/** The reader opened on a library book shows the book's chapters as the portal serves them. */
@Config(application = Application.class)
public class ReadActivityTest extends AppTestSupport {

    @Test
    public void showsTheBooksChapters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = "1";
        book.title = "论学习";
        book.author = "赵一";
        // Passes the book's own isFromSD, left at its default, as the app would.
        ReadActivity.startActivity(app, book, book.isFromSD);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.readContentTv);
        // The content is filled only once the portal's reply reaches the main looper, so the test
        // waits for any text before asserting.
        waitUntil(() -> content.getText().length() > 0);
        assertEquals("论学习", ((TextView) activity.findViewById(R.id.readTitleTv)).getText().toString());
        assertTrue(content.getText().toString().startsWith("第一章 为什么学习\n\n学习使人进步。\n\n第二章 怎样学习"));
    }
}
