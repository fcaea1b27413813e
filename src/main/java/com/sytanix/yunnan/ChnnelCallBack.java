package com.sytanix.yunnan;

import com.sytanix.yunnan.bean.ArticleInfo;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.HelpChannelBean;
import com.sytanix.yunnan.bean.InformaticaChannelBean;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.UserInfoBean;
import com.sytanix.yunnan.treeview.CourseTreeNode;
import com.sytanix.yunnan.treeview.TreeNode;

import java.util.List;

/**
 * The callbacks through which presenters, players and tree views hand their results to screens.
 */
public class ChnnelCallBack {

    /** CoursePresenter: channel tree, course list and course detail replies. */
    public interface CourseCallBack {
        void responseCourseChannelList(List<NewCourseChannelBean> list);

        void responseCourseInfoList(List<CourseInfo> list);

        void onCourseDetail(CourseInfo courseInfo);
    }

    /** CoursePresenter.UpdateUserCourse: the course at this row was added for the user. */
    public interface UpdateCourseList {
        void selectCourseSuccess(int position);
    }

    /** A channel of the course tree was tapped. */
    public interface CourseTreeNodeCallBack {
        void onNewChannelClick(CourseTreeNode node);
    }

    /** A channel of the help / information tree was tapped. */
    public interface TreeViewCallBack {
        void onChannelClick(TreeNode node);
    }

    /** UserInfoPresenter: the user's record, or null on failure. */
    public interface UserInfoInterface {
        void responseUserInfo(UserInfoBean userInfoBean);
    }

    /** PlayVideoPresenter: the user's record of a course. */
    public interface CourseDetailCallBack {
        void onCourseDetail(CourseBean courseBean);
    }

    /** PlayVideoPresenter: the course's progress and the credit hours gained. */
    public interface CourseCurrentProgressCallBack {
        void onCourseCurrentProgress(String currentProgress, String credithour);
    }

    /** PlayVideoCommentController: the course's average score. */
    public interface CourseCurrentScoreCallBack {
        void onCourseCurrentScore(String avgScore);
    }

    /** VideoControlView: the video played to its end. */
    public interface VideoCompelteInterface {
        void VideoCompelteListener();
    }

    /** VideoControlView: a drag of the seek bar was refused (the course is not yet fully watched). */
    public interface VideoProgressTip {
        void progressTip();
    }

    /** HelpListPresenter: the help channel tree. */
    public interface HelpTypeCallBack {
        void responseHelpChannelList(List<HelpChannelBean> list);
    }

    /** InformationPresenter: article lists and the information channel tree. */
    public interface InformationCallBack {
        void responseInformationList(List<ArticleInfo> list);

        void responseInformationChannelList(List<InformaticaChannelBean> list);
    }
}
