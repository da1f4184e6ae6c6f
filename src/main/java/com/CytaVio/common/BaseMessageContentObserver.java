/*
 * Watches SMS content changes and, once READ_SMS is granted, pulls a six-digit code from the
 * newest inbox message and posts it to a MessageHandler. The constructor asks for the permission
 * only when the context is a BaseActivity, so with any other context the flag stays false and
 * onChange does nothing. A found code travels as message 2457 with the code string as its object.
 */
package com.CytaVio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.CytaVio.module.BaseActivity;
import com.CytaVio.utils.PermissionsUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseMessageContentObserver extends ContentObserver {
    private Context mContext;
    private Handler mHandler;
    private String code;

    /**
     * Written by the permission callbacks and read in onChange; stays false until the grant
     * callback fires.
     */
    boolean isPermissionGranted = false;

    public BaseMessageContentObserver(Context context, MessageHandler handler) {
        super(handler);
        mContext = context;
        mHandler = handler;
        if (mContext != null && mContext instanceof BaseActivity) {
            PermissionsUtil.requestPermissionAndRejectRemind((Activity) mContext, Manifest.permission.READ_SMS, "拒绝该权限，将无法使用验证码自动填充功能", new PermissionsUtil.IOnPermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    isPermissionGranted = true;
                }

                @Override
                public void onPermissionDenied() {
                    isPermissionGranted = false;
                }
            });
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (isPermissionGranted) {
            readSMSMessageAndSendToHandler(uri);
        }
    }


    private void readSMSMessageAndSendToHandler(Uri uri) {
        String SMS_URI_INBOX = "content://sms/inbox";
        // Changes reported on the raw URI are skipped; any other URI triggers a fresh query of the
        // inbox.
        if (!uri.toString().equals("content://sms/raw")) {
            Uri inboxUri = Uri.parse(SMS_URI_INBOX);
            // Sorting by date descending makes moveToFirst land on the newest message, so only
            // that one is examined.
            Cursor cursor = mContext.getContentResolver().query(inboxUri, null, null, null, "date desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex("address"));
                    String body = cursor.getString(cursor.getColumnIndex("body"));
                    if (body.contains("可以游戏")) {
                        // Takes the first run of six digits, e.g. a body holding "1234567" yields
                        // "123456"; with no such run nothing is sent.
                        String regEx = "(\\d{6})";
                        Pattern pattern = Pattern.compile(regEx);
                        Matcher matcher = pattern.matcher(body);
                        if (matcher.find()) {
                            code = matcher.group(0);
                            Message msg = Message.obtain();
                            msg.what = 2457;
                            msg.obj = code;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                cursor.close();
            }
        }
    }

}
