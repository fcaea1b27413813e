/*
 * Walks the topic class screens after a student login: the list filtered by tab, the search with
 * the same tabs, the detail page and enrolling by tapping a course, then the rankings. Tabs are
 * reached through the tab strip's inner container, whose id differs between the detail screen and
 * the others. A reopened detail screen is given the same intent, so enrolment is checked as stored
 * state.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;

/** Topic classes (专题班): the list by type, the search with its tabs, the detail, enrolling a course; rankings. */
public class SpecialJobsTest extends AppTestSupport {

    @Test
    public void topicClassesAreListedByTypeAndOpenTheirDetail() throws Exception {
        login("student", "123456");
        SpecialActivity list = open(SpecialActivity.class, new Intent());
        waitUntil(() -> shows(list, "2023年度公需科目专题班"));
        // Tab 0 lists only public classes, so the personalised class must not appear.
        assertFalse("a personalised class", shows(list, "信息技术提升专题班"));
        clickRow(list.findViewById(R.id.recyclerView), "2023年度公需科目专题班");
        // started yields the intent the row click fired for the detail screen.
        SpecialDetailActivity detail = open(SpecialDetailActivity.class, started(SpecialDetailActivity.class));
        // Detail text includes the organiser and the contact line joined by a newline.
        assertTrue(shows(detail, "省人社厅") && shows(detail, "王老师\n联系电话 000-0000"));

        // Back on the list, tab 1 swaps in the personalised classes.
        click(tab(list, 1));
        waitUntil(() -> shows(list, "信息技术提升专题班") && !shows(list, "2023年度公需科目专题班"));
    }

    @Test
    public void searchSendsTheTypeOfTheChosenTab() throws Exception {
        login("student", "123456");
        SpecialSrarchActivity search = open(SpecialSrarchActivity.class, new Intent());
        EditText keyword = search.findViewById(R.id.searchET);
        keyword.setText("专题班");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> shows(search, "2023年度公需科目专题班"));
        assertFalse("a personalised class under 公共专题班", shows(search, "信息技术提升专题班"));
        click(tab(search, 1));
        waitUntil(() -> shows(search, "信息技术提升专题班") && !shows(search, "2023年度公需科目专题班"));
    }

    @Test
    public void tappingACourseOfATopicClassEnrolsIt() throws Exception {
        login("student", "123456");
        SpecialActivity list = open(SpecialActivity.class, new Intent());
        click(tab(list, 1));
        waitUntil(() -> shows(list, "信息技术提升专题班"));
        clickRow(list.findViewById(R.id.recyclerView), "信息技术提升专题班");
        Intent topic = started(SpecialDetailActivity.class);
        SpecialDetailActivity detail = open(SpecialDetailActivity.class, topic);
        click(tab(detail, 1));
        waitUntil(() -> shows(detail, "办公软件技巧"));
        // The course row inside the detail pager whose text is 办公软件技巧.
        View course = row(detail.findViewById(R.id.special_Vp), "办公软件技巧");
        // Before the tap the course is marked 未选.
        assertTrue(findText(course, "未选") != null);
        click(course);
        // Tapping the course opens playback; enrolment happens on that tap.
        started(PlayVideoActivity.class);

        SpecialDetailActivity again = open(SpecialDetailActivity.class, topic);
        click(tab(again, 1));
        // A fresh detail screen shows the course as 已选, read from the portal again.
        waitUntil(() -> shows(again, "办公软件技巧") && findText(row(again.findViewById(R.id.special_Vp), "办公软件技巧"), "已选") != null);
    }

    @Test
    public void rankingsListUnitsThenUsersByCredit() throws Exception {
        login("student", "123456");
        RankingActivity ranking = open(RankingActivity.class, new Intent());
        waitUntil(() -> shows(ranking, "云南省"));
        click(ranking.findViewById(R.id.courseRankRat));
        // The course ranking replaces the unit rows with user rows such as 张三.
        waitUntil(() -> shows(ranking, "张三") && !shows(ranking, "云南省"));
    }

    /** The view of the screen's tab at the index. */
    private static View tab(Activity screen, int index) {
        // The detail screen has its own tab strip id; the list and search screens share
        // special_tabs.
        int strip = screen instanceof SpecialDetailActivity ? R.id.px_flg_tabs : R.id.special_tabs;
        // Child 0 of the strip is the container that holds one view per tab.
        return ((ViewGroup) ((ViewGroup) screen.findViewById(strip)).getChildAt(0)).getChildAt(index);
    }

}
