package com.CytaVio.module;

/**
 * A screen whose code field MessageHandler fills from an incoming text message.
 */
public abstract class BaseAutoFillMessageFragment extends BackBaseFragment {
    /**
     * Receives the message text exactly as MessageHandler passes it.
     */
    public abstract void setAutoFillMessage(String message);
}
