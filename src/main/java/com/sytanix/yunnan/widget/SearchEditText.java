/*
 * The widget is its own editor-action listener and text watcher, and the constructor wires both.
 * afterTextChanged adds or removes the clear icon as the right compound drawable, and onTouchEvent
 * treats a touch that lifts over that icon as a clear. onEditorAction hides the keyboard and
 * passes the trimmed text to the one registered listener.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A one-line search field: the keyboard's search (or Enter) key reports the keyword, and a clear
 * icon, shown while there is text, empties the field and reports the clearing.
 */
public class SearchEditText extends EditText implements TextView.OnEditorActionListener, TextWatcher {
    private final Drawable clearIcon;
    private OnSearchClickListener listener;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds are set by hand because setCompoundDrawables, used in afterTextChanged, draws a
        // drawable at its own bounds; 18dp is 54px at density 3.
        clearIcon = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        clearIcon.setBounds(0, 0, size, size);
        setSingleLine(true);
        setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        setOnEditorActionListener(this);
        addTextChangedListener(this);
        // Centred by default; callers switch to start alignment with setMiddle(false).
        setMiddle(true);
    }

    /** true: the text and hint sit in the middle; false: at the start. */
    public void setMiddle(boolean middle) {
        setGravity(middle ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An Enter key can arrive with any action id, so it counts as a search too; event can be
        // null, so it is checked first.
        boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) return false;
        // Enter comes as a down and an up event, and the down is consumed without searching, so
        // one press reports the keyword once, on the up.
        if (enter && event.getAction() != KeyEvent.ACTION_UP) return true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        // Spaces around the keyword are dropped, so a field of only spaces reports an empty
        // string.
        if (listener != null) listener.onSearchClick(getText().toString().trim());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable (left, top, right, bottom); afterTextChanged sets it only
        // while the field has text.
        Drawable right = getCompoundDrawables()[2];
        // The touch is on the icon when it lifts within the icon's width of the right padding
        // edge: width 300, right padding 10 and icon 54 need x of at least 236. Other touches go
        // to normal editing.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            // Emptying the field runs afterTextChanged, which takes the icon away again.
            setText("");
            if (listener != null) listener.onClearSearchClick();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three drawables as they are and swaps only the right one, so an icon on
        // the left stays.
        setCompoundDrawables(d[0], d[1], s.length() > 0 ? clearIcon : null, d[3]);
    }

    public interface OnSearchClickListener {
        void onSearchClick(String keyword);

        void onClearSearchClick();
    }
}
