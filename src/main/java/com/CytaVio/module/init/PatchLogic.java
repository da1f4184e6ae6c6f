/*
 * Starts the download of a patch dex file, and at load time injects a saved patch only when it was
 * saved for the current SDK version and its recorded patch version is above 1. A saved patch
 * recorded for a different SDK version is deleted instead.
 */
package com.CytaVio.module.init;

import android.content.Context;
import android.text.TextUtils;

import com.CytaVio.common.LApplication;
import com.CytaVio.lgame.HotPatch;
import com.CytaVio.remote.bean.Patch;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.SaveFileToDisk;
import com.CytaVio.utils.SharedPreUtil;

public class PatchLogic {
    private Context mContext;
    private String sdkVersion;
    public PatchLogic(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 下载补丁文件的Client方法
     */
    public void downLoadPatchDexFile(Patch patch) {
        // Hands the download to RetrofitUtil with the patch path, the fixed argument "data" and
        // the patch version.
        RetrofitUtil.getInstance().downLoadPatchFile(mContext,patch.getPath(),"data",patch.getVer());
    }

    /**
     * 加载本地保存好的的补丁文件
     */
    public void loadPatchDexFileFromCache() {
        if (SaveFileToDisk.isPatchDexFileHadExists(mContext)) {
            // The default "0" means a patch with no recorded SDK version never matches, so it gets
            // deleted.
            String patchSdkVersion = SharedPreUtil.getString(mContext, "PATCH_SDK_VERSION","0");
            try {
                // The SDK version comes from the manifest meta-data "okSdkVersion", with "5.4"
                // used when it is empty.
                String okSdk = LUtils.getMeteData(LApplication.getAppContext(), "okSdkVersion");

                if (!TextUtils.isEmpty(okSdk)){
                    sdkVersion = okSdk;
                } else {
                    sdkVersion = "5.4";
                }

                if (!sdkVersion.equals(patchSdkVersion)) {
                    // 删除本地补丁文件
                    SaveFileToDisk.deletePatchDexFromDisk(mContext);
                } else {
                    // The default 1 stands for no recorded version. Only values above 1 inject: a
                    // stored 3 injects, while 1 or no value keeps the file without loading it.
                    int patch_dex_version = SharedPreUtil.getInt(mContext, "PATCH_DEX_VERSION", 1);
                    if (patch_dex_version > 1) {
                        String patchPath = SaveFileToDisk.getPatchDexFilePath(mContext);
                        HotPatch.inject(patchPath);
                    }
                }

            } catch (Exception e) {
                // Any exception, including one from HotPatch.inject, is only logged, and the app
                // continues without the patch.
                LLog.e("PatchLogic类中加载本地补丁文件的方法报错   ---->  " + e.getMessage());
            }

        }
    }
}
