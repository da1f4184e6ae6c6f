/*
 * Provides an account field with a drop-down arrow that shows a popup list of saved switch-account
 * users. The field cannot take focus, so a tap on it or on the arrow reaches onClick, which opens
 * or closes the popup depending on the click flag. Each time the popup opens, the list is re-read
 * from SharedPreUtil and reversed, so the last stored entry comes first. Picking a row closes the
 * popup and passes that LoginUser to OnRecordClickListener; deleting a row goes to
 * IOnDeleteSwitchUser. deleteRecordFromCache rewrites the stored list, then reopens or closes the
 * popup. The popup is built once in the constructor and is dismissed when the view detaches.
 */
package com.CytaVio.wight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.CytaVio.common.LApplication;
import com.CytaVio.module.login.adapter.RecordListAdapter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.user.User;
import com.CytaVio.user.UserManager;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 切换账号下拉输入框
 * 
 */
public class SwitchAccountPopupEditText extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Root of the popup content set in getPopupRootView; init inflates into a local variable of
	 * the same name, so it does not touch this field.
	 */
	private View view;
	private ListView listView;
	private ImageView dropDown;
	private Context context;
	private EditText accountEditText;
	/**
	 * Set true once showPopupWindow displays the list, and cleared by closePopupWindow and by the
	 * dismiss listener; onClick reads it to decide whether to open or close.
	 */
	boolean click = false;
	private List<LoginUser> users;
	private PopupWindow popupWindow;
	private RecordListAdapter adapter;
	/**
	 * Reversed list that backs the current adapter; row positions from the adapter index straight
	 * into it, so it must keep the adapter's order.
	 */
	List<LoginUser> keyUsers;
	private View mAnchorView;
	private final String KEY_USERS = "key_switchUsers";
	OnRecordClickListener onRecordClickListener;

	IOnDeleteSwitchUser onDeleteSwitchUser;

	public SwitchAccountPopupEditText(Context context) {
		this(context, null);
	}

	public SwitchAccountPopupEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchAccountPopupEditText(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		init(context);
		initPopupWindow(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(
				MResources.resourceId(context, "l_view_switch_edit_text", "layout"), this);
		accountEditText = (EditText) view
				.findViewById(MResources.getId(context, "l_view_switch_input"));
		dropDown = (ImageView) view
				.findViewById(MResources.getId(context,
						"l_view_switch_drop_down"));
		dropDown.setOnClickListener(this);
		accountEditText.setOnClickListener(this);
		// Without focus the field never brings up the keyboard on a tap, and the tap goes to
		// onClick; text still comes in through setText.
		accountEditText.setCursorVisible(false);
		accountEditText.setFocusable(false);
		accountEditText.setFocusableInTouchMode(false);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The popup is closed before the fields are cleared, so a shown window does not outlive
		// the view.
		closePopupWindow();
		if (keyUsers != null) {
			keyUsers = null;
		}
		if (view != null) {
			view = null;
		}
		if (users != null) {
			users = null;
		}
		if (adapter != null) {
			adapter = null;
		}
	}

	public void onCheckAccountSize() {
		users = SharedPreUtil.readSwitchUsers();
		// The arrow shows only when at least one stored user exists.
		if (users != null && users.size() > 0) {
			dropDown.setVisibility(View.VISIBLE);
		} else {
			dropDown.setVisibility(View.GONE);
		}
	}

	public LoginUser getLastLoginUser() {
		LoginUser user = null;
		users = SharedPreUtil.readSwitchUsers();
		if (users != null && users.size() > 0) {
			// Reversing puts the last stored entry first, e.g. stored [a, b, c] returns c; an
			// empty or null list returns null.
			Collections.reverse(users);
			user = users.get(0);
		}
		return user;
	}

	private void initPopupWindow(Context context) {
		if (popupWindow == null) {
			popupWindow = new PopupWindow(getPopupRootView(context),
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popupWindow.setAnimationStyle(MResources.getStyleId(context,
					"OkGame_PopupWindow_Animation"));
			// A background drawable is set together with setOutsideTouchable so a touch outside
			// the popup dismisses it.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							// Dismissal by an outside touch or the back key skips
							// closePopupWindow, so the flag is reset here as well.
							click = false;
							hideSoftInout();
						}
					});
		}
	}

	private View getPopupRootView(Context context) {
		view = LayoutInflater.from(context).inflate(
				MResources.getLayoutId(context, "l_popup_window_view"), null, false);
		listView = (ListView) view.findViewById(MResources.getId(context,
				"popup_recycler"));
		return view;
	}

	public void showPopupWindow() {
		keyUsers = SharedPreUtil.readSwitchUsers();
		if (keyUsers != null && keyUsers.size() > 0) {
			// Newest first, matching getLastLoginUser.
			Collections.reverse(keyUsers);
			// 逆序
			adapter = new RecordListAdapter(keyUsers);
			adapter.setOnRecordItemClickListener(new RecordListAdapter.OnRecordItemClickListener() {
				@Override
				public void onRecordClick(int position) {
					closePopupWindow();
					if (onRecordClickListener != null) {
						// The position indexes keyUsers, which is in the adapter's reversed order.
						onRecordClickListener.onRecordClick(keyUsers
								.get(position));
						keyUsers = null;
					}
				}

				@Override
				public void onRecordDelete(int position) {
					if (onDeleteSwitchUser != null) {
						onDeleteSwitchUser.onDelete(keyUsers.get(position));
					}
				}
			});
			listView.setAdapter(adapter);
			if (mAnchorView != null) {
				popupWindow.showAsDropDown(mAnchorView);
			} else {
				// With no anchor set, the list drops below this whole layout.
				popupWindow.showAsDropDown(this);
			}
			click = true;
		} else {
			// With no stored users there is nothing to list, so any open popup is hidden.
			closePopupWindow();
		}

	}

	/**
	 * 删除登录历史记录
	 * 
	 * @param name
	 */
	public void deleteRecordFromCache(String name, String openId) {
		boolean hasRecord = false;
		if (TextUtils.isEmpty(name)) {
			return;
		}

		keyUsers = SharedPreUtil.readSwitchUsers();
		if (keyUsers != null && keyUsers.size() > 0) {
			Iterator<LoginUser> iterator = keyUsers.iterator();
			while (iterator.hasNext()) {
				LoginUser user = iterator.next();
				String usrName = user.getName();
				if (!TextUtils.isEmpty(usrName)) {
					// Accounts are matched by name only, and the scan stops at the first match.
					if (usrName.equals(name)) {
						// 如果是同一个账号，则删除当前帐号
						hasRecord = true;
						iterator.remove();
						break;
					}
				} else {
					// Entries with an empty name are dropped as the scan passes them, but only
					// those before the match; the list is saved only when a match is found.
					iterator.remove();
				}
			}
		}
		// Nothing is changed on disk unless a matching name was removed.
		if (hasRecord) {
			SharedPreUtil.deleteAccountOrPhone(name);
			if (keyUsers != null && keyUsers.size() > 0) {
				SharedPreUtil.saveSwitchUserListToDisk(keyUsers);
				// Reopening rebuilds the adapter from the list just saved, so the popup shows the
				// account as gone.
				showPopupWindow();
			} else {// 如果没有切换历史记录，则删除文件
				// When no accounts are left, the whole SwitchUsers file under the package folder
				// in external storage is deleted instead of an empty list being saved.
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ LApplication.getAppContext().getPackageName()
						+ "/SwitchUsers";
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
				closePopupWindow();
			}
		}
	}

	private void deleteLocalUser(String openId) {
		User user = UserManager.getInstance().readUser();
		if (user != null) {
			String userId = user.getUserName();
			// The User file is deleted only when openId equals the stored user's name.
			if (!TextUtils.isEmpty(userId) && openId.equals(userId)) {
				String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/"
						+ LApplication.getAppContext().getPackageName()
						+ "/User";
				File file = new File(filePath);
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	final void closePopupWindow() {
		// The guard makes repeat calls do nothing, and click is reset only when a shown popup is
		// dismissed.
		if (popupWindow != null && popupWindow.isShowing()) {
			click = false;
			popupWindow.dismiss();
			hideSoftInout();
		}
	}

	// 晃动动画
	public void setShakeAnimation() {
		startAnimation(shakeAnimation(5));
	}

	public void setAnchorView(View v) {
		if (v != null) {
			mAnchorView = v;
		}
	}

	public static Animation shakeAnimation(int CycleTimes) {
		// Moves 10 px to the right; CycleInterpolator repeats the move CycleTimes times within
		// 1000 ms, so 5 cycles gives one swing every 200 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setOnRecordClickListener(OnRecordClickListener l) {
		onRecordClickListener = l;
	}

	public interface OnRecordClickListener {
		void onRecordClick(LoginUser user);
	}

	@Override
	public void onClick(View v) {
		// The input type is saved, switched to TYPE_NULL so the keyboard stays down while the
		// popup opens, then restored.
		int type = accountEditText.getInputType();
		if (!click) {
			hideSoftInout();
			accountEditText.setInputType(InputType.TYPE_NULL);

			showPopupWindow();
			accountEditText.setInputType(type);
		} else {
			closePopupWindow();
		}
	}

	public void setText(String text) {
		accountEditText.setText(text);
	}

	public String getText() {
		return accountEditText.getText().toString();
	}

	public void setInputType(int type) {
		accountEditText.setInputType(type);
	}

	public void setHint(String text) {
		// A hint is set only while the field is empty.
		if (TextUtils.isEmpty(accountEditText.getText())) {
			accountEditText.setHint(text);
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 */
	public void hideSoftInout() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Uses this view's window token, so it closes the keyboard for the window holding the
			// view.
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}

	public void setOnDeleteSwitchUser(IOnDeleteSwitchUser listener) {
		onDeleteSwitchUser = listener;
	}

	public interface IOnDeleteSwitchUser {
		void onDelete(LoginUser user);
	}
}
