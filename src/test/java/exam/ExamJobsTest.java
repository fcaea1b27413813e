/*
 * Drives the exam screens end to end through the helpers of AppTestSupport. Each test logs in as
 * student, opens a screen by an Intent carrying the extras that screen reads, taps views by id or
 * by shown text, and checks the texts, toasts, dialogs and Intents that the screens produce.
 * openExam returns only once a question page with a Next button exists, and answer needs that page
 * to work. confirmDialog acts on the latest dialog, so it must follow the tap that opens one. The
 * expected names, scores and results for exam ids "1" and "2" must match what the portal serves.
 */
package exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.ExamResultActivity;
import com.sytanix.yunnan.activity.MyExamActivity;
import com.sytanix.yunnan.activity.MyExamListActivity;
import com.sytanix.yunnan.bean.ExamResultInfo;
import com.yuyh.library.imgsel.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exams: taking one, its result, my exams and the exam catalogue, against the portal stand-in. */
public class ExamJobsTest extends AppTestSupport {

    /**
     * Opens ExamContentActivity for the given id and waits until a view with id nextBtn exists,
     * that is, until at least one question page has been built, so callers can tap into the pager
     * at once.
     */
    private ExamContentActivity openExam(String examId) throws InterruptedException {
        ExamContentActivity exam = open(ExamContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamContentActivity.class).putExtra("ExamId", examId));
        waitUntil(() -> exam.findViewById(R.id.nextBtn) != null);
        return exam;
    }

    /** On the shown question page: taps the options at the positions given, then the page's Next button. */
    private void answer(ExamContentActivity exam, int... options) {
        ViewPager pager = exam.findViewById(R.id.vote_submit_viewpager);
        // The pager child at the current item's index is taken as the shown page; its
        // id_flowlayout holds the option views in display order, so option 0 is A and option 1 is
        // B.
        View page = pager.getChildAt(pager.getCurrentItem());
        // With no options given only Next is tapped, which the first test uses to provoke the
        // empty-selection toast.
        for (int option : options) {
            click(((ViewGroup) page.findViewById(R.id.id_flowlayout)).getChildAt(option));
        }
        click(page.findViewById(R.id.nextBtn));
    }

    private void confirmDialog() {
        // Taps btn_confim on whichever dialog was shown last, so a dialog must already be showing.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confim));
    }

    @Test
    public void takeAnExamThePortalScoresTheChosenAnswers() throws Exception {
        login("student", "123456");
        ExamContentActivity exam = openExam("1");
        assertTrue(shows(exam, "政策解读测试"));
        answer(exam);
        // Next with nothing chosen must refuse: a toast asks for a choice and the pager stays on
        // page 0.
        assertEquals("请选择选项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewPager) exam.findViewById(R.id.vote_submit_viewpager)).getCurrentItem());
        answer(exam, 1);       // B, right (40)
        answer(exam, 0);       // A only, wrong
        answer(exam, 0);       // A, right (30); Next is 交卷
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   // shown 65 minutes ago
        // startTime is rewritten just before submitting, so the used time is fixed at now minus 65
        // × 60,000 ms = 3,900,000 ms; the result screen must show this as 65分0秒 and must not drop
        // the whole hour.
        exam.startTime = stamp.format(new Date(stamp.parse(TimeUtil.getNowTime()).getTime() - 65 * 60_000));
        confirmDialog();
        // The exam only starts the result Intent, so it is reopened here as a new activity to read
        // what it shows.
        Intent result = started(ExamResultActivity.class);
        ExamResultActivity screen = open(ExamResultActivity.class, result);
        // The score of 70.0 is 40 for question 1 plus 30 for question 3, with nothing for question
        // 2; the counts below are 3 questions, 2 right and 1 wrong.
        assertTrue(shows(screen, "您的得分:  70.0分"));
        assertTrue(shows(screen, "恭喜您!"));
        assertTrue(shows(screen, "3道") && shows(screen, "2道") && shows(screen, "1道"));
        assertTrue("the used time counts the hour", shows(screen, "65分0秒"));
    }

    @Test
    public void cancellingTheQuitDialogKeepsTheCountdownGoing() throws Exception {
        login("student", "123456");
        // A controller is used rather than open so that the activity can be paused and resumed
        // later.
        ActivityController<ExamContentActivity> screen = start(ExamContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamContentActivity.class).putExtra("ExamId", "1"));
        ExamContentActivity exam = screen.get();
        waitUntil(() -> exam.findViewById(R.id.nextBtn) != null);
        click(exam.findViewById(R.id.examBackRat));
        ShadowDialog.getLatestDialog().cancel();   // a tap outside it
        // After the dialog is dismissed, the time limit text must still keep changing.
        counting(exam);
        click(exam.findViewById(R.id.examBackRat));
        screen.pause().resume();                   // the resume restarts the countdown under the dialog
        // After a pause and a resume with the dialog up, its cancel button must also leave the
        // countdown running.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        counting(exam);
    }

    /**
     * Reads the timer text once, then waits until it reads differently, which only a running
     * countdown does.
     */
    private void counting(ExamContentActivity exam) throws InterruptedException {
        String shown = text(exam, R.id.timeLimitTv);
        waitUntil(() -> !shown.equals(text(exam, R.id.timeLimitTv)));
    }

    @Test
    public void resultScreenOffersARetake() throws Exception {
        login("student", "123456");
        // The result is built directly rather than fetched: 0 of 2 right, PaseFlag "False" and a
        // score of 0.0.
        ExamResultInfo info = new ExamResultInfo();
        info.setRightCount("0");
        info.setTotalCount("2");
        info.setPaseFlag("False");
        info.setSumScore("0.0");
        info.setUserTime("00:10");
        // The result screen reads the exam id under "ExamID", while the retake Intent it starts is
        // checked for "ExamId"; the two keys differ in case.
        ExamResultActivity screen = open(ExamResultActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExamResultActivity.class).putExtra("EXAM_RESULT", info).putExtra("index", 0).putExtra("ExamID", "2"));
        assertTrue(shows(screen, "很遗憾!") && shows(screen, "您的得分:  0.0分") && shows(screen, "2道"));
        click(screen.findViewById(R.id.returnExamRat));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).isShown());
        confirmDialog();
        Intent retake = started(ExamContentActivity.class);
        assertEquals(ExamContentActivity.class.getName(), retake.getComponent().getClassName());
        assertEquals("2", retake.getStringExtra("ExamId"));
        // Starting the retake must also finish the result screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myExamsTabsShowUnfinishedPassedAndFailedExams() throws Exception {
        login("student", "123456");
        ExamContentActivity exam = openExam("2");
        // Back and then confirm quits exam 2 before it is done, and this must finish the activity;
        // the list below then offers the exam as one to continue.
        click(exam.findViewById(R.id.examBackRat));
        confirmDialog();
        assertTrue(exam.isFinishing());
        MyExamListActivity mine = open(MyExamListActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyExamListActivity.class));
        assertTrue(shows(mine, "健康知识测试"));
        clickRow(mine.findViewById(R.id.recyclerView), "健康知识测试");
        Intent resume = started(ExamContentActivity.class);
        assertEquals("2", resume.getStringExtra("ExamId"));
        // Tapping an unfinished exam must start it with needContinue set.
        assertTrue(resume.getBooleanExtra("needContinue", false));
        // findText gives the tab's label; its parent is the tab view that takes the click.
        click((View) findText(mine.findViewById(R.id.special_tabs), "已通过").getParent());
        // The passed tab loads its list after the click, so the test waits for a score before
        // checking the name.
        waitUntil(() -> shows(mine, "100分"));
        assertTrue(shows(mine, "健康知识测试"));
        click((View) findText(mine.findViewById(R.id.special_tabs), "未通过").getParent());
        waitUntil(() -> shows(mine, "政策解读测试"));
        // The failed tab must replace the passed list, not add to it.
        assertFalse(shows(mine, "健康知识测试"));
    }

    @Test
    public void examCatalogueFilterAndStartAnExam() throws Exception {
        login("student", "123456");
        MyExamActivity catalogue = open(MyExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyExamActivity.class));
        waitUntil(() -> shows(catalogue, "政策解读测试") && shows(catalogue, "健康知识测试"));
        // screenLst opens the filter list lv_screen.
        click(catalogue.findViewById(R.id.screenLst));
        ListView filter = catalogue.findViewById(R.id.lv_screen);
        // The listener gets the row found by its text together with position and id 2; both must
        // agree with where 未过 stands in the list.
        filter.performItemClick(row(filter, "未过"), 2, 2);
        settle();
        waitUntil(() -> !shows(catalogue, "健康知识测试"));
        // Only the failed exam remains, marked 不合格.
        assertTrue(shows(catalogue, "政策解读测试") && shows(catalogue, "不合格"));
        clickRow(catalogue.findViewById(R.id.myExamRv), "政策解读测试");
        // Starting an exam from the catalogue first asks for confirmation in a dialog.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content).isShown());
        confirmDialog();
        assertEquals("1", started(ExamContentActivity.class).getStringExtra("ExamId"));
    }
}
