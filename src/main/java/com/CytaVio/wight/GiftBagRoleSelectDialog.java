/*
 * Runs a two-step picker where the user chooses a game server and then one of its roles, each from
 * a nested ServerOrRoleListDialog. Choices are held in mSelectedServer and mSelectedRole, and the
 * labels turn blue once a choice is made. Picking a server reports it through onPickNewServer and
 * clears a role chosen earlier, so the caller is expected to load that server's roles and pass
 * them to updateRoleList. Confirm checks that both choices are present and have ids before it
 * calls onSelect and closes the dialog.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CytaVio.remote.bean.GameServerDao;
import com.CytaVio.remote.bean.RoleDao;
import com.CytaVio.sdk.LSDK;
import com.CytaVio.utils.MResources;
import com.CytaVio.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftBagRoleSelectDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives cancel, confirm and server-change events; while it is null, Cancel and Confirm do
     * nothing.
     */
    OnRoleSelectListener mOnRoleSelectListener;
    Context mContext;
    TextView mTvServer;
    TextView mTvRole;

    //region 服务器列表对话框显示
    private ServerOrRoleListDialog mServerOrRoleListDialog;
    //endregion
    private TextView mTvEnsure,mTvCancel;

    private RelativeLayout mRlSelectServer,mRlSelectRole;

    /**
     * The current choices. They can be preset through the constructor and are replaced from the
     * list dialogs.
     */
    GameServerDao mSelectedServer;
    RoleDao mSelectedRole;
    //是否已经选中区服、角色信息
    boolean isSelectServer = false;
    boolean isSelectRole = false;

    /**
     * 区服列表
     */
    private List<GameServerDao> gameServerDaoList;

    /**
     * 角色列表
     */
    private List<RoleDao> roleDaoList;


    public GiftBagRoleSelectDialog(@NonNull Context context, int themeResId, OnRoleSelectListener listener) {
        super(context, themeResId);
        mOnRoleSelectListener = listener;
        mContext = context;
    }

    /**
     * The lists are stored as given, not copied, so updateRoleList later refills the same role
     * list object the caller passed in.
     */
    public GiftBagRoleSelectDialog(@NonNull Context context,@NonNull OnRoleSelectListener listener,
                                   List<GameServerDao> serverList, List<RoleDao> roleList) {
        this(context, MResources.resourceId(context,"OkGame_Dialog_theme","style"),listener);
        gameServerDaoList = serverList;
        roleDaoList = roleList;
    }

    /**
     * Preset choices are shown in onCreate as already selected, which lets the role list open
     * without picking a server first.
     */
    public GiftBagRoleSelectDialog(@NonNull Context context,@NonNull OnRoleSelectListener listener,
                                   List<GameServerDao> serverList, List<RoleDao> roleList,
                                   GameServerDao defaultSelectedServer,RoleDao defaultSelectedRole) {
        this(context, MResources.resourceId(context,"OkGame_Dialog_theme","style"),listener);
        gameServerDaoList = serverList;
        roleDaoList = roleList;
        mSelectedServer = defaultSelectedServer;
        mSelectedRole = defaultSelectedRole;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The layout is inflated without a parent and then set as the whole dialog content.
        View view = inflater.inflate(MResources.resourceId(mContext,
                "l_dialog_gift_bag_role_select_k", "layout"), null);
        mTvServer = view.findViewById(MResources.getId(mContext, "k_dialog_gift_bag_select_server"));
        mTvRole =  view.findViewById(MResources.getId(mContext,"k_dialog_gift_bag_select_role"));
        // Only a preset that is not null is shown; otherwise the layout's placeholder text stays.
        if(mSelectedServer != null) {
            mTvServer.setText(mSelectedServer.getServerName());
            mTvServer.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext,"okgame_theme_blue")));
            isSelectServer = true;
        }

        if(mSelectedRole != null) {
            mTvRole.setText(mSelectedRole.getRoleName());
            mTvRole.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext,"okgame_theme_blue")));
            isSelectRole = true;
        }

        mRlSelectServer = view.findViewById(MResources.getId(mContext,"k_dialog_gift_bag_select_sever_rl"));
        mRlSelectRole = view.findViewById(MResources.getId(mContext,"k_dialog_gift_bag_select_role_rl"));
        mRlSelectServer.setOnClickListener(this);
        mRlSelectRole.setOnClickListener(this);

        mTvCancel = view.findViewById(MResources.getId(mContext,"k_dialog_gift_bag_select_cancel"));
        mTvEnsure = view.findViewById(MResources.getId(mContext,"k_dialog_gift_bag_select_ensure"));
        mTvCancel.setOnClickListener(this);
        mTvEnsure.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the nested list dialog together with this one, so it is not left showing on
        // its own.
        if(mServerOrRoleListDialog != null){
            mServerOrRoleListDialog.dismiss();
            mServerOrRoleListDialog = null;
        }
    }

    /**
     * 手动选择完区服之后，请更新角色列表
     * @param list
     */
    public void updateRoleList(List<RoleDao> list){
        // Null or empty input clears the role list, which the role click then reports as a server
        // with no roles. Other input replaces its contents in place.
        if(list !=null && list.size()>0){
            if(roleDaoList ==null){
                roleDaoList = new ArrayList<>();
            }
            roleDaoList.clear();
            roleDaoList.addAll(list);
        }else{
            if(roleDaoList ==null){
                roleDaoList = new ArrayList<>();
            }
            roleDaoList.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name on each click and compared with the clicked view.
        if(v.getId() == MResources.getId(getContext(),"k_dialog_gift_bag_select_cancel")){
            if(mOnRoleSelectListener != null){
                mOnRoleSelectListener.onCancel();
                dismiss();
            }
        }else if(v.getId() == MResources.getId(getContext(),"k_dialog_gift_bag_select_ensure")){
            if(mOnRoleSelectListener != null){

                // Checks run in order: a missing server or an empty server id asks for a server,
                // then a missing role or an empty role id asks for a role. Only when both pass are
                // onSelect and dismiss called.
                if(mSelectedServer != null){
                    if(TextUtils.isEmpty(mSelectedServer.getServerId())){
                        ToastUtil.toastMsg(LSDK.getInstance().mActivity, "请选择区服", false);
                    }else{
                        if(mSelectedRole != null){
                            if(TextUtils.isEmpty(mSelectedRole.getRoleId())){
                                ToastUtil.toastMsg(LSDK.getInstance().mActivity, "请选择角色", false);
                            }else{
                                mOnRoleSelectListener.onSelect(mSelectedServer,mSelectedRole);
                                dismiss();
                            }
                        }else{
                            ToastUtil.toastMsg(LSDK.getInstance().mActivity, "请选择角色", false);
                        }
                    }
                }else{
                    ToastUtil.toastMsg(LSDK.getInstance().mActivity, "请选择区服", false);
                }
            }
        }else if(v.getId() == MResources.getId(getContext(),"k_dialog_gift_bag_select_sever_rl")){
            // A new list dialog is created each time and replaces the stored reference that
            // onDetachedFromWindow dismisses.
            if(gameServerDaoList != null && gameServerDaoList.size() > 0) {
                mServerOrRoleListDialog = new ServerOrRoleListDialog(
                        mContext,
                        new ServerOrRoleListDialog.OnServerOrRoleSelectListener() {
                            @Override
                            public void onPickServer(GameServerDao server) {
                                // The listener hears about the new server before the role is
                                // reset, giving it the chance to fetch roles and call
                                // updateRoleList.
                                mSelectedServer = server;
                                if (mOnRoleSelectListener != null) {
                                    mOnRoleSelectListener.onPickNewServer(server);
                                }
                                mTvServer.setText(mSelectedServer.getServerName());
                                mTvServer.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext,"okgame_theme_blue")));
                                isSelectServer = true;
                                // A role from the earlier server is dropped, so Confirm will ask
                                // for a role again.
                                if(isSelectRole){
                                    mTvRole.setText("请选择角色");
                                    mTvRole.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext,"okgame_light_grey")));
                                    mSelectedRole = null;
                                }
                            }
                            @Override
                            public void onPickRole(RoleDao role) {
                            }
                        },
                        gameServerDaoList,
                        null);
                mServerOrRoleListDialog.show();
            }else{
                ToastUtil.toastMsg(LSDK.getInstance().mActivity, "没有区服信息", false);
            }
        }else if(v.getId() == MResources.getId(getContext(),"k_dialog_gift_bag_select_role_rl")){
            // Roles are only offered once a server is chosen, and only if the current role list is
            // not empty.
            if(isSelectServer){
                if(roleDaoList != null && roleDaoList.size() > 0) {
                    mServerOrRoleListDialog = new ServerOrRoleListDialog(
                            mContext,
                            new ServerOrRoleListDialog.OnServerOrRoleSelectListener() {
                                @Override
                                public void onPickServer(GameServerDao server) {
                                }
                                @Override
                                public void onPickRole(RoleDao role) {
                                    mSelectedRole = role;
                                    mTvRole.setText(mSelectedRole.getRoleName());
                                    mTvRole.setTextColor(mContext.getResources().getColor(MResources.getColorId(mContext,"okgame_theme_blue")));
                                    isSelectRole = true;
                                }
                            },
                            null,
                            roleDaoList);
                    mServerOrRoleListDialog.show();
                }else{
                    ToastUtil.toastMsg(LSDK.getInstance().mActivity, "当前区服无角色", false);
                }
            }else{
                ToastUtil.toastMsg(LSDK.getInstance().mActivity, "请选择区服", false);
            }
        }
    }

    /**
     * onPickNewServer runs on every server pick, including one that picks the same server again;
     * onSelect runs only after a valid confirm.
     */
    public interface OnRoleSelectListener {
        void onSelect(GameServerDao server,RoleDao role);
        void onCancel();
        void onPickNewServer(GameServerDao newServer);
    }
}
