package com.CytaVio.module.user.fragment.account;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.BackListener;
import com.CytaVio.module.BaseActivity;
import com.CytaVio.module.point.FloatManger;
import com.CytaVio.module.user.fragment.customService.CustomServiceFragment;
import com.CytaVio.module.user.fragment.giftBag.GiftBagFragment;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.ActivityListUtil;
import com.CytaVio.utils.MResources;
import com.CytaVio.wight.WebDialog;

import unnamed.PayWebFragment;

/**
 * The user-centre host: a title bar with a back arrow, the current account line and the frame
 * the account screens are swapped into. The first screen is chosen by
 * the int extra "showingType".
 */
public class BaseAccountActivity extends BaseActivity implements BackListener {

    /**
     * Name of the frame BackBaseFragment.replaceFragmentToAccountActivity replaces into.
     */
    public static final String CONTAINER = "l_account_content";

    private BackBaseFragment backBaseFragment;
    private TextView mTvTitle;
    private View mIvBack;
    private TextView mTvAccountName;
    private View mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityListUtil.addActivity(this);
        // Lets a remote kick close this screen.
        LSDK.getInstance().setLogoutListener(this);
        // Views are found by resource name through MResources, so l_activity_account_base must
        // define all these ids.
        mTvTitle = (TextView) findViewById(MResources.getId(this, "l_account_title"));
        mIvBack = findViewById(MResources.getId(this, "l_account_back"));
        mTvAccountName = (TextView) findViewById(MResources.getId(this, "l_account_name"));
        mContent = findViewById(MResources.getId(this, CONTAINER));
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        // When AppConfig.account is null, the line reads "null" after the label.
        setCurrentAccountName(AppConfig.account);

        Intent intent = getIntent();
        Fragment fragment = null;
        Bundle args = new Bundle();
        // A missing extra means 0; any value not listed adds no screen and leaves only the title
        // bar.
        switch (intent.getIntExtra("showingType", 0)) {
            case 0:
                fragment = new UserCenterFragment();
                break;
            case 1:
                fragment = new UserInfoFragment();
                break;
            case 2:
                fragment = new PayWebFragment();
                // Missing extras go into the arguments as null.
                args.putString("url", intent.getStringExtra("url"));
                args.putString("orderId", intent.getStringExtra("orderId"));
                fragment.setArguments(args);
                break;
            case 3:
                fragment = new CustomServiceFragment();
                break;
            case 4:
                fragment = new FindBackFragment();
                break;
            case 5:
                fragment = new BindPhoneFragment();
                break;
            case 6:
                // Without protocol_Type the service agreement is shown.
                showProtocol(intent.getIntExtra("protocol_Type", 2));
                break;
            case 7:
                fragment = new GiftBagFragment();
                break;
            case 8:
                fragment = new ChangeAccountFragment();
                break;
            case 9:
                // Without a back arrow the screen finishes this activity once verified.
                fragment = new RealNameValidateFragment();
                args.putBoolean("shouldShowBack", false);
                fragment.setArguments(args);
                break;
        }
        if (fragment != null) {
            // The first screen is added without a back-stack entry, so Back on it finishes the
            // activity.
            addFragmentToActivity(getFragmentManager(), fragment, mContent.getId());
        }
    }

    /**
     * protocol_Type 1 is the privacy statement, 2 the service agreement; both come from the init
     * answer. Closing the dialog closes this activity.
     */
    private void showProtocol(int protocolType) {
        boolean privacy = protocolType == 1;
        // Before init, AppConfig.privacy and AppConfig.agreement are null.
        WebDialog dialog = new WebDialog(this, privacy ? "隐私声明" : "服务协议",
                privacy ? AppConfig.privacy : AppConfig.agreement, new WebDialog.WebDialogListener() {
            @Override
            public void onClick(WebDialog dialog, View view) {
                dialog.dismiss();
            }
        });
        // Any way of closing the dialog finishes the activity, because case 6 adds no screen
        // behind it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public int getContentViewId() {
        return MResources.getLayoutId(this, "l_activity_account_base");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The float ball stays hidden each time the user centre comes back.
        FloatManger.getInstance().hideFloatingView();
    }

    /**
     * Pops the shown screen, or closes the user centre when it is the first one.
     */
    private void goBack() {
        // A null backBaseFragment means no screen has resumed yet, and a count of 0 means the
        // first screen is showing.
        if (backBaseFragment != null && getFragmentManager().getBackStackEntryCount() > 0) {
            backBaseFragment.popStack();
        } else {
            finish();
        }
    }

    @Keep
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            // The Back key is consumed here, so the default finish never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setFragment(BackBaseFragment backBaseFragment) {
        this.backBaseFragment = backBaseFragment;
        // Each screen starts with the full frame; form screens then fix it to their own height.
        setContentHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Fixes the frame to the height a form screen measured, so the window keeps fitting that
     * screen while the soft keyboard is up.
     */
    public void setContentHeight(int height) {
        // height is a pixel count or MATCH_PARENT.
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        params.height = height;
        mContent.setLayoutParams(params);
    }

    public void setTopTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setBackImageVisibility(boolean visible) {
        // INVISIBLE keeps the arrow's space so the title does not shift.
        mIvBack.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void hideAccountNameLayout(boolean hide) {
        // GONE frees the line's space in the layout.
        mTvAccountName.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setCurrentAccountName(String account) {
        mTvAccountName.setText("当前账号：" + account);
    }

    /**
     * Called by LSDK on a remote kick.
     */
    public void dismissCurrentActivity() {
        finish();
    }
}
