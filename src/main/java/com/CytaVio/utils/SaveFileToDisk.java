/*
 * Saves bitmaps, either a screenshot of the current window or a given bitmap, as PNG files under
 * SharedPreUtil.path. Each save first asks for WRITE_EXTERNAL_STORAGE through
 * PermissionsUtil.requestPermissionAndRejectRemind. After writing, it broadcasts a media-scan
 * intent for the new file and shows a toast. Separately, it manages one file named patch_dex.jar,
 * located in the app cache directory or, when isTestPatchDexLoad is true, at the external storage
 * root. writeResponseBodyToDisk replaces that file with an HTTP response body and records a
 * version number and an SDK version string through SharedPreUtil.
 */
package com.CytaVio.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.CytaVio.common.LApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class SaveFileToDisk {

    /**
     * The window is captured only after permission is granted; on denial nothing happens beyond
     * what requestPermissionAndRejectRemind shows.
     */
    public static void saveCurrentImage(final Activity activity){

        if (activity == null) {
            return;
        }

        String msg = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
        PermissionsUtil.requestPermissionAndRejectRemind(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, msg, new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                //获取当前截图
                View rootview = activity.getWindow().getDecorView();
                // getDrawingCache builds a bitmap only while the drawing cache is enabled;
                // otherwise it can return null, which saveBitmapForSdCard rejects.
                rootview.setDrawingCacheEnabled(true);
                Bitmap bitmap = activity.getWindow().getDecorView().getDrawingCache();

                //保存截图
                saveBitmapForSdCard(activity, bitmap);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    /**
     * 将图片保存到 SharedPreUtil.path 目录下并通知系统更新相册
     *
     * @param activity
     * @param bm
     */
    @SuppressLint("SdCardPath")
    public static void saveBitmapForSdCard(Activity activity, Bitmap bm) {
        if(activity == null || bm == null){
            return;
        }
        File file = null;
        File file1 = new File(SharedPreUtil.path);
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // The name is appended directly to SharedPreUtil.path, so that path must end with a
        // separator: path + current millis + ".png". Two saves within the same millisecond write
        // to the same file.
        String name = SharedPreUtil.path + System.currentTimeMillis() + ".png";
        file = new File(name);
        try {
            // A failed createNewFile is ignored. FileOutputStream then either creates the file
            // itself or throws FileNotFoundException, which ends the method with no toast.
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // PNG is lossless, so the quality value 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        if(fos != null) {
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The broadcast and the toast are placed after close, so an exception from close skips
        // both.
        try {
            if(fos != null) {
                fos.close();
            }
            //然后将屏幕保存以后，再通知系统更新相册
            Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri=Uri.fromFile(file);
            intent.setData(uri);
            activity.sendBroadcast(intent);
            Toast.makeText(activity,"注册界面已截屏，图片保存到手机相册里",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 申请存储权限后保存图片
     *  @param activity
     * @param bm
     * @param toastMsg  需要的提示话术，为空时提示：图片已保存到相册中
     */
    @SuppressLint("SdCardPath")
    public static void saveBitmapForSdCard(final Activity activity, final Bitmap bm, final String toastMsg) {
        // Null checks run before the permission request, so a null bitmap never triggers a prompt.
        if(activity == null || bm == null){
            return;
        }
        String msg = "拒绝权限，您将不能保存注册截图，无法看到注册的账号密码";
        PermissionsUtil.requestPermissionAndRejectRemind(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, msg, new PermissionsUtil.IOnPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startSaveBitmap(activity,bm,toastMsg);
            }

            @Override
            public void onPermissionDenied() {

            }
        });
    }

    static void startSaveBitmap(Activity activity, Bitmap bm, String toastMsg){
        File file = null;
        // The result of mkdirs is ignored; it simply returns false when the directory already
        // exists.
        new File(SharedPreUtil.path).mkdirs();
        String name = SharedPreUtil.path + System.currentTimeMillis() + ".png";
        file = new File(name);
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(fos !=null){
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //然后将屏幕保存以后，再通知系统更新相册
        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri=Uri.fromFile(file);
        intent.setData(uri);
        activity.sendBroadcast(intent);

        // A null or empty toastMsg falls back to the default text.
        if (!TextUtils.isEmpty(toastMsg)) {
            Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "图片已保存到相册中", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 补丁 dex 文件保存为 patch_dex.jar
     */
    public static final String PATCH_DEX_VERSION = "PATCH_DEX_VERSION"; //用于存放 本地patchdex文件的版本号
    /**
     * Both constants are SharedPreUtil keys, written by writeResponseBodyToDisk.
     */
    public static final String PATCH_SDK_VERSION = "PATCH_SDK_VERSION"; //用于存放 本地patchdex文件对应的SDK版本号



    /**
     *保存到本地有2个路径：平时是使用开发的项目中 的 cache 目录中的；在测试时，可以设置到 sd卡中，
     * @param context
     * @return
     */
    public static String getPatchDexFilePath(Context context) {
        // This builds the same two paths as getPatchDexFile, so the two methods must change
        // together.
        StringBuilder sb = new StringBuilder();
        if(isTestPatchDexLoad){
            sb.append(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        }else {
            sb.append(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }

        return sb.toString();
    }
    /**
     * While this is false, both path methods resolve to the app cache directory.
     */
    private static boolean isTestPatchDexLoad = false;
    public static File getPatchDexFile(Context context) {
        if(isTestPatchDexLoad){
            return  new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "patch_dex.jar");
        }else {
            return new File(context.getCacheDir().getAbsolutePath() + File.separator + "patch_dex.jar");
        }
    }

    public static boolean writeResponseBodyToDisk(Context context, ResponseBody body,int dexVersion) {
        try {

            // Any existing patch file is deleted before the new stream is opened.
            if(isPatchDexFileHadExists(context)){
                deletePatchDexFromDisk(context);
            }

            File patchDexFile = getPatchDexFile(context);
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // The body is copied in 4096-byte chunks, writing only the count that read
                // returns, until it returns -1. For example, 10000 bytes are written as 4096, 4096
                // and 1808.
                byte[] buffer = new byte[4096];
                inputStream  = body.byteStream();
                outputStream = new FileOutputStream(patchDexFile);

                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                //保存补丁版本号
                SharedPreUtil.saveInt(context, PATCH_DEX_VERSION, dexVersion);
                //保存补丁文件对应的sdk版本
                String sdkVersion = LUtils.getMeteData(LApplication.getAppContext(),"okSdkVersion");
                if(!TextUtils.isEmpty(sdkVersion)){
                    SharedPreUtil.saveString(context, PATCH_SDK_VERSION, sdkVersion);//保存补丁文件对应的sdk版本
                }else {
                    SharedPreUtil.saveString(context, PATCH_SDK_VERSION, "5.4");//没有配置sdk版本时使用默认值
                }

                LLog.e("=====  已经保存 补丁文件 patch_dex.jar 文件到本地 ！  =====");
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // An IOException thrown by close here reaches the outer catch, which returns false
                // even after the try block has returned true.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static void deletePatchDexFromDisk(Context context){
        // Exceptions from deleting are swallowed, and the boolean result of delete is not checked.
        if(isPatchDexFileHadExists(context) ){
            try {
                File f = getPatchDexFile(context);
                if(f != null){
                    f.delete();
                    LLog.e( "删除了旧补丁文件" );
                }
            }catch (Exception e){
                //删除失败时忽略
            }

        }
    }

    public static boolean isPatchDexFileHadExists(Context context){
        // Checks only the path selected by the current isTestPatchDexLoad value, not the other
        // location.
        return  getPatchDexFile(context).exists();
    }


}
