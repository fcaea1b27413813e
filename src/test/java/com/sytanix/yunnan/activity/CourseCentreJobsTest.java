/*
 * Runs the course centre as the student. The channel menu narrows the list, tapping an unchosen
 * course enrols in it and starts the player, and a search screen finds courses by name. The helper
 * centre() logs in and waits for the first course list. It then clears the started-activity queue,
 * so started() sees only what the test's taps launch.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The course centre: channel filter, enrolling by a tap, and the course search it opens. */
public class CourseCentreJobsTest extends AppTestSupport {

    @Test
    public void channelFilterShowsItsCoursesFinishedOneAsDone() throws Exception {
        CourseActivity centre = centre();
        channel(centre, "选修课程", "健康生活");
        // The "健康生活" channel shows its lecture with the "完成" status and hides "新时代政策解读".
        waitUntil(() -> shows(centre, "健康生活讲座") && shows(centre, "完成") && !shows(centre, "新时代政策解读"));
    }

    @Test
    public void tapOnUnchosenCourseEnrolsAndPlays() throws Exception {
        CourseActivity centre = centre();
        channel(centre, "选修课程", "信息技术");
        // the channel's own list, not the electives' one or the first list of all courses still shown before it
        waitUntil(() -> shows(centre, "信息技术应用") && shows(centre, "未选") && !shows(centre, "健康生活讲座")
                && !shows(centre, "新时代政策解读"));
        clickRow(findText(centre.getWindow().getDecorView(), "信息技术应用"));
        Intent player = started(PlayH5Activity.class);
        // The player gets the enrolled course's id "C1003" in the "CourseId" extra.
        assertEquals("C1003", player.getStringExtra("CourseId"));
        // Back on the centre, the course's status changes from "未选" to "已选".
        waitUntil(() -> shows(centre, "已选"));
    }

    @Test
    public void courseSearchFindsByTypedName() throws Exception {
        CourseActivity centre = centre();
        click(centre.findViewById(R.id.courseFragment_search));
        SearchActivity search = open(SearchActivity.class, started(SearchActivity.class));
        ((EditText) search.findViewById(R.id.searchContentEt)).setText("道德");
        click(search.findViewById(R.id.searchBtn));
        // Searching "道德" lists "职业道德修养" and not "新时代政策解读".
        waitUntil(() -> shows(search, "职业道德修养") && !shows(search, "新时代政策解读"));
    }

    private CourseActivity centre() throws InterruptedException {
        login("student", "123456");
        CourseActivity centre = open(CourseActivity.class, new Intent());
        waitUntil(() -> shows(centre, "新时代政策解读"));
        // Drops the intents started while the centre loaded, so that the next started() call
        // matches the activity opened by the test's own tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return centre;
    }

    /** Opens the channel menu and taps through the channels named. */
    private void channel(CourseActivity centre, String... names) throws InterruptedException {
        // Each name is waited for before it is tapped, because the next level of the menu fills in
        // after the tap before it.
        click(centre.findViewById(R.id.course_channel));
        for (String name : names) {
            waitUntil(() -> shows(centre, name));
            clickRow(findText(centre.getWindow().getDecorView(), name));
        }
    }

}
