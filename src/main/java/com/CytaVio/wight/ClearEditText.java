/*
 * Extends an edit field with a grey clear icon in the right compound-drawable slot. The text
 * watcher and the focus callback both work out again whether the icon shows. The touch handler
 * treats a release over the icon's area as a request to clear. showSoftInout focuses the field and
 * opens the keyboard.
 */
package com.CytaVio.wight;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The input field with a clear ("x") icon: the icon shows while the field has
 * focus and text, and a tap on it empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mutate gives this field its own drawable state, so the grey colour filter does not tint
        // the same system icon used elsewhere.
        mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel).mutate();
        mClearDrawable.setColorFilter(0xFF999999, PorterDuff.Mode.SRC_IN);
        // The icon is sized to 1.2 times the text size, so 40 px text gives a 48 px square.
        int size = (int) (getTextSize() * 1.2f);
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Only the right slot is replaced; left, top and bottom drawables set elsewhere are kept.
        setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - mClearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获取焦点并弹出软键盘
     */
    public void showSoftInout() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        // Posting delays the keyboard request to a later pass of the UI thread, after requestFocus
        // has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(ClearEditText.this, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
