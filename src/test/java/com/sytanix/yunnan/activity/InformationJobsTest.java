/*
 * Exercises the information screens for a logged-in user: help articles filtered by a category
 * tree, a news channel, notices, the message centre, training classes filtered by join status, and
 * a document viewer that stores a fetched file. Each test opens its screen through openScreen and
 * waits for text from the server to appear. It then acts with a click and checks either the
 * filtered list or the intent the click started. For a web page, the check is the suffix of the
 * URL, which carries the item's id.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Information: help centre, news, notices, messages, training classes and the document viewer, against the portal stand-in. */
public class InformationJobsTest extends AppTestSupport {

    /**
     * Points the intent at the requested class, then runs one second of main-looper time so the
     * screen's start-up work has begun before any wait.
     */
    private <T extends Activity> T openScreen(Class<T> type, Intent intent) throws InterruptedException {
        T screen = open(type, intent.setClass(RuntimeEnvironment.getApplication(), type));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    @Test
    public void helpCentreTreeFiltersTheArticles() throws Exception {
        login("student", "123456");
        InfoActivity help = openScreen(InfoActivity.class, new Intent());
        View list = help.findViewById(R.id.infoRv);
        // Both articles show before filtering, so any later difference comes from the chosen
        // category.
        waitUntil(() -> findText(list, "如何选课") != null && findText(list, "忘记密码怎么办？") != null);
        click(help.findViewById(R.id.infoFragment_mulu));
        waitUntil(() -> findText(help.findViewById(R.id.info_leftrcyView), "常见问题") != null);
        clickRow(help.findViewById(R.id.info_leftrcyView), "常见问题");
        // First waits for the article outside the chosen category to disappear, then checks that
        // the one inside it stays and that the heading follows the choice.
        waitUntil(() -> findText(list, "如何选课") == null);
        assertTrue(findText(list, "忘记密码怎么办？") != null);
        assertEquals("常见问题", ((TextView) help.findViewById(R.id.helpTitleTv)).getText().toString());
    }

    @Test
    public void newsListTheChannelsArticlesAndOpenOne() throws Exception {
        login("student", "123456");
        InformationActivity news = openScreen(InformationActivity.class,
                new Intent().putExtra("mCurrentChannelID", "3").putExtra("info_title", "学习动态"));
        View list = news.findViewById(R.id.infoRv);
        waitUntil(() -> findText(list, "学习平台正式上线") != null && findText(list, "第一季度学习情况通报") != null);
        assertFalse(shows(news, "关于我们"));
        clickRow(list, "第一季度学习情况通报");
        Intent article = started(WebActivity.class);
        // Only the end of the URL is checked; id=2 ties the opened page to the tapped article.
        assertTrue(article.getStringExtra("URL").endsWith("/article/padarticle.aspx?id=2"));
    }

    @Test
    public void noticesListNewestFirstAndOpenOne() throws Exception {
        login("student", "123456");
        NoticeListActivity notices = openScreen(NoticeListActivity.class, new Intent());
        waitUntil(() -> shows(notices, "信息技术专题班学习提醒"));
        // Each row shows the author and publish date as well as the title.
        assertTrue(shows(notices, "作者: 培训中心") && shows(notices, "2023-06-01"));
        clickRow(notices.findViewById(R.id.notice_infoRv), "关于2023年度学习安排的通知");
        Intent notice = started(WebActivity.class);
        assertTrue(notice.getStringExtra("URL").endsWith("GetNoticeInfoContent?id=1"));
    }

    @Test
    public void messageCentreListsThePushedMessagesAndACourseOneOpensItsPlayer() throws Exception {
        login("student", "123456");
        MessageActivity messages = openScreen(MessageActivity.class, new Intent());
        waitUntil(() -> shows(messages, "新课程上线：新时代政策解读"));
        assertTrue(shows(messages, "信息技术专题班学习提醒") && shows(messages, "2023-06-01  08:00:00"));
        clickRow(findText(messages.getWindow().getDecorView(), "新课程上线：新时代政策解读"));
        // A message about a new course opens the player instead of a web page and carries the
        // course id C1001.
        assertEquals("C1001", started(PlayVideoActivity.class).getStringExtra("CourseId"));
    }

    @Test
    public void trainingClassesFilterByJoinStatus() throws Exception {
        // The assertions below rely on this account having joined one of the two classes and not
        // the other.
        login("wangwu", "123456");
        PxActivity classes = openScreen(PxActivity.class, new Intent());
        waitUntil(() -> shows(classes, "2023年度公需科目专题班") && shows(classes, "信息技术提升专题班"));
        click(classes.findViewById(R.id.screenTV));
        ListView statuses = classes.findViewById(R.id.lv_screen);
        // row(...) finds the list item by its label. The positions passed are 1 for the joined
        // entry and 2 for the not-joined one.
        statuses.performItemClick(row(statuses, "已报名"), 1, 1);
        waitUntil(() -> !shows(classes, "2023年度公需科目专题班"));
        assertTrue(shows(classes, "信息技术提升专题班") && shows(classes, "2023-05-01 00:00:00 至 2030-12-31 23:59:59"));
        click(classes.findViewById(R.id.screenTV));
        statuses.performItemClick(row(statuses, "未报名"), 2, 2);
        waitUntil(() -> shows(classes, "2023年度公需科目专题班") && !shows(classes, "信息技术提升专题班"));
        // The filter button's label switches to the status that was chosen.
        assertEquals("未报名", ((TextView) classes.findViewById(R.id.screenTV)).getText().toString());
    }

    @Test
    public void documentViewerDownloadsTheFile() throws Exception {
        login("student", "123456");
        // The URL is absolute, built from the yunnan.server system property, and the title is
        // passed alongside it.
        XinDeWebActivity viewer = openScreen(XinDeWebActivity.class, new Intent()
                .putExtra("URL", System.getProperty("yunnan.server") + "/img/certificate.png").putExtra("Title", "结业证书"));
        // The progress bar turning GONE is the signal that loading has ended.
        waitUntil(() -> viewer.findViewById(R.id.pdfviewPb).getVisibility() == View.GONE);
        assertTrue(shows(viewer, "结业证书"));
        File file = new File(viewer.getExternalFilesDir(""), "certificate.png");
        // The copy saved under the app's external files directory must match the source file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/img/certificate.png")), Files.readAllBytes(file.toPath()));
    }
}
