/*
 * Builds a small rounded red label that starts hidden and is placed over a target view through
 * FrameLayout gravity. The constructor puts it in the target's FrameLayout parent, or wraps the
 * target in a new one, and then applies the default top-right corner. After that, setBadgePosition
 * moves the label and hide takes it out of layout.
 */
package com.CytaVio.wight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The badge: a small red label drawn over a corner of a target view. The badge
 * is added beside the target when the target already sits in a FrameLayout, otherwise the target
 * is wrapped in a new FrameLayout in its place.
 */
public class BadgeView extends TextView {

    /**
     * Position codes for setBadgePosition; any other value falls back to top-right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // The padding is 3 dp scaled by screen density and doubled on the sides, so at density 2
        // each side gets 12 px.
        int pad = (int) (3 * density);
        setPadding(pad * 2, 0, pad * 2, 0);
        setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(8 * density);
        setBackgroundDrawable(bg);
        setVisibility(View.GONE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A target with no parent gets no container, so the badge is never attached and
        // setBadgePosition below returns early.
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this, lp);
        } else if (parent != null) {
            // The wrapper takes the target's index and layout params, so it fills the target's old
            // slot. The target is removed first because a view can have only one parent.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(context);
            parent.addView(container, index, targetLp);
            container.addView(target);
            container.addView(this, lp);
        }
        setBadgePosition(POSITION_TOP_RIGHT);
    }

    public void setBadgePosition(int position) {
        // Gravity only works on FrameLayout params, so a badge that was never attached is left as
        // it is.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
