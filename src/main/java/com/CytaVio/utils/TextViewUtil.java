/*
 * Makes parts of a TextView's existing text clickable through one shared instance. Each
 * setPartOnClickListener call reads the view's current text and marks the first occurrence of each
 * given substring with a ClickSpannable that forwards taps to its own PartOnClickListener. It then
 * enables LinkMovementMethod and writes the styled text back to the view. The strs and style
 * fields are overwritten on every call, so they only hold the text of the last view handled.
 */
package com.CytaVio.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.CytaVio.common.LApplication;

public class TextViewUtil {

    private String strs = "";
    private static TextViewUtil instance;
    private SpannableStringBuilder style;

    private TextViewUtil() {
    }

    /**
     * Creates the instance on first use; the lock with a second null check keeps two threads from
     * both constructing it.
     */
    public static TextViewUtil getInstance() {
        if (instance == null) {
            synchronized (TextViewUtil.class) {
                if (instance == null) {
                    instance = new TextViewUtil();
                }
            }
        }
        return instance;
    }

    public void setPartOnClickListener(TextView textView, String textContent, PartOnClickListener onClickListener) {
        strs = textView.getText().toString();
        style = new SpannableStringBuilder(strs);
        // Only the first occurrence is marked, and textContent must occur in the current text,
        // because indexOf gives -1 otherwise and the span would start at a negative index.
        int indexOtherTips = strs.indexOf(textContent);
        style.setSpan(new ClickSpannable(onClickListener), indexOtherTips, indexOtherTips + textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan.onClick,
        // so the span would show but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    public void setPartOnClickListener(TextView textView, String textContent, PartOnClickListener onClickListener,
                                       String textContent2, PartOnClickListener onClickListener2) {
        strs = textView.getText().toString();
        style = new SpannableStringBuilder(strs);
        int indexOtherTips = strs.indexOf(textContent);
        style.setSpan(new ClickSpannable(onClickListener), indexOtherTips, indexOtherTips + textContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int indexOtherTips2 = strs.indexOf(textContent2);
        style.setSpan(new ClickSpannable(onClickListener2), indexOtherTips2, indexOtherTips2 + textContent2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(style);
    }

    public interface PartOnClickListener {
        void partOnClick(View v);
    }

    class ClickSpannable extends ClickableSpan implements View.OnClickListener {
        private PartOnClickListener onClickListener;

        public ClickSpannable(PartOnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            onClickListener.partOnClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super sets the paint to the link color with an underline; this replaces only the
            // color with a resource looked up by name through MResources, so the underline stays.
            ds.setColor(LApplication.getAppContext().getResources().getColor(MResources.getColorId(LApplication.getAppContext(), "okgame_theme_blue")));
        }
    }
}
