/*
 * Builds a TagFlowLayout of four text options A to D, with a maximum selection count and optional
 * preselected positions, and records each selection the listener reports. A maximum of 1 acts as
 * single choice, where a tap moves the selection. A maximum of -1 allows any number, where taps
 * add and a second tap on the same option removes it.
 */
package com.sytanix.yunnan.widget;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 考题选项的选中规则：单选/判断题改选，多选题累加、再点取消。 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagFlowLayoutTest {
    /**
     * The set given to the select listener on the latest change.
     */
    private Set<Integer> last;

    private TagFlowLayout layout(int max, int... preselected) {
        TagFlowLayout flow = new TagFlowLayout(RuntimeEnvironment.getApplication(), null);
        TagAdapter<String> adapter = new TagAdapter<String>(new String[]{"A", "B", "C", "D"}) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(parent.getContext());
                tv.setText(s);
                return tv;
            }
        };
        flow.setAdapter(adapter);
        flow.setOnSelectListener(set -> last = set);
        // The count is set before the preselection, so the preselection is checked against it.
        flow.setMaxSelectCount(max);
        adapter.setSelectedList(preselected);
        return flow;
    }

    @Test
    public void singleChoiceSwitchesToTheTappedOption() {
        // Single choice, with B preselected.
        TagFlowLayout flow = layout(1, 1);
        assertTrue(flow.getChildAt(1).isSelected());
        flow.getChildAt(3).performClick();
        assertEquals(new HashSet<>(Arrays.asList(3)), last);
        // Tapping D clears B without a second tap.
        assertFalse(flow.getChildAt(1).isSelected());
        assertTrue(flow.getChildAt(3).isSelected());
    }

    @Test
    public void multiChoiceAddsInOrderAndTapAgainRemoves() {
        // -1 sets no limit on how many options can be picked.
        TagFlowLayout flow = layout(-1);
        flow.getChildAt(2).performClick();
        flow.getChildAt(0).performClick();
        // Tapped C then A, yet the set lists 0 before 2.
        assertEquals(Arrays.asList(0, 2), Arrays.asList(last.toArray()));
        // Tapping C again deselects it, leaving only A.
        flow.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(0)), last);
    }
}
