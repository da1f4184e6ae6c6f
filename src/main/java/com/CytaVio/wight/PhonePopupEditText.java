/*
 * Wraps a phone-number EditText and a drop-down icon in one LinearLayout, and pops up a list of
 * saved login records read from SharedPreUtil under KEY_USERS_OF_PHONE. Tapping the icon opens or
 * closes the popup. Picking a row passes that record's name and password to the
 * OnPhoneRecordClickListener. Deleting a row first asks for confirmation in a tip dialog, then
 * removes the record from storage. Each show, delete and visibility check re-reads the stored
 * list, so storage rather than memory decides what is shown. The click flag and the popup's
 * dismiss listener keep the icon's open/close toggle in step with the popup.
 */
package com.CytaVio.wight;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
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

import com.CytaVio.module.login.AccountPhoneActivity;
import com.CytaVio.module.login.LoginActivity;
import com.CytaVio.module.login.SwitchAccountActivity;
import com.CytaVio.module.login.adapter.RecordListAdapter;
import com.CytaVio.user.LoginUser;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.SharedPreUtil;

import java.util.Collections;
import java.util.List;

public class PhonePopupEditText extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View rootView,mAnchorView;
    private EditText editText;
    private ImageView dropDown;
    private PopupWindow popupWindow;
    private ListView listView;
    private RecordListAdapter adapter;
    /**
     * Storage key for the saved record list; every read, write and delete in this class goes
     * through it.
     */
    public static final String KEY_USERS_OF_PHONE = "key_saveUsers_of_phone";
    /**
     * True while this view has the popup open. onClick uses it to choose between opening and
     * closing, and both closePopupWindow and the dismiss listener reset it.
     */
    boolean click = false;
    OnPhoneRecordClickListener onRecordClickListener;
    /**
     * The list behind the current adapter, in reversed stored order; row positions from the
     * adapter index into this list.
     */
    List<LoginUser> keyUsers;
    /**
     * Scratch copy re-read from storage by getLastLoginUser, onCheckAccountSize and
     * deleteRecordFromCache.
     */
    private List<LoginUser> users;

    public PhonePopupEditText(Context context) {
        this(context, null);
    }

    public PhonePopupEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhonePopupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The popup is built once here, before any show, so showPopupWindow and closePopupWindow
        // can rely on popupWindow and listView being set.
        init(context);
        initPopupWindow(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(MResources.resourceId(context,"l_view_record_edit_text","layout"), this);
        editText = (EditText) rootView.findViewById(MResources.getId(context,"l_view_record_input"));
        dropDown = (ImageView) rootView.findViewById(MResources.getId(context,"l_view_record_drop_down"));
        dropDown.setOnClickListener(this);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closing the popup here keeps it from staying on screen after this view leaves its
        // window.
        closePopupWindow();
        if(rootView != null){
            rootView = null;
        }
    }

    public LoginUser getLastLoginUser() {
        // Returns the first entry in stored order, or null when nothing is stored or the list is
        // empty; it also refreshes users as a side effect.
        users = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS_OF_PHONE);
        if (users != null && users.size() > 0) {
            return users.get(0);
        }
        return null;

    }

    public void onCheckAccountSize(){
        users = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS_OF_PHONE);

        // The drop-down icon is shown only when at least one record is stored, so an empty store
        // hides the way to open an empty popup.
        if(users!=null&&users.size()>0){
            dropDown.setVisibility(VISIBLE);
        }else{
            dropDown.setVisibility(GONE);
        }
    }

    private void initPopupWindow(final Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getPopupRootView(context), ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
            //设置动画
            popupWindow.setAnimationStyle(MResources.getStyleId(context, "OkGame_PopupWindow_Animation"));
            //点击其他地方消失
            popupWindow.setBackgroundDrawable(new ColorDrawable());

            //设置可获取焦点
            popupWindow.setFocusable(true);
            //设置触摸外面时消失
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Resets the toggle for dismissals this class did not start, such as a touch
                    // outside the popup.
                    click = false;
                    hideSoftInout();
                }
            });
        }
    }

    private View getPopupRootView(final Context context) {
        View view = LayoutInflater.from(context).inflate(MResources.getLayoutId(context, "l_popup_window_view"), null, false);
        listView = view.findViewById(MResources.getId(context, "popup_recycler"));
        View clear = view.findViewById(MResources.getId(context, "popup_clear_record"));
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing acts only when the shown list has entries. It deletes the whole stored
                // list, empties the adapter's list and closes the popup.
                if (keyUsers != null && keyUsers.size() > 0) {
                    SharedPreUtil.deleteObject(context, KEY_USERS_OF_PHONE);
                    keyUsers.clear();
                    closePopupWindow();
                }
            }
        });
        return view;
    }

    public void showPopupWindow() {
        // Re-reading on each show makes the list reflect deletes made by deleteRecordFromCache; a
        // missing or empty list closes the popup instead of showing it.
        keyUsers = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS_OF_PHONE);
        if (keyUsers != null && keyUsers.size() > 0) {
            //倒序，最新的在前
            Collections.reverse(keyUsers);
            adapter = new RecordListAdapter(keyUsers);
            adapter.setOnRecordItemClickListener(new RecordListAdapter.OnRecordItemClickListener() {
                @Override
                public void onRecordClick(int position) {
                    // position indexes keyUsers after reversal, so with stored [A, B] row 0 is B.
                    String name = keyUsers.get(position).getName();
                    String psw = keyUsers.get(position).getPsw();
                    closePopupWindow();
                    //回调 登录
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onPhoneRecordClick(name, psw);
                    }

                }

                @Override
                public void onRecordDelete(final int position) {
                    String name = keyUsers.get(position).getName();

                    // The confirm dialog needs an Activity, and the first non-null candidate in
                    // this order hosts it. If all are null, no dialog opens and nothing is
                    // deleted.
                    if (ActivityListUtil.getLastActivity() != null) {
                        deleteRecord(ActivityListUtil.getLastActivity(), name);
                    } else if (AccountPhoneActivity.mAccountPhoneActivity != null) {
                        deleteRecord(AccountPhoneActivity.mAccountPhoneActivity, name);
                    } else if (LoginActivity.mLoginActivity != null) {
                        deleteRecord(LoginActivity.mLoginActivity, name);
                    } else if (SwitchAccountActivity.mSwitchActivity != null) {
                        deleteRecord(SwitchAccountActivity.mSwitchActivity, name);
                    }
                    // Runs right after the dialog is requested, before the user answers;
                    // deleteRecordFromCache refreshes the icon again once a delete is confirmed.
                    onCheckAccountSize();
                }
            });
            listView.setAdapter(adapter);
            if (mAnchorView != null) {
                // Anchors below the view given to setAnchorView when there is one, otherwise below
                // this whole layout.
                popupWindow.showAsDropDown(mAnchorView);
            } else {
                popupWindow.showAsDropDown(this);
            }
            click = true;
        } else {
            closePopupWindow();
        }
    }

    final void deleteRecord(Activity activity, final String name) {
        DialogUtil.showTipDialog(activity,
                "确定要删除账号：\n\n" + name + "\n\n在本设备上的登录记录？\n（不会删除账号本身）",
                new DialogUtil.OnCustomTipListener() {
                    @Override
                    public void ensure() {
                        // Only the confirm button removes the record; cancel leaves storage
                        // unchanged.
                        deleteRecordFromCache(name);
                    }
                    @Override
                    public void cancel() {

                    }
                }, "删除", "取消", true);
    }

    /**
     * Removes the first stored record whose name equals name, then saves the list back. Example:
     * with stored [A, B], name A leaves [B], the icon stays visible and the popup is rebuilt with
     * B. Deleting B next leaves [] and closes the popup. A blank name or no match changes nothing.
     */
    final void deleteRecordFromCache(String name) {
        boolean isContain = false;
        if (!TextUtils.isEmpty(name)) {
            users = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS_OF_PHONE);
            if (users != null && users.size() > 0) {
                for (LoginUser user : users) {
                    if (user.getName().equals(name)) {
                        isContain = true;
                        users.remove(user);
                        // Stopping at the first match removes only one of any duplicates and ends
                        // the loop right after the list is changed.
                        break;
                    }
                }
            }
            if (isContain) {
                SharedPreUtil.saveObject(context, KEY_USERS_OF_PHONE, users);
                onCheckAccountSize();
                if (users != null && users.size() > 0) {
                    showPopupWindow();
                } else {
                    closePopupWindow();
                }
            }
        }
    }

    final void closePopupWindow() {
        // Does nothing unless the popup is showing, so repeated calls have no further effect.
        if (popupWindow != null && popupWindow.isShowing()) {
            click = false;
            popupWindow.dismiss();
            hideSoftInout();
        }
    }

    public void setShakeAnimation() {
        startAnimation(shakeAnimation(5));
    }

    public void setAnchorView(View anchorView) {
        // A null anchor is ignored, keeping any earlier anchor.
        if (anchorView != null) {
            mAnchorView = anchorView;
        }
    }

    public static Animation shakeAnimation(int counts) {
        // Moves 0 to 10 px along X. CycleInterpolator turns this into a sine that swings between
        // -10 and 10 px counts times over 1000 ms, so 5 gives five swings of 200 ms each.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    public void setOnPhoneRecordClickListener(OnPhoneRecordClickListener l) {
        onRecordClickListener = l;
    }

    @Override
    public void onClick(View v) {
        //解决弹popup影响键盘输入显示 不让其弹出键盘
        int inputType = editText.getInputType();
        if (!click) {
            hideSoftInout();
            // The saved inputType is restored right after showing, so the field keeps its phone
            // input type for later typing.
            editText.setInputType(InputType.TYPE_NULL);
            showPopupWindow();
            editText.setInputType(inputType);
        } else {
            closePopupWindow();
        }
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setHint(String hint) {
        // The hint is set only while the field is empty; text already present leaves the hint
        // unchanged.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setHint(hint);
        }
    }

    public interface OnPhoneRecordClickListener {
        void onPhoneRecordClick(String user, String psw);
    }

    public void hideSoftInout() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses this view's window token, so it hides the keyboard of the window holding this
            // layout.
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

}
