/*
 * Runs the column search screen and the three-mode study search screen against the portal after a
 * student login, and waits on the screens' lists to settle. The helpers type a keyword and fire
 * the keyboard's search action, or pick a mode from the type popup. The main looper is idled after
 * each step so that posted callbacks run before the checks. The last test stops the portal, so the
 * error toast is the only outcome it checks.
 */
package com.sytanix.yunnan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sytanix.yunnan.AppTestSupport;
import com.sytanix.yunnan.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import portal.PortalServer;

/** Searches of columns and of study (course, topic class and column modes); a search that finds nothing clears the list. */
public class SearchJobsTest extends AppTestSupport {

    @Test
    public void columnSearchListsMatchesAndClearsOnNone() throws Exception {
        login("student", "123456");
        ColumnActivity columns = open(ColumnActivity.class, new Intent());
        // Lets the column screen's posted work run before polling for the first column name.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(() -> shows(columns, "政策理论专栏"));
        // Drops activities started earlier, so the next started intent is the one fired by the
        // search button.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        click(columns.findViewById(R.id.column_search));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ColumnSearchActivity.class.getName(), intent.getComponent().getClassName());
        ColumnSearchActivity search = open(ColumnSearchActivity.class, intent);
        search(search, "专栏");
        waitUntil(() -> shows(search, "政策理论专栏") && shows(search, "信息素养专栏"));
        search(search, "不存在");
        // Counts adapter rows instead of looking for text, because an empty view can cover a list
        // that still holds old rows.
        waitUntil(() -> rows(search) == 0);
    }

    @Test
    public void studySearchTopicShowsAfterCourseFoundNothing() throws Exception {
        login("student", "123456");
        StudySearchActivity search = open(StudySearchActivity.class, new Intent());
        search(search, "政策");
        waitUntil(() -> shows(search, "新时代政策解读"));
        search(search, "不存在");
        // The empty-result image shows only after the course search finds nothing for "不存在".
        waitUntil(() -> search.findViewById(R.id.noDataIv).isShown());
        // Switches to topic class mode; the check below also needs the empty image to hide again
        // once results arrive.
        mode(search, 1);
        search(search, "信息技术");
        waitUntil(() -> shows(search, "信息技术提升专题班") && !search.findViewById(R.id.noDataIv).isShown());
    }

    @Test
    public void studySearchColumnsListsMatchesAndClearsOnNone() throws Exception {
        login("student", "123456");
        StudySearchActivity search = open(StudySearchActivity.class, new Intent());
        mode(search, 2);
        search(search, "专栏");
        waitUntil(() -> shows(search, "政策理论专栏") && shows(search, "信息素养专栏"));
        search(search, "不存在");
        waitUntil(() -> rows(search) == 0);
    }

    @Test
    public void studySearchColumnsTellsOfAFailedSearch() throws Exception {
        login("student", "123456");
        StudySearchActivity search = open(StudySearchActivity.class, new Intent());
        mode(search, 2);
        // With the portal down, the search request fails, which should close the progress dialog
        // and raise the network toast.
        PortalServer.stop();
        search(search, "专栏");
        waitUntil(() -> !search.pd.isShowing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    /** The rows the result list holds, shown or behind the empty view. */
    private static int rows(Activity search) {
        // Reads the adapter's count and not the visible children, so rows behind the empty view
        // still count.
        return ((RecyclerView) search.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(Activity activity, String keyword) {
        EditText box = activity.findViewById(R.id.searchET);
        box.setText(keyword);
        // Fires the editor action directly, as the IME search key would; the screen starts its
        // request from this callback.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Picks the search type (0 course, 1 topic class, 2 column) from the type menu. */
    private void mode(StudySearchActivity search, int position) {
        click(search.findViewById(R.id.search_typeTv));
        // The type menu is a popup whose content view is a ListView, found through the application
        // shadow's latest popup.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = menu.getAdapter().getView(position, null, menu);
        // Passes the position as the item id too, so a listener that reads either one sees the
        // same choice.
        menu.performItemClick(item, position, position);
        idle();
    }
}
