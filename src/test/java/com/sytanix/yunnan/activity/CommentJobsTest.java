/*
 * Runs the message board end to end as the student "张三": listing posts, adding one through
 * SubmitCommectActivity, and replying through a popup window. The board is kept as an
 * ActivityController, so it can be paused and resumed to show the new post. The reply is checked
 * on a newly opened board.
 */
package com.sytanix.yunnan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

/** 留言板（CommentActivity，无首个提交的界面启动它）：列出留言，发表留言，回复一条留言。 */
public class CommentJobsTest extends AppTestSupport {

    @Test
    public void messageBoardListsPostsAndTakesAPostAndAReply() throws Exception {
        login("student", "123456");
        ActivityController<CommentActivity> board = Robolectric.buildActivity(CommentActivity.class, new Intent()).setup();
        waitUntil(() -> shows(board.get(), "考试有几次机会？") && shows(board.get(), "政策课讲得很好，大家一起学习。"));

        click(board.get().findViewById(R.id.commentRat));
        SubmitCommectActivity submit = open(SubmitCommectActivity.class, started(SubmitCommectActivity.class));
        ((EditText) submit.findViewById(R.id.commectEt)).setText("下周有直播课吗？");
        click(submit.findViewById(R.id.submitBtn));
        waitUntil(submit::isFinishing);
        // Pausing and resuming the board makes it show the post just submitted, which the next
        // wait checks.
        board.pause().resume();
        waitUntil(() -> shows(board.get(), "下周有直播课吗？"));

        // Finds the first commectRat view inside the list, so the reply goes to a post in the
        // board's list.
        click(board.get().findViewById(R.id.commentRv).findViewById(R.id.commectRat));
        // The reply box opens as a popup window, which is reached through the application shadow's
        // latest popup.
        PopupWindow reply = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) reply.getContentView().findViewById(R.id.pop_comment_et)).setText("每周三有。");
        click(reply.getContentView().findViewById(R.id.pop_comment_send));
        CommentActivity again = open(CommentActivity.class, new Intent());
        // Replies show in the list as the replier's name, " : ", then the text.
        waitUntil(() -> shows(again, "张三 : 每周三有。"));
    }
}
