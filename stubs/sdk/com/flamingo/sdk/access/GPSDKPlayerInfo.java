// Stand-in for the Guopan channel SDK's GPSDKPlayerInfo.
package com.flamingo.sdk.access;

/** mType: 100 enter server, 101 level up, 102 create role. */
public class GPSDKPlayerInfo {
    public String mGameLevel, mPlayerId, mPlayerNickName, mServerId, mServerName, mGameVipLevel, mPartyName;
    public float mBalance;
    public int mType;
}
