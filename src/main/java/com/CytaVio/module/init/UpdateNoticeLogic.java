/*
 * Turns the update flag of an UpdateDao into a silent go-ahead, an optional update prompt or a
 * forced update prompt, and reports the outcome to InitListener as "success" or "update".
 * decideUpdate reads the flag and hands off to selectUpdata or coerceUpdata. When context is an
 * Activity, both build a tip dialog through DialogUtil; otherwise they build an UpdataDialog that
 * is cached in a field and shown again while it is not showing. Either dialog's download button
 * calls Downloadwebview, which opens a DownLoadDialog on the SDK's stored activity with the APK
 * path.
 */
package com.CytaVio.module.init;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.CytaVio.remote.bean.UpdateDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.DownLoadDialog;
import com.CytaVio.wight.UpdataDialog;

public class UpdateNoticeLogic {

	private final static String NOTHINGUPDATE = "0"; //不更新
	private final static String SELECTUPDATE  = "1"; //选择性更新
	private final static String MUSTUPDATE    = "2"; //必须更新
	/**
	 * Cached only when context is not an Activity; the Activity path shows a DialogUtil tip
	 * instead and leaves both fields null, so the show blocks below are skipped for it.
	 */
	public UpdataDialog updataDialog, coerceDialog;
	/**
	 * Decides which dialog kind is built and supplies every resource lookup; the no-argument
	 * constructor leaves it null.
	 */
	public Context context;
	//初始化监听
	public interface InitListener {
		/**
		 * Receives "success" when startup can go on without updating, or "update" when a download
		 * was started or a forced dialog was requested.
		 */
		void onSting(String sting);
	}
	public UpdateNoticeLogic(){}
	public UpdateNoticeLogic(Context context) {
		this.context = context;
	}
	//决定是否要更新APP
	public void decideUpdate(final UpdateDao updateModel,
							 final InitListener initListener){
		// Example: flag "1" with content and path set shows the optional prompt, and the listener
		// waits for a button; flag "3" or any other value reports "success" at once.
		try {
			// The flag is compared as a string. Any exception here, including a null flag, is
			// logged below, and the listener goes on as if there were no update.
			if(updateModel.getUpdate().equals(NOTHINGUPDATE)){
				initListener.onSting("success");
			} else if(updateModel.getUpdate().equals(SELECTUPDATE)) {
				selectUpdata(updateModel.getContent(), updateModel.getPath(), initListener);
			} else if(updateModel.getUpdate().equals(MUSTUPDATE)) {
				// For a forced update the listener gets "update" as soon as the dialog is
				// requested, not after a button press, and "success" when there is none to show.
				initListener.onSting(coerceUpdata(updateModel.getContent(), updateModel.getPath()) ? "update" : "success");
			} else {
				initListener.onSting("success");
			}
		} catch (Exception e) {
			LLog.e(" UpdateNoticeLogic --->  decideUpdate  出错   :" + e.getMessage());
			initListener.onSting("success");
		}
	}
	//弹出下载对话框
	public  void Downloadwebview(final String APK_Path){
		// The dialog belongs to LSDK's stored activity, while its theme id is resolved through
		// this object's context; any exception is only logged and no dialog appears.
		try {
			DownLoadDialog downLoadDialog = new DownLoadDialog(LSDK.getInstance().mActivity,
					MResources.resourceId(context, "OkGame_Dialog_theme", "style"),
					APK_Path);
			downLoadDialog.show();
		} catch (Exception e) {
			LLog.e(" UpdateNoticeLogic --->  Downloadwebview  出错   :" + e.getMessage());
		}
	}
	//选择是否更新APP（可忽略）
	private void selectUpdata(final String UPDATAMESAGE,
							  final String appUrl,
							  final InitListener initListener){
		// An empty message or URL shows nothing, and the listener goes on as if there were no
		// update.
		if(UPDATAMESAGE.equals("") || appUrl.equals("")){
			initListener.onSting("success");
			return;
		}
		// Neither result is sent until a button is pressed. A null content or path throws in
		// equals above, and that exception reaches decideUpdate's catch, which reports "success".
		if(updataDialog == null){
			if (context instanceof Activity) {
				// Confirm downloads and reports "update", and cancel reports "success"; nothing is
				// cached on this path, so each call shows a new tip dialog.
				DialogUtil.showTipDialog((Activity) context,
						UPDATAMESAGE,
						new DialogUtil.OnCustomTipListener() {
							@Override
							public void ensure() {
								Downloadwebview(appUrl);
								initListener.onSting("update");
							}

							@Override
							public void cancel() {
								if (updataDialog!=null)
									updataDialog.dismiss();
								initListener.onSting("success");
							}
						},"立即更新","下次更新",true);
			}else {
				updataDialog = new UpdataDialog(context,
						MResources.resourceId(context, "OkGame_Dialog_theme", "style"),
						UPDATAMESAGE,
						false,
						new UpdataDialog.UpdataListener() {
							@Override
							public void onClick(View view) {
								// Button ids are resolved by name on each click. The download
								// button leaves the dialog open, while the later button dismisses
								// it before reporting "success".
								if(view.getId() == MResources.resourceId(context, "button_updata", "id")){
									Downloadwebview(appUrl);
									initListener.onSting("update");
								} else if(view.getId() == MResources.resourceId(context, "next_button_updata", "id")){
									updataDialog.dismiss();
									initListener.onSting("success");
								}
							}
						});
			}
		}

		// Runs only for a cached UpdataDialog and leaves one that is already showing as it is.
		// Making it non-cancelable means only its buttons close it; it is then stretched to fill
		// the screen with a light 0.2 dim.
		if(updataDialog != null && (!updataDialog.isShowing())){
			updataDialog.setCancelable(false);
			updataDialog.show();
			Window dialogWindow = updataDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.dimAmount = 0.2f;
			dialogWindow.setAttributes(lp);
		}
	}
	//必须更新APP
	private boolean coerceUpdata(final String UPDATAMESAGE,final  String appUrl){

			// With an empty message or URL no forced dialog appears, and the caller is told so.
			if(UPDATAMESAGE.equals("") || appUrl.equals("")){
				return false;
			}
			// The forced dialog offers only a download action and never calls a listener, since
			// the caller already sent "update" because of the true return.
			if(coerceDialog == null) {
				if (context instanceof Activity) {
					DialogUtil.showTipTwoDialog((Activity) context,
							UPDATAMESAGE,
							new DialogUtil.OnTipEnsureListener() {

								@Override
								public void ensure() {
									Downloadwebview(appUrl);
								}
							}, "立即更新");
				}else {
					coerceDialog = new UpdataDialog(context,
							MResources.resourceId(context, "OkGame_Dialog_theme", "style"),
							UPDATAMESAGE,
							true,
							new UpdataDialog.UpdataListener() {
								@Override
								public void onClick(View view) {
									// Any other view id is ignored, so the forced dialog gives no
									// way to skip the update.
									if (view.getId() == MResources.resourceId(context, "button_updata", "id")) {
										Downloadwebview(appUrl);
									}
								}
							});
				}
			}

			// Same non-cancelable, full-screen, 0.2-dim display as the optional dialog.
			if(coerceDialog != null && (!coerceDialog.isShowing())) {
				coerceDialog.setCancelable(false);
				coerceDialog.show();
				Window dialogWindow = coerceDialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lp.dimAmount = 0.2f;
				dialogWindow.setAttributes(lp);
			}
			// True whenever message and URL are non-empty, including when the dialog was already
			// showing or came from DialogUtil.
			return true;

	}

}
