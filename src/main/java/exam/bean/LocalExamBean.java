/*
 * Groups the user id, the current page and the cached exams into one object, so the whole cache is
 * stored and loaded as a single JSON value.
 */
package exam.bean;

import java.util.List;

/**
 * 一个用户未完成考试的本地缓存，以 Gson 存在 SharedPreferences 的 "exam"+用户名 下，最近保存的在前。
 */
public class LocalExamBean {
    private String userId;
    private int currentPage;
    private List<ExamBean> examBeans;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<ExamBean> getExamBeans() {
        return examBeans;
    }

    public void setExamBeans(List<ExamBean> examBeans) {
        this.examBeans = examBeans;
    }
}
