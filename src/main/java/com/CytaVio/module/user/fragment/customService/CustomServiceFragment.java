/*
 * Shows a customer-service screen with three tappable rows, each of which opens a confirmation
 * dialog before starting an outside action. The first row opens the AppConfig.newQQ URI, the
 * second builds a group card URI from AppConfig.qq_group, and the third calls AppConfig.phone once
 * the CALL_PHONE permission is granted. onCreateView wires the rows and sets the host's title and
 * back button from the "canBack" argument. onStart hides each row whose AppConfig value is empty.
 */
package com.CytaVio.module.user.fragment.customService;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.PermissionsUtil;
import com.CytaVio.utils.ToastUtil;

/**
 * The host must be a BaseAccountActivity, because onCreateView casts getActivity() to it to set
 * the title and back image; any other host fails with a ClassCastException.
 */
public class CustomServiceFragment extends BackBaseFragment implements View.OnClickListener {

    private FrameLayout mQQLayout;
    private FrameLayout mQQGroupLayout;
    private FrameLayout mPhoneLayout;

    /**
     * Defaults to false, so the back image stays hidden when there are no arguments or the
     * "canBack" key is absent (getBoolean then returns false).
     */
    private boolean mCanBack = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(MResources.getLayoutId(getActivity(), "l_frg_custom_service"), container, false);
        mQQLayout = view.findViewById(MResources.getId(getActivity(), "l_frg_custom_service_qq_layout"));
        mQQLayout.setOnClickListener(this);
        mQQGroupLayout = view.findViewById(MResources.getId(getActivity(), "l_frg_custom_service_qqGroup_layout"));
        mQQGroupLayout.setOnClickListener(this);
        mPhoneLayout = view.findViewById(MResources.getId(getActivity(), "l_frg_custom_service_phone_layout"));
        mPhoneLayout.setOnClickListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCanBack = bundle.getBoolean("canBack");
        }
        ((BaseAccountActivity) getActivity()).setTopTitle("客服");
        if (mCanBack) {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        } else {
            ((BaseAccountActivity) getActivity()).setBackImageVisibility(false);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility is set in onStart rather than onCreateView, so AppConfig values that change
        // after the view was built are picked up each time the fragment starts. INVISIBLE keeps
        // each row's space, so the other rows do not shift, and an invisible row takes no taps.
        if (TextUtils.isEmpty(AppConfig.phone)) {
            mPhoneLayout.setVisibility(View.INVISIBLE);
        } else {
            mPhoneLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(AppConfig.qq)) {
            mQQLayout.setVisibility(View.INVISIBLE);
        } else {
            mQQLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(AppConfig.qq_group)) {
            mQQGroupLayout.setVisibility(View.INVISIBLE);
        } else {
            mQQGroupLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The id is compared against ids looked up by name at run time, using the same resource
        // names that onCreateView used to find and register the rows.
        int id = v.getId();
        if (id == MResources.resourceId(getActivity(), "l_frg_custom_service_qq_layout", "id")) {
            DialogUtil.showTipDialog(getActivity(), "联系QQ客服", new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    try {
                        // Any exception from startActivity, such as no app handling the URI, is
                        // caught here and turned into a toast plus a log line, so the screen does
                        // not crash.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.newQQ)));
                    } catch (Exception e) {
                        ToastUtil.toastMsg(getActivity(), "请安装手机QQ");
                        LLog.e("手机没有安装QQ");
                    }
                }

            });
        } else if (id == MResources.resourceId(getActivity(), "l_frg_custom_service_phone_layout", "id")) {
            DialogUtil.showTipDialog(getActivity(), "拨打客服电话", new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {
                    // The call is started only from onPermissionGranted; a denial just shows a
                    // toast, so no call intent is sent without the permission.
                    PermissionsUtil.requestPermissionAndRejectRemind(getActivity(), Manifest.permission.CALL_PHONE,
                            "拒绝该权限后，将无法使用打电话功能", new PermissionsUtil.IOnPermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    callPhone();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    ToastUtil.toastMsg(getActivity(), "您已拒绝使用打电话功能");
                                }
                            });
                }
            });
        } else if (id == MResources.resourceId(getActivity(), "l_frg_custom_service_qqGroup_layout", "id")) {
            DialogUtil.showTipDialog(getActivity(), "加入QQ群", new DialogUtil.OnTipEnsureListener() {
                @Override
                public void ensure() {

                    String qq_group = AppConfig.qq_group;

                    try {
                        // qq_group is appended to the URI as is; because onStart hides this row
                        // when qq_group is empty, a tap here comes with a non-empty value.
                        String url = "mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + qq_group
                                + "&card_type=group&source=qrcode";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        ToastUtil.toastMsg(getActivity(), "请安装手机QQ");
                        LLog.e("手机没有安装QQ");
                    }
                }
            });
        }
    }

    /**
     * Uses ACTION_CALL, which places the call directly and needs CALL_PHONE, so it is reached only
     * through the permission callback. A failure is only logged, and the user sees no message.
     */
    final void callPhone() {
        String phone = AppConfig.phone;
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
        } catch (Exception e) {
            LLog.e("拨打客服电话失败");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
