/*
 * Fills the update layout with the given message and hooks both buttons to one click handler that
 * passes the view to the listener. When the update is forced, the later-update button is hidden.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.CytaVio.utils.MResources;

/**
 * The update dialog: shows the update message with "立即更新" (button_updata)
 * and "下次更新" (next_button_updata, hidden for a forced update); clicks go to the listener.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {

    private final String mMessage;
    private final boolean isForce;
    private final UpdataListener mListener;

    public UpdataDialog(Context context, int theme, String message, boolean force, UpdataListener listener) {
        super(context, theme);
        mMessage = message;
        isForce = force;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // The layout, the message view and both button ids are looked up by these names, so all
        // four must exist in l_dialog_updata.
        setContentView(MResources.getLayoutId(context, "l_dialog_updata"));
        ((TextView) findViewById(MResources.getId(context, "l_dialog_updata_message"))).setText(mMessage);
        findViewById(MResources.getId(context, "button_updata")).setOnClickListener(this);
        View next = findViewById(MResources.getId(context, "next_button_updata"));
        next.setOnClickListener(this);
        // The button still gets a listener when the update is forced, but GONE takes it out of
        // layout, so it cannot be clicked.
        next.setVisibility(isForce ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        mListener.onClick(v);
    }

    public interface UpdataListener {
        void onClick(View v);
    }
}
