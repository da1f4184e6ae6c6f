/*
 * Callback invoked when the user already has a bound phone.
 */
package com.CytaVio.common;

public interface IPhoneStateCallback {

    void hadBindPhone();
}
