/*
 * Exercises the local database classes for one user. BaseDBHelper.clearInstance and a username are
 * set before each test, so the helper is built for that user. The first test records offline video
 * progress and per-node offline entries, then marks progress sent. The second stores a downloaded
 * course with one file, then switches to another user and finds nothing, so the records are kept
 * per user.
 */
package com.sytanix.yunnan.db;

import android.app.Application;

import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.Node;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.downmanager.DownFileInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import book.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 本地库：离线进度记下、查到、补交后不再待补交；下载记录按用户分库保存。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressAndDownloadDaoTest {

    @Before
    public void login() {
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Drops any helper from an earlier test so the next DAO opens the database for the
        // username set below.
        BaseDBHelper.clearInstance();
        User.getInstance().setUsername("zhangsan");
    }

    @Test
    public void offlineProgressIsFoundUntilSent() {
        NstdcProgressDao mp4 = new NstdcProgressDao();
        // A course with no stored progress gives -1.
        assertEquals(-1, mp4.findProgress("C1"));
        mp4.addNstdcProgress("zhangsan", "C1", 61000, "000101", "online");
        mp4.updateProgress("C1", 125000, "000205", "offline");
        assertEquals(125000, mp4.findProgress("C1"));
        // findCourseNum maps each course in the given state to its stored number, here C1 to
        // 000205.
        assertEquals(Collections.singletonMap("C1", "000205"), mp4.findCourseNum("offline"));
        // Setting C1 back to online takes it out of the offline set.
        mp4.updateProgress("C1", "online");
        assertTrue(mp4.findCourseNum("offline").isEmpty());

        NodeSaveDao nodes = new NodeSaveDao();
        nodes.insertVedioProgress("zhangsan", "C2", "n1", 0, "[{\"NodeId\":\"n1\"}]", "offline");
        nodes.insertVedioProgress("zhangsan", "C2", "n2", 1, "[{\"NodeId\":\"n2\"}]", "offline");
        assertTrue(nodes.isExite("C2", "n2"));
        // C2 holds positions 0 and 1; the result is 1, the position of n2.
        assertEquals(1, nodes.findPosition("C2"));
        assertEquals(2, nodes.findOfflineInfo().size());
        nodes.deleteofflineInfo("C2", "n1");
        List<String[]> left = nodes.findOfflineInfo();
        assertEquals("n2", left.get(0)[1]);
        // Each entry row holds the node id at index 1 and its JSON at index 2.
        assertEquals("[{\"NodeId\":\"n2\"}]", left.get(0)[2]);
    }

    @Test
    public void downloadRecordsPerUser() {
        CourseBean course = new CourseBean();
        course.setCourse_Number("C3");
        Node node = new Node();
        node.setNodeID("n1");
        List<Node> nodeList = new ArrayList<>();
        nodeList.add(node);
        course.setNodeList(nodeList);
        // The record key joins the course name and the node's download name: "Java" + "n1" gives
        // Javan1.
        DownFileInfo file = new DownFileInfo("Java", node, "http://host/media/n1.mp4");
        ArrayList<DownFileInfo> files = new ArrayList<>();
        files.add(file);
        new DownCourseIndoDao().insertDownCoureseInfo("zhangsan", "C3", course, files);
        // State 4 is set before saving, so the read-back shows the saved state.
        file.setState(4);
        new DownFileDao().saveDownFileInfo(file);

        DownCourseIndoDao courses = new DownCourseIndoDao();
        assertEquals("n1", courses.findCourseInfo("C3").getNodeList().get(0).getNodeID());
        assertEquals("n1", courses.findCourseInfoList("C3").get(0).getDownName());
        assertEquals(1, courses.findCourseList("zhangsan").size());
        assertEquals(4, new DownFileDao().findDownFileInfo("Javan1").getState());

        // A new helper for lisi opens another store, so zhangsan's course is not visible.
        BaseDBHelper.clearInstance();
        User.getInstance().setUsername("lisi");
        assertTrue(courses.findCourseList("lisi").isEmpty());
        assertNull(courses.findCourseInfo("C3"));
        assertTrue(courses.findCourseInfoList("C3").isEmpty());
    }
}
