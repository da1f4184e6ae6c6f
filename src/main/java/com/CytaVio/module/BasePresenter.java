package com.CytaVio.module;

public interface BasePresenter {
    /**
     * Implementations decide what subscribe starts and what unsubscribe releases.
     */
    void subscribe();

    void unsubscribe();
}
