/*
 * Measures text with StaticLayout at the width given to initWidth, so initWidth has to be called
 * before setOriginalText; with no width set, the full text shows and taps do nothing. When the
 * text needs more than maxLines, it builds a closed version (cut text, "..." and " 展开") and an
 * opened version (full text plus "收起"). onClick swaps between the two versions and can animate the
 * height change.
 */
package com.sytanix.yunnan.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text that shows its first lines with a "展开" suffix when longer; a tap opens the whole text
 * with a "收起" suffix, and a second tap closes it again.
 */
public class ExpandTextView extends TextView implements View.OnClickListener {
    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = " 展开";
    private int initWidth;
    private int maxLines;
    private boolean hasAnimation;
    private boolean closeInNewLine;
    private int openSuffixColor;
    private int closeSuffixColor;
    private CharSequence originalText = "";
    private CharSequence closedText;
    private CharSequence openedText;
    private boolean opened;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (maxLines == 0) maxLines = 3; // default when the layout sets no line limit
        openSuffixColor = closeSuffixColor = getCurrentTextColor();
        setOnClickListener(this);
    }

    /** The width (px) the view will have, so the text can be cut before it is laid out. */
    public void initWidth(int width) {
        initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // Only the limit is stored here; the real TextView limit is lifted so the opened text can
        // show all its lines.
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        opened = false;
        closedText = null;
        // The usable width excludes padding: initWidth 720 with 16px padding on each side gives
        // 688.
        int width = initWidth - getPaddingLeft() - getPaddingRight();
        if (width > 0 && layout(originalText, width).getLineCount() > maxLines) {
            // end is the character offset where the last allowed line ends; with maxLines 3 it is
            // the end of line index 2.
            int end = layout(originalText, width).getLineEnd(maxLines - 1);
            CharSequence cut;
            // Each pass rebuilds the cut text with the ellipsis and suffix and drops one more
            // character, until the result fits in maxLines or end reaches 0.
            do {
                cut = withSuffix(originalText.subSequence(0, end) + ELLIPSIS, OPEN_SUFFIX, openSuffixColor);
                end--;
            } while (end > 0 && layout(cut, width).getLineCount() > maxLines);
            closedText = cut;
            // closeInNewLine puts "收起" on a line of its own instead of after the last word.
            openedText = withSuffix(originalText, closeInNewLine ? "\n收起" : " 收起", closeSuffixColor);
        }
        setText(closedText != null ? closedText : originalText);
    }

    @Override
    public void onClick(View v) {
        // Text that already fits has no closed version, so taps are ignored.
        if (closedText == null) return;
        opened = !opened;
        final int from = getHeight();
        setText(opened ? openedText : closedText);
        // A view that has not been laid out has a starting height of 0, so no animation runs.
        if (!hasAnimation || from == 0) return;
        // Measures at the current width with unbounded height to find the target height for the
        // new text.
        measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        ValueAnimator animator = ValueAnimator.ofInt(from, getMeasuredHeight()).setDuration(200);
        animator.addUpdateListener(a -> {
            // The height follows the animated value, then returns to WRAP_CONTENT at the end so
            // later text changes resize the view normally.
            getLayoutParams().height = a.getAnimatedFraction() < 1 ? (int) a.getAnimatedValue() : ViewGroup.LayoutParams.WRAP_CONTENT;
            requestLayout();
        });
        animator.start();
    }

    private CharSequence withSuffix(CharSequence text, String suffix, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text).append(suffix);
        sb.setSpan(new ForegroundColorSpan(color), sb.length() - suffix.length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    private Layout layout(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
