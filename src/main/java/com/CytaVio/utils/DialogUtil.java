/*
 * Builds, shows and tears down modal Android dialogs for an in-game floating overlay: a hide
 * confirmation, a full-screen menu, several tip prompts, a share sheet and a QR-code window. Each
 * dialog and its inflated view live in a pair of static fields. A show call inflates and wires
 * them only when that pair is empty, so a second call while the dialog is up reshows the same
 * instance with the text and listener from the first call. Closing nulls the pair again, mostly
 * through the shared clearOnDismiss listener, so the next show rebuilds against the caller's
 * Activity. Layout, view and style ids are looked up by name through MResources at build time, and
 * results reach callers through small listener interfaces.
 */
package com.CytaVio.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.CytaVio.config.AppConfig;

public class DialogUtil {
    /**
     * Cached hide-confirmation dialog and its view. Both are null until showHideFloatDialog builds
     * them, and null again after clearOnDismiss runs.
     */
    static Dialog hideAlertDialog;
    private static View hideFloatView;
    /**
     * Cached full-screen menu dialog and view, built and cleared the same way.
     */
    static Dialog FloatMenuAlertDialog;
    private static View floatMenuView;
    /**
     * Tip slots: mTipDialog belongs to the listener-only showTipDialog overload. mTipDialog2 is
     * shared by the custom-label and button-less overloads, and mTipDialog3 by both
     * showTipTwoDialog overloads.
     */
    static Dialog mTipDialog;
    static Dialog mTipDialog2;
    static Dialog mTipDialog3;
    static View mTipView;
    static View mTipView2;
    static View mTipView3;
    /**
     * Set true only by the ensure button, just before it dismisses. It is reset to false by each
     * showHideFloatDialog call and by the cancel button. The dismiss listener reads it to decide
     * whether a close counts as a cancel.
     */
    public static boolean isensure = false;


    /**
     * Share sheet pair. Only the view decides whether showShareDialog rebuilds.
     */
    static Dialog mShareDialog;
    static View   mShareView;

    /**
     * QR-code window pair. It is likewise rebuilt only when the view is null.
     */
    static Dialog mPublicAccountDialog;
    static View   mPublicAccountView;


    /** Forgets the cached dialog that was closed, however it was closed, so the next call builds it anew. */
    private static final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Compares by identity against each cached dialog. A dialog closed after its field was
            // already nulled or replaced matches nothing, so the current caches stay untouched.
            if (dialog == hideAlertDialog) {
                hideAlertDialog = null;
                hideFloatView = null;
            } else if (dialog == FloatMenuAlertDialog) {
                FloatMenuAlertDialog = null;
                floatMenuView = null;
            } else if (dialog == mTipDialog2) {
                mTipDialog2 = null;
                mTipView2 = null;
            } else if (dialog == mTipDialog3) {
                mTipDialog3 = null;
                mTipView3 = null;
            }
        }
    };

    /**
     * Callbacks of the hide-float prompt: ensure after the confirm button, cancel after the cancel
     * button or any other close.
     */
    public interface ConditionListener {
        void cancel();
        void ensure();
    }

    /**隐藏悬浮窗确认弹框*/
    public static void showHideFloatDialog(@NonNull Context context, @NonNull final ConditionListener listener){
        // Cleared first, so a true left over from an earlier confirmation cannot suppress the
        // cancel report for this showing.
        isensure = false;
         // The view and dialog are reused only while shown; a dismissal clears them, so the next
         // call builds them with its own Activity and listener.
         if (hideFloatView == null && hideAlertDialog == null) {
             hideFloatView = LayoutInflater.from(context).inflate(MResources.getLayoutId(context,"l_dialog_hide_float_view"), null,false);
             TextView cancel = (TextView) hideFloatView.findViewById(MResources.getId(context,"l_dialog_hide_float_cancel"));
             TextView ensure = (TextView) hideFloatView.findViewById(MResources.getId(context,"l_dialog_hide_float_ensure"));
             cancel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // cancel() is reported here, so this dismissal only clears the cache and
                     // the listener hears of the click once.
                     isensure = false;
                     if (listener != null) {
                         listener.cancel();
                     }
                     if (hideAlertDialog != null) {
                         hideAlertDialog.setOnDismissListener(clearOnDismiss);
                         hideAlertDialog.dismiss();
                     }
                 }
             });
             ensure.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     // Must be set before dismiss(), because the dismiss listener checks it. With
                     // it true, the close is not reported as a cancel, and ensure() follows.
                     isensure  = true;
                     if (hideAlertDialog != null) {
                         hideAlertDialog.dismiss();
                     }
                     if (listener != null) {
                         listener.ensure();
                     }
                 }
             });

             // The TYPE_APPLICATION window set below needs an Activity window token, so context
             // has to be an Activity for show() to succeed.
             hideAlertDialog = new Dialog(context,MResources.getStyleId(context,"OkGame_float_MyDialog"));
             hideAlertDialog.setContentView(hideFloatView);
             Window window = hideAlertDialog.getWindow();
             window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
             // Dims what lies behind by 60 percent. The menu uses a lighter 0.1.
             window.setDimAmount(0.6f);
             window.setWindowAnimations(MResources.getStyleId(context,"OkGame_float_animation"));
             // Runs on every close, including back and programmatic dismissal. It clears the
             // cache, then reports cancel unless the ensure button set isensure. Example: calling
             // dismissHideFloatDialog() while the prompt is shown leaves isensure false, so
             // listener.cancel() is called.
             hideAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                 @Override
                 public void onDismiss(DialogInterface dialog) {
                     clearOnDismiss.onDismiss(dialog);
                     if (listener!=null&&!isensure){
                         listener.cancel();
                     }
                 }
             });
         }
        // On a repeated call while the prompt is open, this reshows the instance built earlier,
        // which is still bound to the first caller's listener.
        hideAlertDialog.show();
    }

    /**
     * Returns false both when the dialog was never built and after a dismissal, since the dismiss
     * listener nulls the field.
     */
    public static boolean isHideFloatViewDialogShowing(){
        if (hideAlertDialog != null && hideAlertDialog.isShowing()){
            return true;
        }
        return false;
    }
    /**
     * Goes through the dismiss listener, so the caller's listener hears cancel() unless ensure was
     * just clicked.
     */
    public static void dismissHideFloatDialog(){
        if (hideAlertDialog != null && hideAlertDialog.isShowing()){
            hideAlertDialog.dismiss();
        }
    }



    /**
     * Menu callbacks. The four click methods leave the menu open, and onDismiss fires once per
     * close, however it happens.
     */
    public interface OnMenuClickListener {
        void accountClick();
        void customServiceClick();
        void giftBagClick();
        void exitClick();
        void onDismiss();
    }
    /**
     * Converts density-independent pixels to pixels, rounding positive values to the nearest
     * integer by adding 0.5 before truncation. Example: 3 dp at density 2.625 gives 7.875 + 0.5 =
     * 8.375, which is cast to 8.
     */
    private static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**全屏遮罩的浮动菜单*/
    public static void showFloatMenuDialog(@NonNull Context context,@NonNull final OnMenuClickListener listener){

        // The menu is rebuilt when either cached object is missing, as after every dismissal. The
        // account text, version label and listener are captured at that moment.
        if (floatMenuView == null||FloatMenuAlertDialog == null) {
            floatMenuView = LayoutInflater.from(context).inflate(MResources.getLayoutId(context,"l_float_menu"), null,false);

            ImageView imgAccount =(ImageView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_img_account"));
            ImageView imgGiftBag =(ImageView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_img_gift_bag"));
            ImageView imgCustomServer =(ImageView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_img_custom_service"));
            ImageView imgExit = (ImageView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_img_exit"));

            FrameLayout flLayout = (FrameLayout) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_close"));

            TextView customServer = (TextView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_tv_account"));
            TextView versionTv = (TextView) floatMenuView.findViewById(MResources.getId(context,"l_float_menu_version"));

            // The account name is read from AppConfig when the menu is built. A change while the
            // menu is open does not appear until the menu is rebuilt.
            customServer.setText("当前账号: " + AppConfig.account);

            // The label comes from the okSdkVersion meta-data. An empty or missing value falls
            // back to the fixed v5.4 label.
            String sdkVersion = LUtils.getMeteData(context.getApplicationContext(), "okSdkVersion");
            if (!TextUtils.isEmpty(sdkVersion)) {
                versionTv.setText("v" + sdkVersion);
            } else {
                versionTv.setText("v5.4");
            }

            // Item clicks only forward to the listener. Closing is left to the close frame, an
            // outside touch or the caller.
            imgAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.accountClick();
                    }
                }
            });

            imgCustomServer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.customServiceClick();
                    }
                }
            });

            imgExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.exitClick();
                    }
                }
            });

            imgGiftBag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.giftBagClick();
                    }
                }
            });
            // The close frame is the only control in the menu that dismisses it. The dismiss
            // listener then clears the cache and reports onDismiss.
            flLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FloatMenuAlertDialog != null) {
                        FloatMenuAlertDialog.dismiss();
                    }
                }
            });


            FloatMenuAlertDialog = new Dialog(context,MResources.getStyleId(context,"OkGame_float_MyDialog"));
            FloatMenuAlertDialog.setContentView(floatMenuView);
            // An outside touch also closes the menu and goes through the same dismiss listener.
            FloatMenuAlertDialog.setCanceledOnTouchOutside(true);
            Window window = FloatMenuAlertDialog.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            // A light dim, so the screen behind stays mostly visible.
            window.setDimAmount(0.1f);
            window.setWindowAnimations(MResources.getStyleId(context,"OkGame_float_animation"));

            // Called for every dismissal of the menu, which also clears the cache.
            FloatMenuAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearOnDismiss.onDismiss(dialog);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });
        }
        FloatMenuAlertDialog.show();
    }

    public static boolean isFloatMenuDialogShowing(){
        if (FloatMenuAlertDialog != null && FloatMenuAlertDialog.isShowing()){
            return true;
        }
        return false;
    }

    /**
     * Triggers the dismiss listener, so listener.onDismiss() also runs for this close.
     */
    public static void dismissFloatMenuDialog(){
        if (FloatMenuAlertDialog != null && FloatMenuAlertDialog.isShowing()){
            FloatMenuAlertDialog.dismiss();
        }
    }




    /**
     * Single callback for the basic tip dialog. A close by the cancel button, an outside touch or
     * back reports nothing.
     */
    public interface OnTipEnsureListener {
        void ensure();
    }
    /**60%透明度的屏幕中心可关闭的提示弹框*/
    public static void showTipDialog(@NonNull final Activity activity, @NonNull String message, @NonNull final OnTipEnsureListener listener){

        // The message and listener are bound only when both fields are null. A call while a tip is
        // open reshows it with its first message.
        if (mTipView == null && mTipDialog == null) {
            mTipView = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_tip"),null);
            TextView tip =(TextView) mTipView.findViewById(MResources.getId(activity,"l_dialog_tip_message"));
            tip.setText(message);
            TextView cancel = (TextView) mTipView.findViewById(MResources.getId(activity,"l_dialog_tip_cancel"));
            TextView ensure = (TextView) mTipView.findViewById(MResources.getId(activity,"l_dialog_tip_ensure"));

            // Closes and forgets the dialog before ensure() runs. The cancel button below does the
            // same without any callback.
            ensure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipDialog != null) {
                        mTipDialog.dismiss();
                        mTipDialog = null;
                        mTipView = null;
                    }
                    if (listener != null) {
                        listener.ensure();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipDialog != null) {
                        mTipDialog.dismiss();
                        mTipDialog = null;
                        mTipView = null;
                    }
                }
            });

            mTipDialog = new Dialog(activity,MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mTipDialog.setContentView(mTipView);
            mTipDialog.setCanceledOnTouchOutside(true);
            Window window = mTipDialog.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);
            // Handles closes by outside touch or back, which the buttons never see. It clears the
            // fields only when they are still set.
            mTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mTipDialog != null) {
                        mTipDialog.dismiss();
                        mTipDialog = null;
                        mTipView = null;
                    }
                }
            });
        }
        if (activity !=null) {
            mTipDialog.show();
        }
    }


    /**60%透明度的提示弹框，根据条件决定是否可以点击空白区域退出弹框*/
    public static void showTipDialog(@NonNull final Activity activity, @NonNull String message, @NonNull final OnCustomTipListener listener,
                                     String ensure,String cancel,boolean isCancel){

        // Shares mTipDialog2 and mTipView2 with the button-less overload below, so whichever
        // overload builds first keeps its layout, text, labels and listener until dismissed. Empty
        // or null ensure and cancel strings keep the layout's own button labels.
        if (mTipView2 == null && mTipDialog2 == null) {
            mTipView2 = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_tip"),null);
            TextView tip =(TextView) mTipView2.findViewById(MResources.getId(activity,"l_dialog_tip_message"));
            tip.setText(message);
            TextView cancelTV = (TextView) mTipView2.findViewById(MResources.getId(activity,"l_dialog_tip_cancel"));
            TextView ensureTV = (TextView) mTipView2.findViewById(MResources.getId(activity,"l_dialog_tip_ensure"));

            if (!TextUtils.isEmpty(ensure)) {
                ensureTV.setText(ensure);
            }
            if (!TextUtils.isEmpty(cancel)) {
                cancelTV.setText(cancel);
            }
            // ensure() runs before the dialog closes, while cancel() below runs after it. Both
            // paths null the fields so the next call rebuilds.
            ensureTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.ensure();
                    }
                    if (mTipDialog2 != null) {
                        mTipDialog2.dismiss();
                        mTipDialog2 = null;
                        mTipView2 = null;
                    }
                }
            });
            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipDialog2 != null) {
                        mTipDialog2.dismiss();
                        mTipDialog2 = null;
                        mTipView2 = null;
                    }
                    if (listener != null) {
                        listener.cancel();
                    }
                }
            });

            mTipDialog2 = new Dialog(activity,MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mTipDialog2.setContentView(mTipView2);
            // With isCancel false, both outside touch and back are blocked, leaving the two
            // buttons as the only way out. With it true, closing by outside touch reports neither
            // callback.
            if (isCancel) {
                mTipDialog2.setCanceledOnTouchOutside(true);
            }else {
                mTipDialog2.setCanceledOnTouchOutside(false);
                mTipDialog2.setCancelable(false);
            }
            // Clears the pair after outside-touch or back closes; the buttons null it themselves.
            mTipDialog2.setOnDismissListener(clearOnDismiss);
            Window window = mTipDialog2.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);

        }
        if (activity !=null){
            mTipDialog2.show();
        }
    }

    /**60%透明度的提示弹框*/
    public static void showTipDialog(@NonNull final Activity activity, @NonNull String message, boolean isCancel){

        // Uses the emulator tip layout with only a message, and no click handlers are set here.
        // With isCancel false the user cannot close it, and it stays until mTipDialog2 is
        // dismissed from code.
        if (mTipView2 == null && mTipDialog2 == null) {
            mTipView2 = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_tip_emulator"),null);
            TextView tip =(TextView) mTipView2.findViewById(MResources.getId(activity,"l_dialog_tip_emulator_message"));
            tip.setText(message);



            mTipDialog2 = new Dialog(activity,MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mTipDialog2.setContentView(mTipView2);
            if (isCancel) {
                mTipDialog2.setCanceledOnTouchOutside(true);
            }else {
                mTipDialog2.setCanceledOnTouchOutside(false);
                mTipDialog2.setCancelable(false);
            }
            mTipDialog2.setOnDismissListener(clearOnDismiss);
            Window window = mTipDialog2.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);

        }
        if (activity !=null){
            mTipDialog2.show();
        }
    }



    /**单按钮的提示弹框，不可取消*/
    public static void showTipTwoDialog(@NonNull final Activity activity, @NonNull String message, @NonNull final OnTipEnsureListener listener,String ensure){

        // Both showTipTwoDialog overloads share mTipDialog3 and mTipView3. The first one to build
        // the dialog fixes its message, label, listener and cancel behaviour until it is dismissed.
        if (mTipView3 == null && mTipDialog3 == null) {
            // Built from the single-button layout. The message, label and listener all come from
            // this first call.
            mTipView3 = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_tip_two"),null);
            TextView tip =(TextView) mTipView3.findViewById(MResources.getId(activity,"l_dialog_tip_two_message"));
            tip.setText(message);
            TextView ensureTV = (TextView) mTipView3.findViewById(MResources.getId(activity,"l_dialog_tip_two_ensure"));

            if (!TextUtils.isEmpty(ensure)) {
                ensureTV.setText(ensure);
            }
            // Clears the fields before ensure() runs, so a showTipTwoDialog call made inside
            // ensure() builds a new dialog rather than reshowing the closed one.
            ensureTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipDialog3 != null) {
                        mTipDialog3.dismiss();
                        mTipDialog3 = null;
                        mTipView3 = null;
                    }
                    if (listener != null) {
                        listener.ensure();
                    }
                }
            });


            mTipDialog3 = new Dialog(activity,MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mTipDialog3.setContentView(mTipView3);

           // It cannot be cancelled, so the ensure button is the only way out.
           mTipDialog3.setCanceledOnTouchOutside(false);
           mTipDialog3.setCancelable(false);

            // Covers closes not made by the ensure button. After that button the fields are
            // already null, so nothing matches.
            mTipDialog3.setOnDismissListener(clearOnDismiss);
            Window window = mTipDialog3.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);

        }
        // Reshows the existing instance when one is already built.
        mTipDialog3.show();
    }


    /**单按钮的提示弹框，根据条件决定是否可以点击空白区域退出弹框*/
    public static void showTipTwoDialog(@NonNull final Activity activity, @NonNull String message, @NonNull final OnTipEnsureListener listener,String ensure,boolean isCancel){

        // Same build as the overload above, except that isCancel chooses the cancel behaviour. A
        // close by outside touch or back reports nothing to the listener.
        if (mTipView3 == null && mTipDialog3 == null) {
            mTipView3 = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_tip_two"),null);
            TextView tip =(TextView) mTipView3.findViewById(MResources.getId(activity,"l_dialog_tip_two_message"));
            tip.setText(message);
            TextView ensureTV = (TextView) mTipView3.findViewById(MResources.getId(activity,"l_dialog_tip_two_ensure"));

            if (!TextUtils.isEmpty(ensure)) {
                ensureTV.setText(ensure);
            }
            ensureTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mTipDialog3 != null) {
                        mTipDialog3.dismiss();
                        mTipDialog3 = null;
                        mTipView3 = null;
                    }
                    if (listener != null) {
                        listener.ensure();
                    }
                }
            });


            mTipDialog3 = new Dialog(activity,MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mTipDialog3.setContentView(mTipView3);
           // When isCancel is true, an outside touch or back also closes it.
           if (isCancel) {
               mTipDialog3.setCanceledOnTouchOutside(true);
           }else {
               mTipDialog3.setCanceledOnTouchOutside(false);
               mTipDialog3.setCancelable(false);
           }

            mTipDialog3.setOnDismissListener(clearOnDismiss);
            Window window = mTipDialog3.getWindow();
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);

        }
        mTipDialog3.show();
    }





    /**
     * Two-button callbacks used by the custom-label showTipDialog overload.
     */
    public interface OnCustomTipListener {
        void ensure();
        void cancel();
    }


    //-------------------------顯示和隱藏分享對話框-----------------
    public static void showShareDialog(@NonNull final Activity activity, @NonNull final IShareListener listener){
        // Returns without showing anything when either argument is null.
        if(activity == null || listener == null) return;

        // Rebuilding depends on mShareView alone. Both the button handler and the dismiss listener
        // null it, so each showing after a close starts from a fresh view bound to the current
        // listener.
        if(mShareView == null) {
            mShareView = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_share"),null);
            FrameLayout share2qq       = (FrameLayout) mShareView.findViewById(MResources.getId(activity,"id_share_to_qq"));
            FrameLayout share2QZone    = (FrameLayout) mShareView.findViewById(MResources.getId(activity,"id_share_to_qqZone"));
            FrameLayout share2Friend   = (FrameLayout) mShareView.findViewById(MResources.getId(activity,"id_share_to_weChat"));
            FrameLayout share2Moment   = (FrameLayout) mShareView.findViewById(MResources.getId(activity,"id_share_to_moments"));
            FrameLayout share2Weibo    = (FrameLayout) mShareView.findViewById(MResources.getId(activity,"id_share_to_weiBo"));

            mShareDialog = new Dialog(activity, MResources.getStyleId(activity,"OkGame_float_MyDialog"));
            mShareDialog.setContentView(mShareView);
            // Runs for every close, including back and outside touch, and clears both fields.
            mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(mShareView != null) {
                        mShareView = null;
                    }
                    if(mShareDialog != null) {
                        mShareDialog.dismiss();
                        mShareDialog = null;
                    }
                }
            });
            Window window = mShareDialog.getWindow();
            // Anchors the sheet to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);

            //添加监听器
            dispatchClickShareButtonResponse(share2qq,     mShareDialog, listener);
            // Every button gets the same kind of handler, which tells the targets apart by view
            // id.
            dispatchClickShareButtonResponse(share2QZone , mShareDialog, listener);
            dispatchClickShareButtonResponse(share2Friend, mShareDialog, listener);
            dispatchClickShareButtonResponse(share2Moment, mShareDialog, listener);
            dispatchClickShareButtonResponse(share2Weibo , mShareDialog, listener);
        }
        mShareDialog.show();
    }

    /**
     * Installs a click handler that resolves each share target's id by name at click time and
     * compares it with the clicked view's id. A match calls the corresponding listener method.
     * Whatever the id, the view cache is cleared and the dialog closes, so an unmatched id just
     * closes the sheet. A null view or dialog leaves the view without a handler.
     */
    private static void dispatchClickShareButtonResponse(final View view, final Dialog dialog, final IShareListener listener){
        if(view == null || dialog == null) return;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v_) {
                int buttonId = v_.getId();
                if(buttonId == MResources.resourceId(view.getContext(),"id_share_to_qq","id")){
                    if(listener != null){
                        listener.shareToQQ();
                    }

                }else if (buttonId == MResources.resourceId(view.getContext(),"id_share_to_qqZone","id")){
                    if(listener != null){
                        listener.shareToQQZone();
                    }
                }else if(buttonId == MResources.resourceId(view.getContext(),"id_share_to_weChat","id")){
                    if(listener != null){
                        listener.shareToWxFriend();
                    }
                }else if(buttonId == MResources.resourceId(view.getContext(),"id_share_to_moments","id")){
                    if(listener != null){
                        listener.shareToWxMoments();
                    }
                }else if(buttonId ==  MResources.resourceId(view.getContext(),"id_share_to_weiBo","id")){
                    if(listener != null){
                        listener.shareToWeibo();
                    }
                }
                if(mShareView != null){
                    mShareView = null;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Share targets, one callback per button in the share layout.
     */
    public interface IShareListener{
        void shareToWxFriend();
        void shareToWxMoments();
        void shareToQQ();
        void shareToQQZone();
        void shareToWeibo();
    }


    //--------------------显示和隐藏公众号二维码图片窗
    public static void showPublicAccountDialog(@NonNull final Activity activity, final Bitmap qrCodeBitmap) {
        // Nothing is shown without both an Activity and a bitmap.
        if (activity == null || qrCodeBitmap == null) return;
        // The bitmap is bound only when the view is built. A call with a different bitmap while
        // the window is open keeps showing the first one.
        if (mPublicAccountView == null) {
            mPublicAccountView = LayoutInflater.from(activity).inflate(MResources.getLayoutId(activity,"l_dialog_public_account"), null);
            ImageView iv = (ImageView) mPublicAccountView.findViewById(MResources.getId(activity,"id_dialog_public_account_img"));
            FrameLayout btn_saveToAlum = (FrameLayout) mPublicAccountView.findViewById(MResources.getId(activity,"id_dialog_public_account_save"));
            FrameLayout btn_close = (FrameLayout) mPublicAccountView.findViewById(MResources.getId(activity,"id_dialog_public_account_close"));

            iv.setImageBitmap(qrCodeBitmap);

            // Saving keeps the window open and passes the helper the captured bitmap together with
            // a message string.
            btn_saveToAlum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveFileToDisk.saveBitmapForSdCard(activity, qrCodeBitmap, "图片已保存到相册");
                }
            });

            // Clears both fields itself before dismissing, so the dismiss listener finds them
            // already null.
            btn_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mPublicAccountView != null) {
                        mPublicAccountView = null;
                    }
                    if(mPublicAccountDialog != null) {
                        mPublicAccountDialog.dismiss();
                        mPublicAccountDialog = null;
                    }
                }
            });

            mPublicAccountDialog = new Dialog(activity, MResources.getStyleId(activity, "OkGame_float_MyDialog"));
            mPublicAccountDialog.setContentView(mPublicAccountView);
            // Back closes the window but a touch outside does not. Either way, the dismiss
            // listener clears the pair.
            mPublicAccountDialog.setCanceledOnTouchOutside(false);
            mPublicAccountDialog.setCancelable(true);
            mPublicAccountDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mPublicAccountView != null) {
                        mPublicAccountView = null;
                    }
                    if (mPublicAccountDialog != null) {
                        mPublicAccountDialog.dismiss();
                        mPublicAccountDialog = null;
                    }
                }
            });
            Window window = mPublicAccountDialog.getWindow();
            // Centred on screen, unlike the bottom-anchored share sheet.
            window.setGravity(Gravity.CENTER);
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            window.setDimAmount(0.6f);
        }

        mPublicAccountDialog.show();
    }
}
