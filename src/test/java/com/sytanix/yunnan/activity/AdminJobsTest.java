/*
 * Runs the admin screens end to end. A student login shows no management entry, while the admin
 * reaches the management centre and its unreplied-feedback count. The feedback tests go from the
 * full list to one category, a reply, and the category's filter. Further tests cover user search
 * and an account page that clears the mobile and sets a new password. Screens are opened from the
 * intents the previous screen started, or directly with intent extras.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Management: the admin's centre, feedback by category with a reply, user lookup, password and mobile. */
public class AdminJobsTest extends AppTestSupport {

    @Test
    public void onlyTheAdminGetsTheManagementCentreWhichCountsUnrepliedFeedback() throws Exception {
        login("student", "123456");
        MainActivity student = open(MainActivity.class, new Intent());
        click(student.findViewById(R.id.btn_me));
        waitUntil(() -> shows(student, "张三"));
        // A student's personal page keeps the fg_set_admin entry hidden even after the user's name
        // "张三" has loaded.
        assertFalse(student.findViewById(R.id.fg_set_admin).isShown());

        login("admin", "admin123");
        MainActivity main = open(MainActivity.class, new Intent());
        click(main.findViewById(R.id.btn_me));
        View entry = main.findViewById(R.id.fg_set_admin);
        // The admin entry is not visible at once, so the test waits until it is shown before
        // clicking it.
        waitUntil(entry::isShown);
        click(entry);
        ManagementCenterActivity centre = open(ManagementCenterActivity.class, started(ManagementCenterActivity.class));
        TextView badge = centre.findViewById(R.id.management_numberTv);
        // The badge counts unreplied feedback, which is "2" in the portal's data.
        waitUntil(() -> "2".contentEquals(badge.getText()));
        click(centre.findViewById(R.id.studentfeedback));
        started(AdminActivity.class);
    }

    @Test
    public void adminRepliesToFeedbackOfACategoryWhichThenCountsAsReplied() throws Exception {
        login("admin", "admin123");
        AdminActivity all = open(AdminActivity.class, new Intent());
        settle();
        // The list must show the post "大家好", and the admin_number_two counter must read "1",
        // before the category is opened.
        waitUntil(() -> shows(all, "大家好") && "1".contentEquals(((TextView) all.findViewById(R.id.admin_number_two)).getText()));
        click(all.findViewById(R.id.admin_wenti));
        AdminTypeActivity questions = open(AdminTypeActivity.class, started(AdminTypeActivity.class));
        settle();
        waitUntil(() -> shows(questions, "视频无法拖动进度"));
        // The category screen lists only its own feedback, so a post from another category must
        // not appear.
        assertFalse("another category", shows(questions, "大家好"));

        clickRow(questions.findViewById(R.id.recyclerView), "视频无法拖动进度");
        AdminDetailsActivity detail = open(AdminDetailsActivity.class, started(AdminDetailsActivity.class));
        // The comment box is shown only once the detail has loaded, and the reply is typed only
        // after that.
        waitUntil(() -> detail.findViewById(R.id.commentEditLl).isShown());
        ((EditText) detail.findViewById(R.id.comment_Et)).setText("请先完整观看一遍后再拖动。");
        click(detail.findViewById(R.id.commentCommit_Tv));
        waitUntil(() -> shows(detail, "请先完整观看一遍后再拖动。"));

        click(questions.findViewById(R.id.screenTV));
        ListView filter = questions.findViewById(R.id.lv_screen);
        // Picks the entry at position 2 of the filter list. The just-replied item then disappears
        // from the filtered view.
        filter.performItemClick(null, 2, 2);
        waitUntil(() -> !shows(questions, "视频无法拖动进度"));
    }

    @Test
    public void userLookupNeedsAFieldAndListsTheMatchingUsers() throws Exception {
        login("admin", "admin123");
        UserInformationSearchActivity search = open(UserInformationSearchActivity.class, new Intent());
        click(search.findViewById(R.id.searchBtn));
        // A search with every field empty is refused with a toast, and no result screen starts.
        assertEquals("请至少输入一项搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.searchEt_two)).setText("王");
        click(search.findViewById(R.id.searchBtn));
        UserInformationActivity found = open(UserInformationActivity.class, started(UserInformationActivity.class));
        settle();
        // A search on "王" in the second field lists both "王五" and "王老师", but not "张三".
        waitUntil(() -> shows(found, "王五") && shows(found, "王老师"));
        assertFalse(shows(found, "张三"));
    }

    @Test
    public void adminClearsAUsersMobileAndSetsANewPassword() throws Exception {
        login("admin", "admin123");
        // Supplies the extras the account page reads: name, user id, old password, workplace and
        // mobile.
        Intent user = new Intent().putExtra("name", "王五").putExtra("userid", "wangwu").putExtra("oldpwd", "123456")
                .putExtra("workplace", "办公室").putExtra("mobile", "13800000004");
        UserInformationPasswordActivity account = open(UserInformationPasswordActivity.class, user);
        click(account.findViewById(R.id.resetTv));
        // Clearing the mobile needs confirmation through the dialog's tv_yes button. The mobile
        // field must then be empty.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes));
        waitUntil(() -> "手机号已清空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((TextView) account.findViewById(R.id.mobileTv)).getText().toString());
        ((EditText) account.findViewById(R.id.search_passwordEt)).setText("654321");
        ((EditText) account.findViewById(R.id.search_passwordEttwo)).setText("654321");
        click(account.findViewById(R.id.search_passwordBtn));
        waitUntil(account::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Looks the user up by id alone, with empty username and mobile. The new password appears
        // in the result, and the cleared number does not.
        UserInformationActivity found = open(UserInformationActivity.class,
                new Intent().putExtra("userid", "wangwu").putExtra("username", "").putExtra("mobile", ""));
        settle();
        waitUntil(() -> shows(found, "654321"));
        assertFalse(shows(found, "13800000004"));
    }

}
