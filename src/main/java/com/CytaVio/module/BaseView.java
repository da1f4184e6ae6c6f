package com.CytaVio.module;

public interface BaseView<T> {
    /**
     * The view receives its presenter of type T through this call.
     */
    void setPresenter(T presenter);
}
