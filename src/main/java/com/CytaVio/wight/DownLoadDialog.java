/*
 * Downloads an APK through Retrofit, writes it into the app's external files directory and shows
 * progress in a dialog that can't be cancelled. The writer posts a DownLoadBean for each chunk to
 * DownLoadHandler, which forwards it to refreshDialog to update the seek bar and the
 * downloaded/total text. The completion message launches the package installer on the saved file
 * and then ends the process. A failed request or write dismisses the dialog and shows a toast
 * instead. The download starts from onCreate, so showing the dialog is what begins it.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.CytaVio.remote.bean.DownLoadBean;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.server.SDKInterface;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.LUtils;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownLoadDialog extends Dialog {
    private Context mContext;
    private View mView;
    private TextView mPackageName, mTvProgress, mTvInstall;
    private DownLoadSeekBar mSbDownLoad;
    private DownLoadHandler downLoadHandler;
    private String mDownLoadUrl;
    /**
     * True until the first progress message sets the seek bar maximum; size keeps that maximum for
     * the completion step.
     */
    private boolean isFirst = true;
    private int size;


    public DownLoadDialog(Context context, int themeResId, String downLoadUrl) {
        super(context, themeResId);
        this.mContext = context;
        mView = LayoutInflater.from(mContext).inflate(MResources.resourceId(mContext, "l_dialog_down_load_k", "layout"), null);
        // Created in the constructor, so the handler uses the looper of the thread that builds the
        // dialog.
        downLoadHandler = new DownLoadHandler(this);
        this.mDownLoadUrl = downLoadUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        if (mContext != null) {
            mPackageName = (TextView) mView.findViewById(MResources.getId(mContext, "k_dialog_down_load_name"));
            mSbDownLoad = (DownLoadSeekBar) mView.findViewById(MResources.getId(mContext, "k_dialog_down_load_seekBar"));
            mTvProgress = (TextView) mView.findViewById(MResources.getId(mContext, "k_dialog_down_load_progress"));
            mTvInstall = (TextView) mView.findViewById(MResources.getId(mContext, "k_dialog_down_load_install"));
            if (!TextUtils.isEmpty(mDownLoadUrl)) {// 开始下载
                // An empty URL skips the download entirely.
                downLoadApkFile(mContext, mDownLoadUrl);
            }
        }
        setCancelable(false);// 禁止按返回键取消
        setCanceledOnTouchOutside(false);
    }

    class DownLoadHandler extends Handler {
        /**
         * A weak reference lets the dialog be collected while progress messages are still queued;
         * messages that then find null are dropped.
         */
        private WeakReference<DownLoadDialog> dialogWeakReference;

        public DownLoadHandler(DownLoadDialog downLoadDialog) {
            dialogWeakReference = new WeakReference<>(downLoadDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogWeakReference.get() == null || msg.obj == null) {
                return;
            }
            DownLoadDialog downLoadDialog = dialogWeakReference.get();
            downLoadDialog.refreshDialog(msg);
        }
    }

    public void refreshDialog(Message msg) {
        DownLoadBean bean = (DownLoadBean) msg.obj;
        if (bean != null) {
            switch (msg.what) {
                case 65552:// 下载中
                    // If reading the size throws, isFirst stays true and the next progress message
                    // tries again, while size stays 0.
                    if (isFirst) {
                        try {
                            size = bean.getFileSizeInt();
                            mSbDownLoad.setMaxProgressSize(size);
                            isFirst = false;
                        } catch (Exception e) {
                            LLog.e("转换下载文件大小出错  ");
                        }
                    }
                    String downloadSize = bean.getDownLoadSize();
                    String fileSize = bean.getFileSize();
                    // Both strings come from formatSize, so the text reads like "1.5 MB/3.0 MB".
                    mTvProgress.setText(downloadSize + "/" + fileSize);
                    try {
                        int progressInt = bean.getProgressInt();
                        if (mSbDownLoad != null) {
                            mSbDownLoad.setProgressSize(progressInt);
                        }
                    } catch (Exception e) {
                        LLog.e("转换下载进度出错 ");
                    }
                    break;
                case 65553:// 下载完成
                    mTvProgress.setText(bean.getDownLoadSize() + "/" + bean.getFileSize());
                    // size is 0 when the maximum was never set, and then the bar is left as it is.
                    if (size != 0) {
                        mSbDownLoad.setProgressSize(size);
                    }
                    //发送一个安装的意图
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = getApkFile(LSDK.getInstance().mActivity);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From Android 7 on, a file URI can't be handed to another app, so the
                        // installer gets a content URI plus read permission; the authority is the
                        // package name plus ".fileProvider" and has to match a provider the app
                        // declares.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(LSDK.getInstance().mActivity, LSDK.getInstance().mActivity.getPackageName() + ".fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Older versions take a plain file URI; NEW_TASK is set through setFlags,
                        // which replaces the flags rather than adding to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    LSDK.getInstance().mActivity.startActivity(intent);
                    LSDK.getInstance().mActivity.finish();
                    // After handing off to the installer, the activity is finished and the process
                    // is killed, so nothing after these calls runs.
                    android.os.Process.killProcess(android.os.Process.myPid());// 终止进程
                    System.exit(0);
                    break;
            }
        }
    }

    public void downLoadApkFile(final Context context, String apkUrl) {
        SDKInterface service = RetrofitUtil.getInstance().downLoadRetrofit().create(SDKInterface.class);
        Call<ResponseBody> call = service.downLoadApkFile(apkUrl);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    if (response.isSuccessful()) {// 写入文件到本地
                        // A failed write dismisses the dialog and shows the toast; the body is
                        // closed afterwards in either case.
                        if (!writeResponseBodyToDisk(context, response.body())) {
                            downLoadFailed();
                        }
                        if (response.body() != null) {
                            response.body().close();
                        }
                    } else {
                        LLog.e("RetrofitUtil -> 下载apk文件失败 ,onResponse is failed!");
                        downLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LLog.e("RetrofitUtil -> 下载apk文件失败。");
                downLoadFailed();
            }
        });
    }

    // 下载失败：关闭对话框并提示（两者都会切到主线程），再次登录时可重新下载
    private void downLoadFailed() {
        dismiss();
        ToastUtil.toastMsg(LSDK.getInstance().mActivity, "下载失败，请稍后重试");
    }

    public boolean writeResponseBodyToDisk(Context context, ResponseBody responseBody) {
        boolean written = false;
        try {
            File apkFile = getApkFile(context);
            InputStream is = null;
            OutputStream os = null;
            try {
                // Reads up to 4096 bytes at a time and posts one progress message per chunk, so a
                // 1,048,576-byte body yields at least 256 progress messages before the completion
                // one.
                byte[] fileReader = new byte[4096];
                long fileSize = responseBody.contentLength();
                long hasRead = 0;
                String fileSizeStr = formatSize(fileSize);
                is = responseBody.byteStream();
                os = new FileOutputStream(apkFile);
                for (; ; ) {
                    int read = is.read(fileReader);
                    if (read == -1) {
                        break;
                    } else {
                        os.write(fileReader, 0, read);
                        hasRead += read;
                        String readSizeStr = formatSize(hasRead);
                        // Each message gets its own bean, so the handler never sees values changed
                        // later by this loop.
                        DownLoadBean bean = new DownLoadBean(fileSizeStr, readSizeStr, fileSize, hasRead);
                        Message msg = Message.obtain();
                        msg.what = 65552;
                        msg.obj = bean;
                        downLoadHandler.sendMessage(msg);
                    }
                }
                os.flush();
                String readSizeStr = formatSize(hasRead);
                // The completion bean carries only the formatted sizes; refreshDialog fills the
                // bar from the size saved by the first progress message.
                DownLoadBean bean = new DownLoadBean(fileSizeStr, readSizeStr);
                Message msg = Message.obtain();
                msg.what = 65553;
                msg.obj = bean;
                downLoadHandler.sendMessage(msg);
                written = true;
            } catch (IOException e) {
                // An I/O error while reading or writing returns false, but the finally block still
                // closes both streams; an error from close itself is caught by the outer catch.
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
        return written;
    }

    private String formatSize(long size) {
        // Returns an empty string when no context is held.
        String sizeStr = "";
        if (mContext != null) {
            sizeStr = Formatter.formatFileSize(mContext, size);
        }
        return sizeStr;
    }

    public static File getApkFile(Context context) {
        if (context == null) {
            // With no context there is no file. The completion step rebuilds this path from the
            // SDK activity rather than from the context the writer used.
            return null;
        } else {
            // 应用自己的外部文件目录，其他应用无法替换安装包
            return new File(context.getExternalFilesDir(null), LUtils.getCurrentAppName(context) + ".apk");
        }
    }
}
