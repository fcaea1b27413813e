/*
 * Holds one exam's metadata and, optionally, its answer list. It is a plain Serializable data
 * holder, so it can be written with Java serialization, for example into an Intent extra or a
 * Bundle. Nothing here validates or derives values: each setter stores its argument as given, and
 * each getter returns it unchanged. Counts, scores and the time limit are kept as strings; only
 * lastpage is an int.
 */
package exam.bean;

import java.io.Serializable;
import java.util.List;

public class ExamBean implements Serializable {
    private String CourseId;
    private String CourseName;
    private String ThemeCount;
    private String ExamTitle;
    /**
     * Like the pass score, theme count and time limit, this is text, so any code that compares or
     * adds scores has to parse it first.
     */
    private String highscore;
    private String ExamID;
    private String Coursenumber;
    private int     lastpage;//最后一道题的位置

    public int getLastpage() {
        return lastpage;
    }

    public void setLastpage(int lastpage) {
        this.lastpage = lastpage;
    }

    public String getCoursenumber() {
        return Coursenumber;
    }

    public void setCoursenumber(String coursenumber) {
        Coursenumber = coursenumber;
    }

    public String getHighscore() {
        return highscore;
    }

    public void setHighscore(String highscore) {
        this.highscore = highscore;
    }

    public String getCourseId() {
        return CourseId;
    }

    public void setCourseId(String courseId) {
        CourseId = courseId;
    }

    public String getThemeCount() {
        return ThemeCount;
    }

    public void setThemeCount(String themeCount) {
        ThemeCount = themeCount;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    private String PassScore;

    public String getPassScore() {
        return PassScore;
    }

    public void setPassScore(String passScore) {
        PassScore = passScore;
    }

    public String getExamID() {
        return ExamID;
    }

    public void setExamID(String examID) {
        ExamID = examID;
    }

    private List<AnSwerInfo> anSwerInfos;

    public List<AnSwerInfo> getAnSwerInfos() {
        return anSwerInfos;
    }

    /**
     * The list reference itself is stored, so later changes to the caller's list are visible
     * through getAnSwerInfos.
     */
    public void setAnSwerInfos(List<AnSwerInfo> anSwerInfos) {
        this.anSwerInfos = anSwerInfos;
    }

    private String TimeLimit;

    public String getExamTitle() {
        return ExamTitle;
    }

    public void setExamTitle(String examTitle) {
        ExamTitle = examTitle;
    }

    public String getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        TimeLimit = timeLimit;
    }
}
