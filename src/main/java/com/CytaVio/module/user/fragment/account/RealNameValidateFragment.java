/*
 * Handles real-name verification with a name and ID number. When AppConfig.isIDCard is set,
 * onCreateView asks the presenter for any existing record, and loadUserRealSuccess then locks the
 * form and shows that record. Submitting checks only that both fields are non-empty before calling
 * the presenter. IDCardSuccess starts one of two LSDK polling calls, then either pops back or
 * finishes the activity, depending on shouldShowBack. onDestroy always notifies LSDK that the view
 * closed.
 */
package com.CytaVio.module.user.fragment.account;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CytaVio.config.AppConfig;
import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.contract.IDCardContract;
import com.CytaVio.module.user.presenter.IDCardPresenter;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.MResources;

/**
 * 实名制认证
 */
public class RealNameValidateFragment extends BackBaseFragment implements View.OnClickListener , IDCardContract.View {
    private EditText userNameET, IDCardET;
    private Button IDCardBtn;
    private TextView tvTip;
    private IDCardContract.Presenter presenter;
    /**
     * Defaults to true and is overridden from the shouldShowBack argument. IDCardSuccess reads it
     * again to choose between popping this fragment and finishing the activity.
     */
    private boolean shouldShowBack = true;// 是否展示返回按钮

    public RealNameValidateFragment() {
        new IDCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_real_name_validate", "layout"), container, false);
        viewPostHeightToActivity(v.findViewById(MResources.getId(getActivity(), "id_frg_real_name_validate_layout")));
        userNameET = (EditText) v.findViewById(MResources.resourceId(getActivity(), "l_real_name_input_name", "id"));
        IDCardET = (EditText) v.findViewById(MResources.resourceId(getActivity(), "l_real_name_input_id", "id"));
        IDCardBtn = (Button) v.findViewById(MResources.resourceId(getActivity(), "l_real_name_ensure", "id"));
        tvTip = (TextView) v.findViewById(MResources.resourceId(getActivity(), "l_real_name_tip", "id"));
        IDCardBtn.setOnClickListener(this);
        // The lookup is requested while the view is still being built. Its result fills these same
        // fields through loadUserRealSuccess.
        if (AppConfig.isIDCard) {
            presenter.userReal(getActivity());
        }
        ((BaseAccountActivity)getActivity()).setTopTitle("实名制认证");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getBoolean returns false for an absent key, so an arguments bundle without
            // shouldShowBack hides the back image. Only a null bundle keeps the default of true.
            shouldShowBack = bundle.getBoolean("shouldShowBack");
        }
        if (shouldShowBack) {
            ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        } else {
            ((BaseAccountActivity)getActivity()).setBackImageVisibility(false);
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResources.resourceId(getActivity(), "l_real_name_ensure", "id")) {  // 确定执行
            IDCard();
        }
    }

    /**
     * 实名制认证（身份证校验）
     */
    private void IDCard() {
        String userName = userNameET.getText().toString().trim();
        String userCard = IDCardET.getText().toString().trim();
        if (stringIsEmpty(userName, "身份证姓名不能为空")) return;
        if (stringIsEmpty(userCard, "身份证号码不能为空")) return;
        // Only emptiness is checked here; the trimmed name and number go to the presenter
        // unchanged.
        presenter.IDCard( getActivity(),userName, userCard);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
        if (userNameET != null) {
            userNameET = null;
        }
        // Called on every destroy, whether or not verification succeeded.
        LSDK.getInstance().onRealNameViewClose();
    }

    @Override
    public void setPresenter(IDCardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void IDCardSuccess(String str) {
        // 认证成功
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();


        // Visitors and non-visitors start different LSDK polling calls. For non-visitors, the
        // current value of getAdultAtPresent is passed along.
        if (AppConfig.VISITOR) { // 游客
            LSDK.getInstance().callVisitorPolling();
        } else { // 非游客
            LSDK.getInstance().callValidMonitorPolling(LSDK.getInstance().getAdultAtPresent());
        }

        // When the back image was hidden, the whole activity is finished instead of popping this
        // fragment.
        if (shouldShowBack) {
            popStack();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void IDCardFail(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadUserRealSuccess(String name, String IDCard) {
        // Focus and input type are both disabled so the loaded values cannot be edited. The submit
        // button is removed, so IDCard() can no longer be triggered from this view.
        userNameET.setFocusable(false);
        IDCardET.setFocusable(false);
        userNameET.setInputType(InputType.TYPE_NULL);
        IDCardET.setInputType(InputType.TYPE_NULL);
        IDCardBtn.setVisibility(View.GONE);
        tvTip.setText("您已实名认证成功，如需修改，请联系客服");
        userNameET.setText(name);
        IDCardET.setText(IDCard);
    }

    @Override
    public void loadUserRealFail(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
