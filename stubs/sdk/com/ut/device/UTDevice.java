// Stand-in for the Alibaba UTDevice SDK: a stable device id derived from ANDROID_ID, or the package name without one.
package com.ut.device;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class UTDevice {
    public static String getUtdid(Context context) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(seed)) {
            seed = context.getPackageName();
        }
        return UUID.nameUUIDFromBytes(("utdid:" + seed).getBytes()).toString().replace("-", "");
    }
}
