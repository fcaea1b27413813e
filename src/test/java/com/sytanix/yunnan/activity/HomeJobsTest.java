/*
 * Checks the entries on the main screen's home tab and the more-list screen for the "student"
 * account. home logs in, opens the main screen and waits for a known course title so the home data
 * has arrived. It then clears the record of started activities, so that started(...) in each test
 * sees only what that test's own click launched. Most tests follow one click into the next screen
 * and check what it shows. The last test instead stops PortalServer first and expects a tap on the
 * notice line to start nothing.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import portal.PortalServer;

/** The home tab's entries open their screens with the portal's data; the recommended/latest more list. */
public class HomeJobsTest extends AppTestSupport {

    @Test
    public void myCoursesEntryShowsTheUsersCourses() throws Exception {
        MainActivity main = home();
        // The click goes to the label's parent view, the entry's container, rather than to the
        // text view itself.
        click((View) findText(main.getWindow().getDecorView(), "我的课程").getParent());
        MyCourseActivity courses = open(MyCourseActivity.class, started(MyCourseActivity.class));
        // Runs half a second of main-looper time so work posted while the screen starts has run
        // before the waits.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> shows(courses, "新时代政策解读") && !shows(courses, "健康生活讲座"));
        // Switching to the finished tab must swap the list: the in-progress course disappears and
        // the finished one appears.
        click(findText(courses.getWindow().getDecorView(), "已完成"));
        waitUntil(() -> shows(courses, "健康生活讲座") && !shows(courses, "新时代政策解读"));
    }

    @Test
    public void keyStudyColumnOpensItsCourses() throws Exception {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.KeyStudy);
        waitUntil(() -> grid.getChildCount() > 0);
        // performItemClick with position 0 and id 0 acts as a tap on the first column.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ColumnStudyActivity column = open(ColumnStudyActivity.class, started(ColumnStudyActivity.class));
        waitUntil(() -> shows(column, "政策理论专栏") && shows(column, "新时代政策解读") && shows(column, "已选"));
    }

    @Test
    public void moreListLatestCourseOpensThePlayerAndIsShownOnReturn() throws Exception {
        login("student", "123456");
        ActivityController<IntelligenceMoreActivity> controller = start(IntelligenceMoreActivity.class, new Intent());
        IntelligenceMoreActivity more = controller.get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        waitUntil(() -> shows(more, "新时代政策解读"));
        click(findText(more.getWindow().getDecorView(), "最新课程"));
        waitUntil(() -> shows(more, "办公软件技巧"));
        // Clearing the record here makes started(PlayVideoActivity.class) below see the intent
        // from this row click, not an earlier one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickRow(findText(more.getWindow().getDecorView(), "办公软件技巧"));
        assertEquals("C1005", started(PlayVideoActivity.class).getStringExtra("CourseId"));

        // A one-element array lets the anonymous observer set a flag that the lambda below can
        // read, since captured locals must be effectively final.
        boolean[] reloaded = new boolean[1];
        ((RecyclerView) more.findViewById(R.id.courseRv)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Takes the screen through leaving and coming back. The observer's onChanged call shows
        // the adapter was told its data changed on return, and the course must still be listed
        // afterwards.
        controller.pause().stop().restart().start().resume();
        waitUntil(() -> reloaded[0]);
        settle();
        assertTrue(shows(more, "办公软件技巧"));
    }

    @Test
    public void noticeLineBeforeAnyNoticeLoadedDoesNothing() throws Exception {
        login("student", "123456");
        // With PortalServer stopped no notice can load, so the notice line has nothing to open.
        PortalServer.stop();
        MainActivity main = open(MainActivity.class, new Intent());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(main.findViewById(R.id.firstNoticeTv));
        // getNextStartedActivity returns null here because the click started no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private MainActivity home() throws InterruptedException {
        login("student", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        waitUntil(() -> shows(main, "新时代政策解读"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

}
