/*
 * Form for binding a bank card. It reads card number, holder name, ID card, expiry and phone,
 * checks that each is non-empty, and hands a UnionCardDao with the chosen type to
 * UnionCardPresenter. The presenter is created in the constructor and registers itself back
 * through setPresenter. Server replies come back through showSuccess, which toasts and pops this
 * fragment off the back stack, or through showError, which only toasts.
 */
package unnamed;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.remote.bean.UnionCardDao;
import com.CytaVio.utils.MResources;

public class UnionCardFragment extends BackBaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, UnionCardContract.View {

    private RadioGroup typeGroup;
    private RadioButton cardRadio;
    private EditText cardNumberEdit;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText expireEdit;
    private EditText phoneEdit;
    private Button addButton;
    private UnionCardContract.Presenter presenter;
    /**
     * Card type sent with the form: 1 when cardRB is checked and 2 for any other button. It is set
     * by onCheckedChanged and defaulted in onCreateView.
     */
    private int checkedType;

    @Override
    public void setPresenter(Object presenter) {
        // The cast throws ClassCastException if anything but a UnionCardContract.Presenter is
        // passed.
        setUnionCardPresenter((UnionCardContract.Presenter) presenter);
    }

    public UnionCardFragment() {
        // The presenter's constructor calls setPresenter on this fragment, so presenter is already
        // set before onCreateView runs.
        new UnionCardPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_unioncard", "layout"), container, false);
        typeGroup = view.findViewById(MResources.resourceId(getActivity(), "typeRG", "id"));
        cardRadio = view.findViewById(MResources.resourceId(getActivity(), "cardRB", "id"));
        cardNumberEdit = view.findViewById(MResources.resourceId(getActivity(), "unioncardET", "id"));
        nameEdit = view.findViewById(MResources.resourceId(getActivity(), "userNameET", "id"));
        idCardEdit = view.findViewById(MResources.resourceId(getActivity(), "idcardET", "id"));
        expireEdit = view.findViewById(MResources.resourceId(getActivity(), "timeET", "id"));
        phoneEdit = view.findViewById(MResources.resourceId(getActivity(), "phoneET", "id"));
        addButton = view.findViewById(MResources.resourceId(getActivity(), "AddBtn", "id"));
        addButton.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        // Checking a button fires onCheckedChanged, which stores its type code (1 for cardRB).
        typeGroup.check(cardRadio.getId());
        // Also set directly, so the default is 1 even when the group was already on cardRB and
        // check() fired no change event.
        checkedType = 1;
        ((BaseAccountActivity) getActivity()).setTopTitle("验证银行卡信息");
        ((BaseAccountActivity) getActivity()).setBackImageVisibility(true);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids come from MResources by name at run time rather than from constants, so the clicked
        // view is matched by comparing ids.
        if (v.getId() == MResources.resourceId(getActivity(), "AddBtn", "id"))
            submitCard();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // cardRB is type 1, the other button type 2.
        checkedType = group.getCheckedRadioButtonId() == cardRadio.getId() ? 1 : 2;
    }

    private void submitCard() {
        String cardNumber = cardNumberEdit.getText().toString().trim();
        String name = nameEdit.getText().toString().trim();
        String idCard = idCardEdit.getText().toString().trim();
        String expire = expireEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        // && stops at the first field for which stringIsEmpty returns true, so it is called with
        // only that field's message and nothing is submitted until all five are filled.
        if (!stringIsEmpty(cardNumber, "银行卡不能为空") && !stringIsEmpty(name, "持卡人姓名不能为空") &&
                !stringIsEmpty(idCard, "身份证不能为空") && !stringIsEmpty(expire, "有效期不能为空") &&
                !stringIsEmpty(phone, "手机号码不能为空")) {
            UnionCardDao unionCardDao = new UnionCardDao();
            unionCardDao.setCard(cardNumber);
            unionCardDao.setName(name);
            unionCardDao.setIDCard(idCard);
            unionCardDao.setExpDate(expire);
            unionCardDao.setMobile(phone);
            // 1 for cardRB, 2 for the other type.
            unionCardDao.setType(checkedType);
            // The presenter sends the card, and the reply reaches showSuccess or showError through
            // UnionCardListener.
            presenter.submitUnionCard(getActivity(), unionCardDao);
        }
    }

    public void setUnionCardPresenter(UnionCardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showSuccess(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        // Leaves the form once the card is bound.
        getFragmentManager().popBackStack();
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.subscribe();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unsubscribe clears the presenter's composite, cancelling any submission still pending so
        // its listener doesn't call into a destroyed view.
        presenter.unsubscribe();
    }
}
