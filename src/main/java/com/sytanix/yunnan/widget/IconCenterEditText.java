/*
 * Search box that draws its left icon and hint centred while empty and unfocused, and moves them
 * to the left edge when it gains focus. A delete icon appears on the right whenever there is text;
 * tapping it clears the text, which calls clearSearchData on the listener. Releasing Enter hides
 * the soft keyboard and calls onSearchClick. The left icon comes from the compound drawables set
 * in the layout and is cached on the first measure or draw.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.utils.DensityUtil;

/**
 * 居中带搜索按钮的EditText
 */
public class IconCenterEditText extends EditText implements View.OnFocusChangeListener, View.OnKeyListener,TextWatcher {
    private static final String TAG = "IconCenterEditText";

    private Drawable drawableDel;
    private Context mContext;
    private int eventX;
    private int eventY;
    private Rect rect;
    /**
     * True: the icon is drawn at its normal left position. False: onDraw shifts the content to the
     * centre. Changed only by focus changes while the text is empty.
     */
    private boolean isIconLeft = true;
    /**
     * Set true on the first Enter release and not cleared in this class, so after that, focus
     * changes no longer move the icon.
     */
    private boolean pressSearch = false;
    private OnSearchClickListener listener;
    private Drawable drawableLeft;
    /**
     * Cached once from getCompoundDrawables; index 0 is the left drawable.
     */
    private Drawable[] drawables;

    public IconCenterEditText(Context context) {
        // The this(...) chain ends in the three-argument constructor, which already stores the
        // context and runs init.
        this(context, null);
        this.mContext = context;
    }

    public IconCenterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
        this.mContext = context;
    }

    public IconCenterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        setOnFocusChangeListener(this);
        setOnKeyListener(this);
        addTextChangedListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isIconLeft) {
            // Drops the delete icon whenever the text is empty, even if onTouchEvent has just
            // loaded it again.
            if (length() < 1)
                drawableDel = null;
            setCompoundDrawables(drawableLeft, null, drawableDel, null);
            super.onDraw(canvas);
        } else {
            if (drawables == null)
                drawables = getCompoundDrawables();
            if (drawableLeft==null)
                drawableLeft = drawables[0];// 左侧图标
            // 计算文字的宽度
            float textWidth = getPaint().measureText(getHint().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float bodyWidth = textWidth + drawableLeft.getIntrinsicWidth() +drawablePadding;
            // For a width of 600, paddings of 20 and 20, hint 100, icon 40 and drawable padding
            // 10, the body is 150 px and the shift is (600 − 150 − 20 − 20) / 2 = 205 px.
            canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2 , 0);
            super.onDraw(canvas);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only while the text is empty does isIconLeft follow focus: focused puts the icon left,
        // unfocused centres it.
        if (!pressSearch) {
            if (TextUtils.isEmpty(this.getText().toString())) {
                isIconLeft = hasFocus;
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the Enter release is handled, and key down passes on. It returns true even with no
        // listener, so Enter never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            pressSearch = keyCode == KeyEvent.KEYCODE_ENTER;
            if (pressSearch && null != listener) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                Log.e("onKey","onKey");
                listener.onSearchClick(v);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the view's visible rectangle in screen coordinates, cut to the rightmost
        // strip as wide as the delete icon, at full height; it is compared with the raw touch
        // coordinates.
        if (null != drawableDel && event.getAction() == MotionEvent.ACTION_UP) {
            eventX = (int) event.getRawX();
            eventY = (int) event.getRawY();
            if (rect == null)
                rect = new Rect();
            getGlobalVisibleRect(rect);
            rect.left = rect.right - drawableDel.getIntrinsicWidth();
            if (rect.contains(eventX, eventY)) {
                // setText("") triggers afterTextChanged, which drops the delete icon and calls
                // clearSearchData.
                setText("");
            }
        }

        // A down inside the strip reloads the icon and a down outside leaves it as it is; every
        // other event, or any event with no icon, reloads it, and onDraw removes it again when the
        // text is empty.
        if (null != drawableDel && event.getAction() == MotionEvent.ACTION_DOWN) {
            eventX = (int) event.getRawX();
            eventY = (int) event.getRawY();
            if (rect == null)
                rect = new Rect();
            getGlobalVisibleRect(rect);
            rect.left = rect.right - drawableDel.getIntrinsicWidth();
            if (rect.contains(eventX, eventY)) {
                drawableDel = getResources().getDrawable(R.drawable.hq_btn_del);
            }
        } else
            drawableDel = getResources().getDrawable(R.drawable.hq_btn_del);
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
        // Empty text removes the delete icon and tells the listener to clear its results.
        if (length() < 1){
            drawableDel = null;
            if (listener!=null)
                listener.clearSearchData();
        }else
            drawableDel = getResources().getDrawable(R.drawable.hq_btn_del);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (drawables == null)
            drawables = getCompoundDrawables();
        if(drawableLeft==null)
            drawableLeft = drawables[0];// 左侧图标
        // setCompoundDrawables draws with each drawable's own bounds, so a delete icon just loaded
        // from resources gets an 18 dp square here.
        if(null !=drawableDel)

        drawableDel.setBounds(0,0,DensityUtil.dip2px(mContext,18),DensityUtil.dip2px(mContext,18));
    }

    public interface OnSearchClickListener {

        void onSearchClick(View view);

        void clearSearchData();
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

}
