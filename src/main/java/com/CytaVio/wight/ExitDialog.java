/*
 * Inflates the exit layout and sends the clicks on both of its buttons, through one handler, to
 * the listener passed in.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.CytaVio.utils.MResources;

/**
 * The exit-game dialog: "退出游戏" (dialog_exit) and "取消" (dialog_cancel)
 * both pass the clicked view to the listener, which decides and dismisses.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {

    private final ExitDialoglistener mListener;

    public ExitDialog(Context context, int theme, ExitDialoglistener listener) {
        super(context, theme);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The layout and both ids are resolved from these names through MResources, so
        // l_dialog_exit must contain views with the ids dialog_exit and dialog_cancel.
        setContentView(MResources.getLayoutId(context, "l_dialog_exit"));
        findViewById(MResources.getId(context, "dialog_exit")).setOnClickListener(this);
        findViewById(MResources.getId(context, "dialog_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v);
    }

    public interface ExitDialoglistener {
        void onClick(View v);
    }
}
