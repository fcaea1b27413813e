/*
 * Holds the server addresses the app calls. Most endpoints are DEFAULTPREFIX followed by a method
 * name, so each one differs only in the method query value. Text after the name becomes part of
 * the URL exactly as written, for example a trailing ? or the id= that Get_NoticeInfoContent and
 * GET_ARTICLEDETAIL end with, to which an id is appended. The static final Strings are
 * compile-time constants inlined into the classes that use them, so after changing one, those
 * classes must be recompiled. The non-final fields at the top are shared mutable values that any
 * code can reassign at runtime.
 */
package com.sytanix.yunnan;

/**
 * 链接配置
 */
public class UrlConfigs {

    /**
     * Non-final, with "0" as the starting value. Any class can overwrite it, and readers see
     * whatever value was written last in this process.
     */
    public static String accunton = "0";

    public static String Name = "0";

    /**
     * A separate mutable host string, not linked to URLHEAD or DEFAULTPREFIX, so changing one
     * leaves the others as they are.
     */
    public static String Myhead = "http://test.portal.example";
    public static String phoneNumber = "0";
    /**
     * Starts as true, and netType as an empty string, until other code assigns new values.
     */
    public static boolean isConnected = true;
    public static String netType = "";


    /**
     * 默认请求前缀
     */
    public static final String DEFAULTPREFIX = "https://www.portal.example/ipad/default.aspx?method=";
    /**
     * A constant "1" that nothing in this class uses.
     */
    public static final String PORTAL = "1";

    /**
     * 域名
     */
    public static final String URLHEAD = "https://www.portal.example";
    /**
     * 登录接口
     */
    public static final String LOGIN = DEFAULTPREFIX + "ValidateUser";
    /**
     * 获取验证码
     */
    public static final String SendMsg = DEFAULTPREFIX + "SendMsg?";
    /**
     * 修改密码
     */
    public static final String ChangePwd = DEFAULTPREFIX + "ChangePwd";
    /**
     * 找回密码
     */
    public static final String FindPwd = DEFAULTPREFIX + "FindPwd";
    /**
     * 获取课列表
     */
    public static final String KeyStudy = DEFAULTPREFIX + "KeyStudy";
    /**
     * 获取个人中心信息
     */
    public static final String GetUserInfo = DEFAULTPREFIX + "GetUserInfo";
    /**
     * 上传头像
     */
    public static final String UpLoadUserPhoto = DEFAULTPREFIX + "UpLoadUserPhoto";

    /**
     * 获取版本更新URL
     */
    public static final String UPDATEURL = "http://update.vendor.example:8080/update/yunnan/androidupdate_new.ini";

    /**
     * 推荐课程
     */
    public static final String Intelligence = DEFAULTPREFIX + "RecommendCourse?";
    /**
     * 未读消息数
     */
    public static final String GetMessageUnreadCount = DEFAULTPREFIX + "GetMessageUnreadCount?";

    /**
     * DEFAULTPREFIX spells out the host instead of building on URLHEAD, and getCourseCommentList
     * and DelCourseComment further down spell out the whole prefix. A host change must therefore
     * be made in each of these strings. UPDATEURL points at a different host and port altogether.
     */
    public static final String GetHistorySummary = DEFAULTPREFIX + "GetHistorySummary";

    /**
     * GetCourseDetail and GET_MY_COURSE hold the same string but are separate constants, so both
     * must be edited to move that endpoint.
     */
    public static final String GetCourseDetail = DEFAULTPREFIX + "getUserCourseInfo";

    public static final String GetGroupList = DEFAULTPREFIX + "GetGroupList?";
    public static final String GetDegreeList = DEFAULTPREFIX + "GetDegreeList?";
    /**
     * GetGradeList and GET_GRADLE_LIST differ only by the trailing ?, so the constant a caller
     * picks decides what follows the method name.
     */
    public static final String GetGradeList = DEFAULTPREFIX + "GetGradeList?";
    public static final String GET_GRADLE_LIST = DEFAULTPREFIX + "GetGradeList";
    /**
     * REGISTER and UpdateUserInfo both name the Register method; only REGISTER ends in ?.
     */
    public static final String REGISTER = DEFAULTPREFIX + "Register?";
    public static final String UpdateUserInfo = DEFAULTPREFIX + "Register";
    public static final String SearchUser = DEFAULTPREFIX + "SearchUser";
    public static final String SetUserPassword = DEFAULTPREFIX + "SetUserPassword";

    /**
     * Ends in ?, like the other query-style endpoints in this group.
     */
    public static final String SYNCUSERSTUDYDATA = DEFAULTPREFIX + "SyncUserStudyData?";

    /***************************************************学习中心*****************/

    /**
     * 首页
     */
    public static final String GET_CHANNELINFO_LIST = DEFAULTPREFIX + "getChannelInfoList";
    /**
     * 课程列表
     */

    public static final String GET_COURSEINFO_LIST = DEFAULTPREFIX + "getCourseInfoList";
    /**
     * 课程详情
     */
    public static final String GET_USERCOURSEINFO_LIST = DEFAULTPREFIX + "GetUserCourseInfoList?";

    /***************************************** 在线考试 **************************************/

    /**
     * 在线考试
     */
    public static final String GET_EXAM_LIST = DEFAULTPREFIX + "GetExamList";

    /**
     * 在线考试
     */
    public static final String GET_EXAM = DEFAULTPREFIX + "GetExam";

    /**
     * 改变试卷状态
     */

    public static final String UPDATE_USER_EXAM = DEFAULTPREFIX + "UpdateUserExam";

    /**
     * 得到试卷类型列表
     */
    public static final String GET_EXAM_TYPE = DEFAULTPREFIX + "GetExamType?";

    /******************************************* 排行 **********************************************/

    /**
     * 排行
     */
    public static final String GET_RANKINFO_LIST = DEFAULTPREFIX + "getRankInfoList";

    /**
     *资讯主题
     * getArticleChannelInfoList
     */
    public static final String Get_ArticleChannelInfo_List=DEFAULTPREFIX+"getArticleChannelInfoList";
    /**
     * 资讯
     * getArticleInfoList
     */
    public static final String GET_ARTICLE_LIST = DEFAULTPREFIX + "getArticleInfoList";
    /**
     * 资讯详情
     */
    public static final String GET_ARTICLEDETAIL = URLHEAD + "/article/padarticle.aspx?id=";
    /**
     * 公告
     */

    public static final String GET_NOTICE_LIST = DEFAULTPREFIX + "getNoticeInfoList";
    /**
     * 用户帮助
     */
    public static final String GET_HELP_LIST = DEFAULTPREFIX + "GetHelpList";

    /**
     * 获取公告详情
     * GetNoticeInfoContent?id=
     */
    public static final String Get_NoticeInfoContent = DEFAULTPREFIX + "GetNoticeInfoContent?id=";

    /**
     * 得到我的课程
     */
    public static final String GET_MY_COURSE = DEFAULTPREFIX + "getUserCourseInfo";

    /**
     * 问答
     */
    // 评价类型
    public static final String CommentType = DEFAULTPREFIX + "CommentType";

    // 问答保存
    public static final String AddMessage = DEFAULTPREFIX + "AddComment";

    // 问答课程列表
    public static final String GetTopicList = DEFAULTPREFIX + "GetTopicList";

    // 详情
    public static final String GetTopicDetail = DEFAULTPREFIX + "GetTopicDetail";

    // 获取课程评论
    public static final String GetCourseTopicList = DEFAULTPREFIX + "GetCourseTopicList";
    // 验证用户是否存在
    public static final String CheckUserIsExit = DEFAULTPREFIX + "CheckUserIsExit?";
    // 意见
    public static final String AdviseList = DEFAULTPREFIX + "AdviseList";
    // 意见删除
    public static final String AdviseDelete = DEFAULTPREFIX + "AdviseDelete";
    // 意见回复
    public static final String AdviseReply = DEFAULTPREFIX + "AdviseReply";
    // 新增回复
    public static final String AdviseReplyAdd = DEFAULTPREFIX + "AdviseReplyAdd";
    // 回复删除
    public static final String AdviseReplyDelete = DEFAULTPREFIX + "AdviseReplyDelete";
    // 推送消息列表
    public static final String GetMessageCenter = DEFAULTPREFIX + "PushMessageList";
    // 修改回复
    public static final String AdviseReplyEdit = DEFAULTPREFIX + "AdviseReplyEdit";
    // 未读回复
    public static final String AdviseUnReplyCount = DEFAULTPREFIX + "AdviseUnReplyCount";
    // 上传最后位置
    public static final String UPLOAD_LAST_LOCATION = DEFAULTPREFIX + "UploadLastLocation";

    /**
     * 增加过课程的时间节点
     */
    public static final String UploadTimeNode = DEFAULTPREFIX + "UploadTimeNode";


    /**
     * 获取课程评论 和 提交
     */
    //评论课程
    public static final String AddCourseComment = DEFAULTPREFIX + "AddCourseComment";
    //显示 评论课程
    public static final String getCourseCommentList = "https://www.portal.example/ipad/default.aspx?method=getCourseCommentList?";
    //删除 评论课程
    public static final String DelCourseComment = "https://www.portal.example/ipad/default.aspx?method=DelCourseComment?";

    /*************************人脸登录 start*********************************/

    /**
     * 是否开启人脸注册
     */
    public static final String IS_FACE_REGISTER = DEFAULTPREFIX + "IsFaceRegister?";

    /**
     * 人脸注册
     */
    public static final String FACE_REGISTER = DEFAULTPREFIX + "FACE_REGISTER?";

    /**
     * 人脸登录
     */
    public static final String LOGIN_BY_FACE = DEFAULTPREFIX + "LOGIN_BY_FACE?";
    /**
     * 检查用户是否登录
     */
    public static final String CheckLoginStatus = DEFAULTPREFIX + "CheckLoginStatus";

    /**************************** 人脸登录 end*********************************/

    /********************** 签到 ********************************/

    /**
     * 培训类型列表
     */
    public static final String TRAIN_TYPE_LIST = DEFAULTPREFIX + "GetTrainingTypeList?";
    /**
     * 选择后返回班级列表
     */
    public static final String GET_TRAIN_CLASS = DEFAULTPREFIX + "GetTrainingClass?";


    /**
     * 获取班级成员列表
     */
    public static final String GET_PX_SIGN_LIST = DEFAULTPREFIX + "GetClassUserSignList?";
    /**
     * 返回扫码签到详情
     */
    public static final String SCAN_QR = DEFAULTPREFIX + "ScanQRCode";

    /**
     * This constant and UPDATE_TRAINING_STUDENTDOWN both end in ?, matching the other training
     * calls in this block.
     */
    public static final String UPDATE_TRAINING_STUDENTUP = DEFAULTPREFIX + "UpdateTrainingStudentup?";


    public static final String UPDATE_TRAINING_STUDENTDOWN = DEFAULTPREFIX + "UpdateTrainingStudentdown?";
    /********************** 签到 ********************************/


    /**********************************************
     /*电话绑定
     **********************************************/
    public static final String UpdateMobileAdmin = DEFAULTPREFIX + "UpdateMobileAdmin";
    /**
     * UpdateMobileAdmin and UpdateMobileSendCode have no trailing ?.
     */
    public static final String UpdateMobileSendCode = DEFAULTPREFIX + "UpdateMobileSendCode";
    /**
     * BindMobile and UpdateMobile, further down, both target the UpdateMobile method; only
     * UpdateMobile ends in ?.
     */
    public static final String BindMobile = DEFAULTPREFIX + "UpdateMobile";
    /**
     * 签到 / 签退
     */
    public static final String TRAIN_SIGN_IN = DEFAULTPREFIX + "TrainingSignIn?";

    /**
     * Pairs with TRAIN_SIGN_IN above; both end in ?.
     */
    public static final String TRAIN_SIGN_OUT = DEFAULTPREFIX + "TrainingSignOut?";
    public static final String GET_USER_SKILL = DEFAULTPREFIX + "GetUserSkill?";
    /**
     * LOGIN_OUT and LoginOut further down are the same string under two names, so editing one
     * leaves the other unchanged.
     */
    public static final String LOGIN_OUT = DEFAULTPREFIX + "LoginOut?";

    /**
     * The same string as SendMsg near the top; the two constants are independent.
     */
    public static final String GET_SMS_CODE = DEFAULTPREFIX + "SendMsg?";//获取验证码
    public static final String GET_BOOK_LIST = DEFAULTPREFIX + "GetBookInfoList?";
    public static final String GET_BOOK_CHAPTER = DEFAULTPREFIX + "GetBookChapterInfoList?";
    public static final String GET_HISTORY_COURSE = DEFAULTPREFIX + "GetHistoryCourse?";

    //退出登录
    public static final String LoginOut = DEFAULTPREFIX + "LoginOut?";

    /**
     * Shares its method name with BindMobile but adds a trailing ?, so the two strings are not
     * equal.
     */
    public static final String UpdateMobile = DEFAULTPREFIX + "UpdateMobile?";

    //更新课程时间进度
    public static final String UpdateUserCourse = DEFAULTPREFIX + "UpdateUserCourse";
    /**
     * No trailing ?, unlike the discussion endpoints that follow.
     */
    public static final String GET_LINK = DEFAULTPREFIX + "GetLink";

    public static final String ADD_DISCUSS = DEFAULTPREFIX + "AddDiscuss?";

    /**
     * ADD_DISCUSS and this constant both end in ?, like most of the later list and submit
     * endpoints.
     */
    public static final String DISCUSS_LIST = DEFAULTPREFIX + "DiscussList?";
}
