/*
 * Shows one gift bag's details and lets the user claim its code for a chosen game server and role,
 * talking to a presenter through the GiftBagDetailContract callbacks. onCreateView requests the
 * bag details and the server list. Tapping the operate button opens a GiftBagRoleSelectDialog, or
 * first offers to fetch servers if none are cached. Picking a server in the dialog loads its
 * roles, which are pushed back into the open dialog, and choosing a role requests the code.
 * getGiftBagSuccess then branches on a status value to show the code, show a message or disable
 * the button.
 */
package com.CytaVio.module.user.fragment.giftBag;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CytaVio.module.BackBaseFragment;
import com.CytaVio.module.user.adapter.GiftBagShowDetailAdapter;
import com.CytaVio.module.user.contract.GiftBagDetailContract;
import com.CytaVio.module.user.fragment.account.BaseAccountActivity;
import com.CytaVio.module.user.presenter.GiftBagDetailPresenter;
import com.CytaVio.remote.bean.GameServerDao;
import com.CytaVio.remote.bean.GiftBagDetailDao;
import com.CytaVio.remote.bean.GiftBagShowDetailDao;
import com.CytaVio.remote.bean.RoleDao;
import com.CytaVio.utils.DialogUtil;
import com.CytaVio.utils.LLog;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;
import com.CytaVio.wight.GiftBagRoleSelectDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftBagDetailFragment extends BackBaseFragment implements GiftBagDetailContract.View{


    private TextView mTvName;
    private TextView mTvLeaveCount;
    private TextView mTvLeaveTime;
    private TextView mTvOperate;
    private TextView mTvCode;
    private TextView mTvCopy;
    private LinearLayout mLlShowCode;
    private ListView mLvShowDetail;

    /**
     * Argument key under which the caller must pass the gift bag id; onCreateView reads it.
     */
    public static String GIFT_BAG_ID = "giftBagId";

    String mGiftBagId;

    GiftBagDetailContract.Presenter mPresenter;

    private GiftBagRoleSelectDialog mGiftBagRoleSelectDialog;

    /**
     * The last server list, role list and selection are kept between dialog openings and passed
     * into each new dialog, so it can start from the previous choice.
     */
    List<GameServerDao> mGameServerList;
    private List<RoleDao> mRoleDaoList;
    RoleDao mSelectedRole;
    GameServerDao mSelectedServer;
    private List<GiftBagShowDetailDao> mGiftBagShowDetailDaoList;
    private GiftBagShowDetailAdapter mGiftBagShowDetailAdapter;

    /**
     * Set only when the user asked to fetch servers from the tip dialog. The fetch started at
     * creation leaves it false, so a late result neither opens the dialog nor shows a failure
     * toast.
     */
    boolean toGetServerList;

    /**
     * mPresenter is assigned only through setPresenter, so the presenter built here must call it
     * before onCreateView uses mPresenter.
     */
    public GiftBagDetailFragment(){
        new GiftBagDetailPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MResources.resourceId(getActivity(), "l_frg_gift_bag_detail_k","layout"), container, false);
        mTvName = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_name", "id"));
        mTvLeaveCount = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_leaveCount", "id"));
        mTvLeaveTime = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_leaveTime", "id"));
        mTvOperate = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_operate", "id"));
        mTvCode = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_code", "id"));
        mTvCopy = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_copy", "id"));
        mLlShowCode = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_showCode_ll", "id"));
        mLvShowDetail = view.findViewById(MResources.resourceId(getActivity(), "k_item_gift_bag_detail_listView", "id"));

        ((BaseAccountActivity)getActivity()).setTopTitle("礼包详情");
        ((BaseAccountActivity)getActivity()).setBackImageVisibility(true);
        ((BaseAccountActivity)getActivity()).hideAccountNameLayout(true);

        // getArguments() must be non-null here; a missing id yields "", which skips both startup
        // requests below.
        mGiftBagId = getArguments().getString(GIFT_BAG_ID, "");

        mTvOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click can arrive after the fragment has left its activity; every presenter
                // call below needs the activity.
                if(getActivity() == null){
                    return;
                }
                if(mGameServerList == null || mGameServerList.size() == 0){
                    DialogUtil.showTipDialog(getActivity(), "无法获取区服列表，请先获取区服列表", new DialogUtil.OnCustomTipListener() {
                        @Override
                        public void ensure() {
                            // The flag is raised before the request so getServerListSuccess knows
                            // to open the selection dialog once the list arrives.
                            toGetServerList = true;
                            mPresenter.getServerList(getActivity());
                        }

                        @Override
                        public void cancel() {

                        }
                    }, "获取", "取消", true);
                    return;
                }
                showSelectDialog();
            }
        });
        // The server list fetched here is only cached because toGetServerList is still false; a
        // later tap can then open the dialog without waiting.
        if(!TextUtils.isEmpty(mGiftBagId) && getActivity() != null){
            mPresenter.loadGiftBagDetailById(getActivity(), mGiftBagId);
            mPresenter.getServerList(getActivity());
        }
        return view;
    }

    /**
     * Builds a new dialog on every call and replaces the stored reference, so the role callbacks
     * and onDestroy act on the most recent dialog.
     */
    final void showSelectDialog(){
        mGiftBagRoleSelectDialog = new GiftBagRoleSelectDialog(getActivity(), new GiftBagRoleSelectDialog.OnRoleSelectListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelect( GameServerDao server, RoleDao role) {
                // Both a server and a role are needed for the claim request; a choice missing
                // either one is ignored.
                if(server == null || role == null){
                    return;
                }
                LLog.e("区服ID = "+ server.getServerId() + "\n角色ID = "+ role.getRoleId());
                mSelectedServer = server;
                mSelectedRole = role;
                mPresenter.getGiftBagById(getActivity(), mGiftBagId, server.getServerId(),server.getServerName(), role.getRoleId(), role.getRoleName());
            }

            @Override
            public void onPickNewServer(GameServerDao server) {
                if(server == null){
                    return;
                }
                String serverId  = server.getServerId();
                if( !TextUtils.isEmpty(serverId)){
                    // Roles arrive later through getServerRoleListSuccess or
                    // getServerRoleListFail, which update the dialog that is currently open.
                    mPresenter.getServerRoleList(getActivity(), serverId);
                }
            }
        }, mGameServerList, mRoleDaoList, mSelectedServer, mSelectedRole);
        mGiftBagRoleSelectDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LLog.e("礼包详情   ： onDestroy");
        // Dismissing here keeps the dialog from outliving the fragment and its activity.
        if(mGiftBagRoleSelectDialog != null) {
            mGiftBagRoleSelectDialog.dismiss();
            mGiftBagRoleSelectDialog = null;
        }
    }

    @Override
    public void setPresenter(GiftBagDetailContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void loadGiftBagDetailByIdSuccess(GiftBagDetailDao dao) {
        if(dao != null){
            mTvName.setText(dao.getName());
            // Only a count of exactly 0 disables the button; any other value leaves it as it was.
            if(dao.getLeaveCount() == 0){// 无剩余数量 显示已领取完
                mTvOperate.setBackgroundResource(MResources.getDrawableId(getActivity(), "l_grey_bg"));
                mTvOperate.setText("已领取完");
                mTvOperate.setClickable(false);
            }
            // The count is shown with a percent sign, e.g. 35 becomes "35%".
            mTvLeaveCount.setText(dao.getLeaveCount()+"%");
            mTvLeaveTime.setText(dao.getLeaveTime());

            Object object = dao.getGiftBagSummary();
            LLog.e("礼包详情数据  -------> "+ object);
            // An absent summary shows the detail without its rows.
            if(object != null){
                parseGiftBagSummary(object.toString());
            }
        }
    }

    /**
     * Turns the summary's toString text into key/value rows. For "{gold=100, exp=50}" the braces
     * are removed, the text is split on commas into "gold=100" and " exp=50", and each piece is
     * split on "=" and trimmed, giving rows (gold, 100) and (exp, 50). Pieces without "=", or with
     * an empty key or value, are skipped, and for "a=b=c" only "b" is kept as the value.
     */
    private void parseGiftBagSummary(String object) {
        if(!TextUtils.isEmpty(object)){
            String targetObject = object.replace("{", "").replace("}", "");
            String targetObjectArray[] = targetObject.split(",");

            // A reload (for example after a successful claim) replaces the rows.
            if(mGiftBagShowDetailDaoList == null){
                mGiftBagShowDetailDaoList = new ArrayList<>();
            }
            mGiftBagShowDetailDaoList.clear();

            for(int index = 0; index < targetObjectArray.length; index++){
                String str = targetObjectArray[index];
                if(str.contains("=")){
                    String array[] = str.split("=");
                    String key = array.length > 0 ? array[0].trim() : "";
                    String value = array.length > 1 ? array[1].trim() : "";

                    if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
                        mGiftBagShowDetailDaoList.add(new GiftBagShowDetailDao(key, value));
                    }
                }
            }

            // The adapter is created only once; later parses change the same list and notify it.
            if(mGiftBagShowDetailAdapter == null) {
                mGiftBagShowDetailAdapter = new GiftBagShowDetailAdapter(mGiftBagShowDetailDaoList);
                mLvShowDetail.setAdapter(mGiftBagShowDetailAdapter);
            } else {
                mGiftBagShowDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void loadGiftBagDetailByIdFail(String msg) {
        ToastUtil.toastMsg(getActivity(), msg);
    }

    @Override
    public void getServerListSuccess(List<GameServerDao> daoList) {
        mGameServerList = daoList;
        if(toGetServerList){
            toGetServerList = false;
            showSelectDialog();
        }
    }

    @Override
    public void getServerListFail(String msg) {
        // A failure from the startup fetch stays silent; only a fetch the user asked for reports
        // it.
        if(toGetServerList){
            toGetServerList = false;
            ToastUtil.toastMsg(getActivity(), "无法获取区服列表");
        }
    }

    @Override
    public void getServerRoleListSuccess(List<RoleDao> daoList) {
        // Roles are also cached for the next dialog that is built, not only sent to the one that
        // is open.
        mRoleDaoList = daoList;
        if(mGiftBagRoleSelectDialog != null){
            mGiftBagRoleSelectDialog.updateRoleList(daoList);
        }
    }

    @Override
    public void getServerRoleListFail(String msg) {
        if(mGiftBagRoleSelectDialog != null){
            // Passing null clears the dialog's roles, so no roles from a previously picked server
            // stay visible.
            mGiftBagRoleSelectDialog.updateRoleList(null);
        }
    }

    /**
     * Status 0 shows the code and reloads the details so the remaining count refreshes. Status 1
     * shows the message dialog and the code. Status 2 shows only the message. Status 3 greys out
     * and disables the button without changing its text. Any other value shows the message.
     */
    @Override
    public void getGiftBagSuccess(int status, String giftBagCode, String msg) {
        if(status == 0){
            showGiftBagCodeLayout(giftBagCode, msg);
            mPresenter.loadGiftBagDetailById(getActivity(), mGiftBagId);
        }else if(status == 1){
            showEnsureDialog(msg);
            showGiftBagCodeLayout(giftBagCode, msg);
        }else if(status == 2){
            showEnsureDialog(msg);
        }else if(status == 3){
            mTvOperate.setBackgroundResource(MResources.getDrawableId(getActivity(), "l_grey_bg"));
            mTvOperate.setClickable(false);
        }else{
            showEnsureDialog(msg);
        }
    }

    /**
     * An empty or null message shows nothing.
     */
    private void showEnsureDialog(String msg) {
        if(!TextUtils.isEmpty(msg)){
            DialogUtil.showTipTwoDialog(getActivity(), msg, null, "确定");
        }
    }

    /**
     * With an empty code this falls back to the message dialog. Otherwise it reveals the code row
     * and sets a new copy listener that holds this call's code.
     */
    private void showGiftBagCodeLayout(String giftBagCode, String msg) {
        if(!TextUtils.isEmpty(giftBagCode)){
            mLlShowCode.setVisibility(View.VISIBLE);
            mTvCode.setText(giftBagCode);
            mTvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("text", giftBagCode);
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.toastMsg(getActivity(), "礼包码复制成功");
                }
            });

            // After a code is shown the button is greyed out and disabled, so the same bag cannot
            // be requested again from this screen.
            mTvOperate.setBackgroundResource(MResources.getDrawableId(getActivity(), "l_grey_bg"));
            mTvOperate.setText("已领取");
            mTvOperate.setClickable(false);
        }else{
            showEnsureDialog(msg);
        }
    }

    @Override
    public void getGiftBagFail(String msg) {
        ToastUtil.toastMsg(getActivity(), msg);
    }

}
