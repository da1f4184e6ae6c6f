// Stand-in for the Guopan channel SDK's GPSDKGamePayment.
package com.flamingo.sdk.access;

import android.app.Activity;

public class GPSDKGamePayment {
    public String mItemName, mPaymentDes, mSerialNumber, mItemId, mReserved;
    public String mPlayerId, mPlayerNickName, mServerId, mServerName;
    public float mItemPrice;
    public int mItemCount;
    public float mRate;
    public Activity mCurrentActivity;
}
