/*
 * Opens each records screen for the logged-in student and checks what it shows once the server's
 * data arrives. The screens are history scores, the annual report with its save-as-picture action,
 * the learning file with a year switch, and the credits summary. openScreen builds an explicit
 * intent for the class, and text reads a TextView by id, so the assertions compare exact strings.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Records: history scores, the annual report, the learning file and my credits, against the portal stand-in. */
public class RecordsJobsTest extends AppTestSupport {

    private <T extends Activity> T openScreen(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void historyScoresListEachYearsCreditAndResult() throws Exception {
        login("student", "123456");
        HistoryScoreActivity scores = openScreen(HistoryScoreActivity.class);
        waitUntil(() -> shows(scores, "2023"));
        // The year's row must also show its credit and result.
        assertTrue(shows(scores, "1.5") && shows(scores, "未通过"));
    }

    @Test
    public void annualReportShowsTheYearAndSavesItAsAPicture() throws Exception {
        login("student", "123456");
        MyYearActivity report = openScreen(MyYearActivity.class);
        waitUntil(() -> shows(report, "张三") && shows(report, "信息技术提升专题班"));
        assertEquals("党性教育", text(report.getWindow().getDecorView(), R.id.tvMostsStudyClass));
        click(findText(report.getWindow().getDecorView(), "保存图片"));
        // Robolectric's media scanner shadow records each scanned path. The wait ends once there
        // is one, after which the file must be non-empty and its path must appear in the toast.
        waitUntil(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(new File(saved).length() > 0);
        assertEquals("图片已保存到" + saved, ShadowToast.getTextOfLatestToast());
        // The report stays shown after saving.
        assertTrue(report.getWindow().getDecorView().isShown());
    }

    @Test
    public void learningFileSwitchesTheYear() throws Exception {
        login("student", "123456");
        MyFileActivity file = openScreen(MyFileActivity.class);
        // Waits for the current year's count of 3 before switching years.
        waitUntil(() -> "3".equals(text(file.getWindow().getDecorView(), R.id.tvSelectLessonCount)));
        assertEquals("2023", text(file.getWindow().getDecorView(), R.id.tvYear));
        click(file.findViewById(R.id.yearll));
        // getLatestPopupWindow returns the year picker; idle then lets its list fill before the
        // year item is looked up.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle();
        click(findText(popup, "2022年"));
        click(popup.findViewById(R.id.tvConfirm));
        // For the other year the count is 0, and the year label updates to match.
        waitUntil(() -> "0".equals(text(file.getWindow().getDecorView(), R.id.tvSelectLessonCount)));
        assertEquals("2022", text(file.getWindow().getDecorView(), R.id.tvYear));
    }

    @Test
    public void myCreditsShowTheUsersCreditsAndTopics() throws Exception {
        login("student", "123456");
        MyCreditsActivity credits = openScreen(MyCreditsActivity.class);
        View root = credits.getWindow().getDecorView();
        // The wait is keyed on the required-total line; the fields checked below are filled in
        // from the same response.
        waitUntil(() -> shows(credits, "规定总学分8.0"));
        assertEquals("1.5", text(root, R.id.total_mycredits));
        assertEquals("1", text(root, R.id.home_specialclassTV));
        assertEquals("4", text(root, R.id.home_appointspecialclassTV));
    }
}
