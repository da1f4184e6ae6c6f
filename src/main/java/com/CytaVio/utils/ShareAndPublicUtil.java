/*
 * Fetches share content from the server, lets the user pick a target app in a dialog, and launches
 * that app with an explicit ACTION_SEND intent, a moments intent carrying a downloaded image, or
 * an ACTION_VIEW deep link, each started for result with request codes 16 to 20. The hosting
 * Activity is expected to pass the request code of the returning result to shareCallBack, which
 * maps it back to a channel, notifies the IShareCallback stored by share and posts a share log
 * using mShareId. share must therefore run on the same instance before shareCallBack, or the log
 * is skipped. wxPublicAccount is separate: it fetches an image URL, downloads the image and shows
 * it in a dialog.
 */
package com.CytaVio.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.CytaVio.common.IShareCallback;
import com.CytaVio.config.AppConfig;
import com.CytaVio.remote.bean.PublicAccountDao;
import com.CytaVio.remote.bean.ShareBeanDao;
import com.CytaVio.remote.http.RequestParamsFactory;
import com.CytaVio.remote.retrofit.progress.ProgressSubscriber;
import com.CytaVio.remote.retrofit.progress.SubscriberOnNextListener;
import com.CytaVio.remote.retrofit.util.RetrofitUtil;
import com.CytaVio.remote.retrofit.util.TransformUtil;
import com.CytaVio.user.UserManager;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 分享和公众号工具類
 */

public class ShareAndPublicUtil {

    /** 分享id */
    String mShareId;
    /** 分享結果回调 */
    private IShareCallback mShareCallback = null;

    /**
     * 打開分享彈窗
     *
     * @param activity
     */
    public void share(final Activity activity, IShareCallback shareCallback) {

        // Kept so shareCallBack can report the chosen channel later; each call to share replaces
        // the callback from the previous call.
        mShareCallback = shareCallback;

        String uid = UserManager.getInstance().getUser().getUid();

        // Each request in this class builds its parameters the same way, passing the factory's
        // parameters and the key formed by concatenating EncryptToken and appKey.
        String params = TransformUtil.getParams(RequestParamsFactory.getGetShare(), AppConfig.EncryptToken + AppConfig.appKey);

        Subscription subscription = RetrofitUtil.getInstance().getShare(params, uid, new ProgressSubscriber<String>(false, activity, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {

                // An empty response body is ignored without any toast or dialog.
                if (!TextUtils.isEmpty(s)) {

                    Gson gson = new Gson();
                    ShareBeanDao shareBeanDao = gson.fromJson(s, ShareBeanDao.class);

                    if (shareBeanDao != null) {

                        // Saved for shareCallBack; if the response has no share id, later results
                        // are neither reported nor logged.
                        mShareId = shareBeanDao.getShareId();

                        final String shareMsg = shareBeanDao.getShareMsg();

                        final String sharePic = shareBeanDao.getSharePic();

                        final StringBuilder builder = new StringBuilder(shareMsg);

                        // One Intent is captured by every dialog handler; each handler sets the
                        // component, type and text before launching it.
                        final Intent intent = new Intent(Intent.ACTION_SEND);

                        // Every handler first checks that its target package is installed and
                        // otherwise toasts and returns; the request codes passed here (16, 17, 18,
                        // 20, plus 19 from startWXMomentsShare) are exactly the cases
                        // shareCallBack handles.
                        DialogUtil.showShareDialog(activity, new DialogUtil.IShareListener() {

                            @Override
                            public void shareToQQ() {

                                if (isInstallAppInPhone(activity, "com.tencent.mobileqq")) {

                                    ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                    intent.setComponent(componentName);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

                                    // Request code 16 is mapped back to the QQ type in
                                    // shareCallBack.
                                    activity.startActivityForResult(intent, 16);
                                } else {

                                    ToastUtil.toastMsg(activity, "手机未安装QQ");
                                    return;
                                }
                            }

                            @Override
                            public void shareToQQZone() {

                                if (isInstallAppInPhone(activity, "com.qzone")) {

                                    ComponentName com = new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
                                    intent.setComponent(com);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

                                    activity.startActivityForResult(intent, 17);
                                } else {

                                    ToastUtil.toastMsg(activity, "手机未安装QQ空间");
                                    return;
                                }
                            }

                            @Override
                            public void shareToWxFriend() {

                                if (isInstallAppInPhone(activity, "com.tencent.mm")) {

                                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());

                                    activity.startActivityForResult(intent, 18);
                                } else {

                                    ToastUtil.toastMsg(activity, "手机未安装微信");
                                    return;
                                }
                            }

                            @Override
                            public void shareToWxMoments() {

                                // This channel shares an image as well as text, so the launch
                                // happens only after sharePic is downloaded, asynchronously and
                                // with request code 19.
                                if (isInstallAppInPhone(activity, "com.tencent.mm")) {

                                    //启动微信朋友圈
                                    startWXMomentsShare(activity, builder.toString(), sharePic);
                                } else {

                                    ToastUtil.toastMsg(activity, "手机未安装微信");
                                    return;
                                }
                            }

                            @Override
                            public void shareToWeibo() {

                                if (isInstallAppInPhone(activity, "com.sina.weibo")) {

                                    // This handler turns the shared intent into ACTION_VIEW with a
                                    // deep-link URI, so the text travels URL-encoded as the
                                    // content query parameter; for example a space becomes a plus
                                    // sign.
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);

                                    String content = URLEncoder.encode(builder.toString());
                                    intent.setData(Uri.parse("sinaweibo://sendweibo?content=" + content));
                                    activity.startActivityForResult(intent, 20);
                                } else {

                                    ToastUtil.toastMsg(activity, "手机未安装新浪微博");
                                    return;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {

                // On a failed request the message is toasted and no dialog opens.
                ToastUtil.toastMsg(activity, errorMsg);
            }
        }));

        CompositeSubscription compositeSubscription = new CompositeSubscription();

        compositeSubscription.add(subscription);
    }

    /**
     * 下載分享圖片並分享到微信朋友圈
     */
    final void startWXMomentsShare(final Activity activity, final String content, String sharePic) {

        // If the download fails its message is shown and no share activity starts.
        RetrofitUtil.getInstance().downLoadImage(activity, sharePic, new RetrofitUtil.IMomentsImageCallback() {
            @Override
            public void imageSuccess(Bitmap bitmap) {

                // insertImage stores the bitmap in the shared MediaStore image collection and
                // returns its content URI as a string, or null on failure; null is routed to
                // imageFailed so the user sees the same toast path.
                String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
                if (url == null) {
                    imageFailed("保存分享图片失败");
                    return;
                }

                Uri uri = Uri.parse(url);

                Intent intent = new Intent(Intent.ACTION_SEND);

                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);

                //分享的文字内容
                intent.putExtra("Kdescription", content);

                // The text is also put under EXTRA_TEXT, so a receiver reading the standard extra
                // still gets it.
                intent.putExtra(Intent.EXTRA_TEXT, content);

                // The stored image is attached by its content URI, so the receiving app reads it
                // from MediaStore rather than from this process.
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                intent.setType("image/*;text/plain");

                // Request code 19 is the moments case in shareCallBack.
                activity.startActivityForResult(intent, 19);
            }

            @Override
            public void imageFailed(String errorMsg) {

                ToastUtil.toastMsg(activity, errorMsg);
            }
        });
    }

    /**
     * 檢查手機上是否安裝了指定的軟體
     *
     * @param context
     * @param packageName：应用包名
     * @return 是否已安裝
     */
    public boolean isInstallAppInPhone(Activity context, String packageName) {

        // A null activity or an empty package name counts as not installed.
        if (context == null || TextUtils.isEmpty(packageName)) {

            return false;
        }

        // Lists installed packages with no extra flags, then scans them linearly; the comparison
        // ignores case, so a name differing only in letter case still matches.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos == null) {

            return false;
        }

        for (int i = 0; i < packageInfos.size(); i++) {

            String packName = packageInfos.get(i).packageName;

            if (packName.equalsIgnoreCase(packageName)) {

                return true;
            }
        }

        return false;
    }

    /**
     * 微信公众号
     */
    public void wxPublicAccount(final Activity activity) {

        String uid = UserManager.getInstance().getUser().getUid();

        // Same parameter scheme as share, but built from the public-account request.
        String params = TransformUtil.getParams(RequestParamsFactory.getGetPublicAccountCode(), AppConfig.EncryptToken + AppConfig.appKey);

        Subscription subscription = RetrofitUtil.getInstance().getPublicAccountCode(params, uid, new ProgressSubscriber<String>(true, activity, new SubscriberOnNextListener<String>() {
            @Override
            public void onNext(String s) {

                if (!TextUtils.isEmpty(s)) {

                    LLog.e("获取公众号图片码调用成功 = " + s);

                    Gson gson = new Gson();
                    // Only the picture URL is used from the parsed response.
                    final String publicPic = gson.fromJson(s, PublicAccountDao.class).getPublicPic();

                    LLog.e("publicPic  == " + publicPic);

                    RetrofitUtil.getInstance().downLoadImage(activity, publicPic, new RetrofitUtil.IMomentsImageCallback() {
                        @Override
                        public void imageSuccess(final Bitmap bitmap) {

                            // runOnUiThread ensures the dialog is shown on the main thread,
                            // whatever thread delivers imageSuccess.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // 显示公众号图片dialog
                                    DialogUtil.showPublicAccountDialog(activity, bitmap);
                                }
                            });
                        }

                        @Override
                        public void imageFailed(String errorMsg) {

                            ToastUtil.toastMsg(activity, errorMsg);
                        }
                    });
                }
            }

            @Override
            public void onError(String errorMsg) {

                // Failures are both logged and toasted, unlike the share log request, which only
                // logs.
                LLog.e("获取公众号图片码调用失败 = " + errorMsg);

                ToastUtil.toastMsg(activity, errorMsg);
            }
        }));

        CompositeSubscription compositeSubscription = new CompositeSubscription();

        compositeSubscription.add(subscription);
    }

    /**
     * 分享成功回调记錄
     *
     * @param activity
     * @param requestCode
     */
    public void shareCallBack(Activity activity, int requestCode) {

        // Without a share id from a prior share response, nothing is reported or logged, even for
        // a matching request code.
        if (TextUtils.isEmpty(mShareId)) {

            return;
        }

        String netType = "";

        // Each handled code sets a label that is sent to the log request and reports the matching
        // enum type to the callback, if one was given.
        switch (requestCode) {

            case 16:

                netType = "QQ";

                if (mShareCallback != null) {

                    mShareCallback.shared(IShareCallback.Type.QQ);
                }
                break;
            case 17:

                netType = "QQ空间";

                if (mShareCallback != null) {

                    mShareCallback.shared(IShareCallback.Type.QQZone);
                }
                break;
            case 18:

                netType = "微信好友";

                if (mShareCallback != null) {

                    mShareCallback.shared(IShareCallback.Type.WeChat);
                }
                break;
            case 19:

                netType = "微信朋友圈";

                if (mShareCallback != null) {

                    mShareCallback.shared(IShareCallback.Type.Moments);
                }
                break;
            case 20:

                netType = "新浪微博";

                if (mShareCallback != null) {

                    mShareCallback.shared(IShareCallback.Type.WeiBo);
                }
                break;
        }

        // Any other request code leaves netType empty, so no log request is sent; for example 21
        // does nothing.
        if (!TextUtils.isEmpty(netType)) {

            String uid = UserManager.getInstance().getUser().getUid();

            // The log request carries the activity, the channel label, the share id saved by share
            // and the user id.
            String params = TransformUtil.getParams(RequestParamsFactory.getShareLog(activity, netType, mShareId, uid), AppConfig.EncryptToken + AppConfig.appKey);

            Subscription subscription = RetrofitUtil.getInstance().shareLog(params, uid, new ProgressSubscriber<String>(false, activity, new SubscriberOnNextListener<String>() {
                @Override
                public void onNext(String s) {

                    // The log result is written only to the log and never shown to the user.
                    LLog.e("分享记录接口调用成功");
                }

                @Override
                public void onError(String errorMsg) {

                    LLog.e("分享记录接口调用失败 = " + errorMsg);
                }
            }));

            CompositeSubscription compositeSubscription = new CompositeSubscription();

            compositeSubscription.add(subscription);
        }
    }
}
