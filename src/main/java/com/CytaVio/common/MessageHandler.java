/*
 * Delivers codes posted as message 2457 to a fragment it holds only through a WeakReference, so
 * the handler does not keep a closed fragment alive.
 */
package com.CytaVio.common;

import android.os.Handler;
import android.os.Message;

import com.CytaVio.module.BaseAutoFillMessageFragment;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {

    private WeakReference<BaseAutoFillMessageFragment> weakReference;

    public MessageHandler(BaseAutoFillMessageFragment fragment) {
        weakReference = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 2457) {
            final BaseAutoFillMessageFragment fragment = weakReference.get();
            // Dropped if the fragment was collected or the message has no object.
            if (fragment != null && msg.obj!=null) {
                fragment.setAutoFillMessage((String)msg.obj);
            }
        }
    }
}
