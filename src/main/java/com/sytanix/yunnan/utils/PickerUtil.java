/*
 * Shows a bottom dialog holding a single NumberPicker over a list of strings, and hands the chosen
 * index back through OnWheelViewClick when confirm is tapped. Picker values run from 0 to size-1
 * and map one-to-one onto the strings, so the returned position indexes the same list the caller
 * passed in.
 */
package com.sytanix.yunnan.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sytanix.yunnan.R;

import java.util.ArrayList;

/**
 * 底部滚轮选择框
 */
public class PickerUtil {

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /**
     * 从底部弹出滚轮，点“确定”后回调选中项的下标；列表为空时不弹出
     */
    public static void alertBottomWheelOption(Activity activity, ArrayList<String> list, final OnWheelViewClick click) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.my_dialog);
        View view = activity.getLayoutInflater().inflate(R.layout.layout_bottom_wheel_option, null);
        final NumberPicker wheel = (NumberPicker) view.findViewById(R.id.wheelView);
        // The displayed values must match the value range: a 3-item list gets min 0 and max 2,
        // which gives exactly three positions.
        wheel.setDisplayedValues(list.toArray(new String[0]));
        wheel.setMinValue(0);
        wheel.setMaxValue(list.size() - 1);
        wheel.setWrapSelectorWheel(false);
        // Blocking descendant focus stops the picker's inner edit field from taking focus and
        // raising the keyboard, so the wheel only scrolls.
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_confirm);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first, and the callback then gets the wheel value read at the
                // moment of the tap.
                dialog.dismiss();
                click.onClick(v, wheel.getValue());
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The window is configured after setContentView: it is pinned to the screen bottom,
        // animated, and made full width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogstyle);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
