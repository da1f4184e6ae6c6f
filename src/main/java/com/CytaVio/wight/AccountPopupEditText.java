/*
 * Combines an account text field with a drop-down arrow that opens a PopupWindow listing login
 * records read from SharedPreUtil under KEY_USERS, shown in reversed stored order. Tapping the
 * arrow toggles the popup, and the click flag tracks whether it is open; both closePopupWindow and
 * the dismiss listener reset that flag and hide the soft keyboard. Choosing a record closes the
 * popup and hands its name and password to the OnRecordClickListener. Deleting one asks for
 * confirmation in an Activity dialog, then rewrites the stored list and refreshes the arrow and
 * the popup. Each read goes back to storage, so the lists reflect what was last saved.
 */
package com.CytaVio.wight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Iterator;
import java.util.List;

public class AccountPopupEditText extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private EditText accountEditText;
    private ImageView dropDown;
    private Context context;
    /**
     * Set to true once showPopupWindow displays the popup and back to false on every close or
     * dismiss; onClick uses it to choose between opening and closing.
     */
    boolean click = false;
    private ListView listView;
    private RecordListAdapter adapter;
    public static final String KEY_USERS = "key_saveUsers";
    /**
     * The stored records as read and reversed by showPopupWindow; adapter positions index into
     * this list, not into users.
     */
    List<LoginUser> keyUsers;
    /**
     * Optional view to drop the popup below; while it is null the popup hangs below this view.
     */
    private View mAnchorView;
    private PopupWindow popupWindow;
    /**
     * The list last read from storage by onCheckAccountSize, getLastLoginUser or
     * deleteRecordFromCache, in stored order.
     */
    private List<LoginUser> users;


    public AccountPopupEditText(Context context) {
        this(context, null);
    }

    public AccountPopupEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AccountPopupEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
        // The popup is built once here, so its list view exists before showPopupWindow sets an
        // adapter on it.
        initPopupWindow(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses a still-showing popup together with this view, which also resets click and
        // hides the keyboard.
        closePopupWindow();
        if (rootView != null) {
            rootView = null;
        }
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout; resource ids are resolved by name through MResources.
        rootView = LayoutInflater.from(LApplication.getAppContext()).inflate(MResources.resourceId(context, "l_view_record_edit_text", "layout"), this);
        accountEditText = (EditText) rootView.findViewById(MResources.getId(context, "l_view_record_input"));
        dropDown = (ImageView) rootView.findViewById(MResources.getId(context, "l_view_record_drop_down"));
        // Only the arrow opens the popup; taps in the text field itself do not.
        dropDown.setOnClickListener(this);
    }

    public void onCheckAccountSize() {
        // Shows the arrow only when at least one record is stored; a null or empty list hides it
        // with GONE so it takes no space.
        users = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS);
        if (users != null && users.size() > 0) {
            dropDown.setVisibility(VISIBLE);
        } else {
            dropDown.setVisibility(GONE);
        }
    }

    public LoginUser getLastLoginUser() {
        users = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS);
        if (users != null && users.size() > 0) {
            // Returns element 0 of the stored order, which is the last entry in the reversed popup
            // list; null when nothing is stored.
            return users.get(0);
        } else {
            return null;
        }
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initPopupWindow(final Context context) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getPopupRootView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(MResources.getStyleId(context, "OkGame_PopupWindow_Animation"));
            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissals by outside touch or the back key bypass closePopupWindow, so this
                    // listener resets click too; otherwise the next arrow tap would try to close a
                    // popup that is already gone.
                    click = false;
                    hideSoftInout();
                }
            });
        }
    }

    private View getPopupRootView(final Context context) {
        View rootView = LayoutInflater.from(context).inflate(MResources.getLayoutId(context, "l_popup_window_view"), null, false);
        listView = (ListView) rootView.findViewById(MResources.getId(context, "popup_recycler"));
        View clearView = rootView.findViewById(MResources.getId(context, "popup_clear_record"));
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // keyUsers is filled only by showPopupWindow, so the clear button acts on the list
                // currently displayed; an empty list leaves storage untouched.
                if (keyUsers != null && keyUsers.size() > 0) {
                    SharedPreUtil.deleteObject(context, KEY_USERS);
                    keyUsers.clear();
                    closePopupWindow();
                }
            }
        });
        return rootView;
    }


    public void showPopupWindow() {
        // Storage is re-read on each opening and a fresh adapter is built, so removals made by
        // deleteRecordFromCache appear on the next call.
        keyUsers = (List<LoginUser>) SharedPreUtil.readObject(context, KEY_USERS);
        if (keyUsers != null && keyUsers.size() > 0) {
            // The list is reversed in place before the adapter is made: with stored A, B, C the
            // popup lists C, B, A, and position 0 maps to C.
            Collections.reverse(keyUsers);
            adapter = new RecordListAdapter(keyUsers);
            adapter.setOnRecordItemClickListener(new RecordListAdapter.OnRecordItemClickListener() {
                @Override
                public void onRecordClick(int position) {
                    // The record is read before the popup closes, and the listener receives the
                    // stored name and password as they are.
                    String name = keyUsers.get(position).getName();
                    String psw = keyUsers.get(position).getPsw();
                    closePopupWindow();
                    if (onRecordClickListener != null) {
                        onRecordClickListener.onRecordClick(name, psw);
                    }
                }

                @Override
                public void onRecordDelete(int position) {
                    //解析获取本地存储的用户信息
                    String name = keyUsers.get(position).getName();
                    String psw = keyUsers.get(position).getPsw();
                    // 选择用于显示确认对话框的Activity
                    if (ActivityListUtil.getLastActivity() != null) {
                        deleteRecord(ActivityListUtil.getLastActivity(), name, psw);
                    } else {
                        if (AccountPhoneActivity.mAccountPhoneActivity != null) {
                            deleteRecord(AccountPhoneActivity.mAccountPhoneActivity, name, psw);
                        } else if (LoginActivity.mLoginActivity != null) {
                            deleteRecord(LoginActivity.mLoginActivity, name, psw);
                        } else if (SwitchAccountActivity.mSwitchActivity != null) {
                            deleteRecord(SwitchAccountActivity.mSwitchActivity, name, psw);
                        }
                    }
                    onCheckAccountSize();
                }
            });
            listView.setAdapter(adapter);
            if (mAnchorView != null) {
                popupWindow.showAsDropDown(mAnchorView);
            } else {
                popupWindow.showAsDropDown(AccountPopupEditText.this);
            }
            click = true;
        } else {
            // With no records, any open popup is closed rather than shown empty.
            closePopupWindow();
        }
    }

    final void deleteRecord(Activity activity, final String name, final String psw) {
        DialogUtil.showTipDialog(activity, "确定要删除账号：\n\n" + name + "\n\n在本设备上的登录记录？\n（不会删除账号本身）", new DialogUtil.OnCustomTipListener() {
            @Override
            public void ensure() {// 确认删除则删除在本地的登录记录
                deleteRecordFromCache(name, psw);
            }

            @Override
            public void cancel() {
            }
        }, "删除", "取消", true);
    }

    /**
     * Records are matched by name only; psw just has to be non-empty. An empty name or password
     * returns without touching storage.
     */
    final void deleteRecordFromCache(String name, String psw) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(psw)) {
            return;
        }
        users = (List<LoginUser>) SharedPreUtil.readObject(LApplication.getAppContext(), KEY_USERS);
        boolean removed = false;
        if (users != null && users.size() > 0) {
            for (LoginUser user : users) {
                if (!TextUtils.isEmpty(user.getName()) && user.getName().equals(name)) {
                    // Breaking right after the removal is required, because continuing a for-each
                    // loop over a list it just modified would throw
                    // ConcurrentModificationException. Only the first record with that name is
                    // removed.
                    removed = users.remove(user);
                    break;
                }
            }
        }
        // If no record matched, storage and the popup stay as they were. After a removal the popup
        // is rebuilt from storage through showPopupWindow, or closed once the list becomes empty.
        if (removed) {
            SharedPreUtil.saveObject(LApplication.getAppContext(), KEY_USERS, users);
            onCheckAccountSize();
            if (users != null && users.size() > 0) {
                showPopupWindow();
            } else {
                closePopupWindow();
            }
        }
    }

    final void closePopupWindow() {
        // Does nothing when the popup is not showing, leaving click unchanged.
        if (popupWindow != null && popupWindow.isShowing()) {
            click = false;
            popupWindow.dismiss();
            hideSoftInout();
        }
    }

    /**
     * 设置震动效果
     */
    public void setShakeAnimation() {
        // Five cycles within the one-second animation, so five left-right swings.
        this.startAnimation(shakeAnimation(5));
    }

    public void setAnchorView(View anchorView) {
        // Null is ignored, so a previously set anchor stays in use.
        if (anchorView != null) {
            this.mAnchorView = anchorView;
        }
    }

    /**
     * 左右晃动
     *
     * @param counts 1秒钟晃动多少下
     */
    public static Animation shakeAnimation(int counts) {
        // Moves only along X by up to 10 px; CycleInterpolator maps time t to sin(2π·counts·t), so
        // the offset swings between -10 and +10 px. With counts 5 over 1000 ms the first +10 px
        // peak comes at 50 ms, where sin(2π·5·0.05) = 1.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    OnRecordClickListener onRecordClickListener;

    public void setOnRecordClickListener(OnRecordClickListener onRecordClickListener) {
        this.onRecordClickListener = onRecordClickListener;
    }

    @Override
    public void onClick(View view) {
        int inputType = accountEditText.getInputType();
        if (!click) {
            hideSoftInout();
            // The input type is cleared only while the popup is shown and is restored to the saved
            // value right after, so a type set through setInputType survives.
            accountEditText.setInputType(InputType.TYPE_NULL);
            this.showPopupWindow();
            accountEditText.setInputType(inputType);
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

    public void setInputType(int inputType) {
        accountEditText.setInputType(inputType);
    }

    public void setHint(String hint) {
        // The hint is applied only while the field is empty; with text present the call is
        // ignored.
        if (TextUtils.isEmpty(accountEditText.getText())) {
            accountEditText.setHint(hint);
        }
    }

    public void hideSoftInout() {
        InputMethodManager imm = (InputMethodManager) LApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for this view's window only if the input method manager reports
        // itself active.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
        }
    }

    public interface OnRecordClickListener {
        void onRecordClick(String name, String psw);
    }

}
