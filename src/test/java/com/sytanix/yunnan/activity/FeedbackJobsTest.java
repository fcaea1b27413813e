/*
 * Drives the student feedback screens end to end as the "student" account. The first test checks
 * that the list holds only that user's own entries, and that tapping one opens a detail screen
 * showing the reply but no reply box. The second test sends a new entry twice: first without
 * content, where it must be refused, and then with content. It then opens the list again to find
 * the new entry.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A student's feedback: the own list with an admin's reply, and sending a new entry. */
public class FeedbackJobsTest extends AppTestSupport {

    @Test
    public void myFeedbackListsOwnEntriesAndShowsTheAdminsReplyReadOnly() throws Exception {
        login("student", "123456");
        StudentfeedbackActivity list = open(StudentfeedbackActivity.class, new Intent());
        settle();
        // Both of the user's own entries must show before the check below; otherwise the other
        // user's entry could be missing only because nothing had loaded yet.
        waitUntil(() -> shows(list, "建议增加夜间模式") && shows(list, "视频无法拖动进度"));
        assertFalse("another user's entry", shows(list, "大家好"));
        clickRow(list.findViewById(R.id.recyclerView), "建议增加夜间模式");
        // The detail screen is built from the intent the row click started, so it receives exactly
        // the extras the list passed.
        AdminDetailsActivity detail = open(AdminDetailsActivity.class, started(AdminDetailsActivity.class));
        waitUntil(() -> shows(detail, "感谢建议，我们会考虑。"));
        assertTrue(shows(detail, "    晚上学习时屏幕太亮了。"));
        assertFalse("no reply box for a student", detail.findViewById(R.id.commentEditLl).isShown());
    }

    @Test
    public void submittingFeedbackRefusesAnEmptyContentThenListsTheEntry() throws Exception {
        login("student", "123456");
        StudentfeedbackActivity list = open(StudentfeedbackActivity.class, new Intent());
        click(list.findViewById(R.id.studentfeedback_release));
        FeedbackActivity feedback = open(FeedbackActivity.class, started(FeedbackActivity.class));
        GridView types = feedback.findViewById(R.id.gv);
        waitUntil(() -> types.getChildCount() == 3);
        // Picks the second of the three types. The wait above is needed because getChildAt(1)
        // returns null until the grid has that many children.
        types.performItemClick(types.getChildAt(1), 1, 1);
        ((EditText) feedback.findViewById(R.id.title)).setText("课程页面加载太慢");
        click(feedback.findViewById(R.id.publish));
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the screen open, so the later isFinishing wait really
        // observes the successful send.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.content)).setText("打开课程页面要等十几秒才能看到内容。");
        click(feedback.findViewById(R.id.publish));
        waitUntil(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A new list instance is opened, so the entry has to come from a fresh load rather than
        // from the earlier screen.
        StudentfeedbackActivity again = open(StudentfeedbackActivity.class, new Intent());
        settle();
        waitUntil(() -> shows(again, "课程页面加载太慢"));
    }

}
