package book.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.sytanix.yunnan.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import book.bean.Recommend;
import portal.PortalServer;

/** The reader opened on a library book shows the book's chapters as the portal serves them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReadActivityTest {

    @After
    public void stop() {
        System.clearProperty("yunnan.server");
        PortalServer.stop();
    }

    @Test
    public void showsTheBooksChapters() throws Exception {
        System.setProperty("yunnan.server", "http://127.0.0.1:" + PortalServer.start(0));
        Application app = RuntimeEnvironment.getApplication();
        Recommend.RecommendBooks book = new Recommend.RecommendBooks();
        book._id = "1";
        book.title = "论学习";
        book.author = "赵一";
        ReadActivity.startActivity(app, book, book.isFromSD);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.readContentTv);
        for (int i = 0; i < 300 && content.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("论学习", ((TextView) activity.findViewById(R.id.readTitleTv)).getText().toString());
        assertTrue(content.getText().toString().startsWith("第一章 为什么学习\n\n学习使人进步。\n\n第二章 怎样学习"));
    }
}
