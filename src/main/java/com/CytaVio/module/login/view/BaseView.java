/*
 * Base class for a panel that inflates its own layout into rootView and shows or hides itself by
 * comparing its integer tag with a requested one. Several panels can share a container, and only
 * the one whose tag matches is visible. Subclasses must fill rootView in inflate before getView,
 * showByTag or clear is used.
 */
package com.CytaVio.module.login.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseView {
    protected Context mContext;
    protected ViewGroup rootView;
    protected int tag = 0;
    /**
     * Starts as true, so a panel counts as hidden until showByTag selects it.
     */
    protected boolean isHide = true;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public BaseView(Context context) {
        this.mContext = context;
    }

    public abstract void setClickListener(View.OnClickListener onClickListener);


    public abstract boolean click(int viewId);

    public abstract void inflate(LayoutInflater inflater, ViewGroup viewGroup);

    public boolean isHide() {

        return isHide;
    }

    public ViewGroup getView() {
        if (rootView == null) {
            throw new NullPointerException(getClass().getName() + "must be inflate");
        }
        return rootView;

    }

    /**
     * For example, with panels tagged 0 and 1, showByTag(1) sets panel 1 to VISIBLE and panel 0 to
     * GONE, and updates isHide on both.
     */
    public void showByTag(int aimTag) {
        if (aimTag != tag) {
            rootView.setVisibility(View.GONE);
            isHide = true;
        } else {
            rootView.setVisibility(View.VISIBLE);
            isHide = false;
        }
    }

    public void clear() {
        // After clear, rootView is null, so getView throws until inflate runs again.
        rootView.removeAllViews();
        rootView = null;
    }
}
