// Stand-in for SegmentControlView (cn.carbs.android.segmentcontrolview.library): a row of segments
// whose texts come from the layout attribute scv_Texts ("学习中|已完成"; declared in
// src/main/res/values/stubs_attrs.xml), the first selected unless scv_SelectedIndex says otherwise.
// Tapping another segment selects it and tells the OnSegmentChangedListener its index.
package cn.carbs.android.segmentcontrolview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SegmentControlView extends LinearLayout {
    /**
     * Frame, selected fill and unselected text all take this one fixed colour, and no colour, text
     * size or frame attribute is read from the layout, unlike the library's view, which takes
     * these from its scv_ layout attributes.
     */
    private static final int COLOR = Color.parseColor("#B2000C");

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int newSegmentIndex);
    }

    private OnSegmentChangedListener listener;
    private int selected;

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String pkg = context.getPackageName();
        // obtainStyledAttributes wants the attribute ids in ascending order.
        int textsAttr = getResources().getIdentifier("scv_Texts", "attr", pkg);
        int indexAttr = getResources().getIdentifier("scv_SelectedIndex", "attr", pkg);
        boolean textsFirst = textsAttr < indexAttr;
        TypedArray a = context.obtainStyledAttributes(attrs,
                textsFirst ? new int[]{textsAttr, indexAttr} : new int[]{indexAttr, textsAttr});
        String texts = a.getString(textsFirst ? 0 : 1);
        selected = a.getInt(textsFirst ? 1 : 0, 0);
        a.recycle();
        if (texts != null) {
            for (String text : texts.split("\\|")) {
                addSegment(text);
            }
        }
        showSelection();
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        this.listener = listener;
    }

    private void addSegment(String text) {
        final int index = getChildCount();
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setOnClickListener(v -> {
            if (index != selected) {
                selected = index;
                showSelection();
                if (listener != null) {
                    listener.onSegmentChanged(index);
                }
            }
        });
        addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void showSelection() {
        int stroke = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke(stroke, COLOR);
            bg.setColor(i == selected ? COLOR : Color.WHITE);
            tv.setBackground(bg);
            tv.setTextColor(i == selected ? Color.WHITE : COLOR);
        }
    }
}
