/*
 * Dialog that lists either game servers or roles and reports the tapped entry to an
 * OnServerOrRoleSelectListener before dismissing itself. The lists given to the four-argument
 * constructor are kept until onCreate, where initAdapterForServerAndRole picks the title, adapter
 * and item click handler. When both lists are non-null the role branch runs second, so the role
 * title replaces the server title. The role adapter also replaces the server adapter if the role
 * list has entries. ServerAdapter and RoleAdapter share one row layout and differ only in which
 * name they show.
 */
package com.CytaVio.wight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CytaVio.remote.bean.GameServerDao;
import com.CytaVio.remote.bean.RoleDao;
import com.CytaVio.utils.MResources;

import java.util.List;

public class ServerOrRoleListDialog extends Dialog {
    private Context mContext;
    private ListView mLvServerOrRole;
    private TextView mTvTitle;
    private ImageView mIvClose;
    OnServerOrRoleSelectListener mOnRoleSelectListener;
    private RoleAdapter mRoleAdapter;
    private ServerAdapter mServerAdapter;
    List<GameServerDao> gameServerDaoList;
    List<RoleDao> roleDaoList;

    public ServerOrRoleListDialog(@NonNull Context context, @NonNull OnServerOrRoleSelectListener onRoleSelectListener
            , List<GameServerDao> gameServerDaoList ,List<RoleDao> roleDaoList) {
        // The lists are assigned after the delegated constructor returns but before onCreate runs,
        // which happens when the dialog is first shown, so they are in place for
        // initAdapterForServerAndRole.
        this(context, MResources.resourceId(context, "OkGame_Dialog_theme", "style"), onRoleSelectListener);
        this.gameServerDaoList = gameServerDaoList;
        this.roleDaoList = roleDaoList;
    }

    /**
     * Used alone, this constructor leaves both lists null, so the dialog sets no title text and
     * attaches no adapter.
     */
    public ServerOrRoleListDialog(@NonNull Context context, @StyleRes int themeResId, OnServerOrRoleSelectListener onRoleSelectListener) {
        super(context, themeResId);
        mOnRoleSelectListener = onRoleSelectListener;
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(MResources.resourceId(mContext, "l_dialog_server_or_role_list_k", "layout"), null);
        mLvServerOrRole = contentView.findViewById(
                MResources.getId(mContext,"k_dialog_server_or_role_listView"));
        mTvTitle = contentView.findViewById(
                MResources.getId(mContext,"k_dialog_server_or_role_text"));
        mIvClose = contentView.findViewById(MResources.getId(mContext,"k_dialog_server_or_role_close"));
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Views are looked up on the inflated contentView before setContentView, so the adapters
        // can be attached first.
        initAdapterForServerAndRole();
        setContentView(contentView);
    }

    private void initAdapterForServerAndRole() {
        // A non-null but empty list still sets the title while no adapter is attached, leaving the
        // list blank.
        if (gameServerDaoList != null) {
            mTvTitle.setText("选择区服");
            // The null check on the adapter stops a second call from creating another adapter and
            // listener.
            if (mServerAdapter == null && gameServerDaoList.size() > 0) {
                mServerAdapter = new ServerAdapter(gameServerDaoList);
                mLvServerOrRole.setAdapter(mServerAdapter);
                mLvServerOrRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnRoleSelectListener != null) {
                            // position comes from the list view and matches the index in
                            // gameServerDaoList, since ServerAdapter shows that same list in
                            // order.
                            mOnRoleSelectListener.onPickServer(gameServerDaoList.get(position));
                        }
                        dismiss();
                    }
                });
            }
        }
        // Checked after the server branch, so with both lists present the role title and role
        // adapter take effect.
        if (roleDaoList != null) {
            mTvTitle.setText("选择角色");
            if (mRoleAdapter == null && roleDaoList.size() > 0) {
                mRoleAdapter = new RoleAdapter(roleDaoList);
                mLvServerOrRole.setAdapter(mRoleAdapter);
                mLvServerOrRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mOnRoleSelectListener != null) {
                            mOnRoleSelectListener.onPickRole(roleDaoList.get(position));
                        }
                        dismiss();
                    }
                });
            }
        }
    }

    class ServerAdapter extends BaseAdapter {
        private List<GameServerDao> mGameServerDaoList;

        public ServerAdapter(List<GameServerDao> gameServerDaoList) {
            mGameServerDaoList = gameServerDaoList;
        }

        @Override
        public int getCount() {
            return mGameServerDaoList.size();
        }

        @Override
        public GameServerDao getItem(int position) {
            return mGameServerDaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position; no ids from the data are used.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated, and its TextView cached in a ViewHolder tag, only when no
            // recycled row is passed in; recycled rows reuse the tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(
                        parent.getContext(), "l_item_server_and_role_select_k"), parent, false);
                holder = new ViewHolder();
                holder.mTvGameServer = convertView.findViewById(
                        MResources.getId(parent.getContext(), "k_item_server_role_select_text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GameServerDao dao = mGameServerDaoList.get(position);
            // A null entry leaves the row's text as it was.
            if (dao != null) {
                holder.mTvGameServer.setText(dao.getServerName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTvGameServer;
        }
    }

    /**
     * Mirrors ServerAdapter over RoleDao entries, showing each role's name in the same row layout
     * and text view.
     */
    class RoleAdapter extends BaseAdapter {
        private List<RoleDao> mRoleDaoList;

        public RoleAdapter(List<RoleDao> roleDaoList) {
            mRoleDaoList = roleDaoList;
        }

        @Override
        public int getCount() {
            return mRoleDaoList.size();
        }

        @Override
        public RoleDao getItem(int position) {
            return mRoleDaoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(MResources.getLayoutId(
                        parent.getContext(), "l_item_server_and_role_select_k"), parent, false);
                holder = new ViewHolder();
                holder.mTvRole = convertView.findViewById(
                        MResources.getId(parent.getContext(), "k_item_server_role_select_text"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RoleDao dao = mRoleDaoList.get(position);
            if (dao != null) {
                holder.mTvRole.setText(dao.getRoleName());
            }
            return convertView;
        }

        class ViewHolder {
            TextView mTvRole;
        }
    }

    /**
     * Callback for the picked entry; a tap fires only one of the two methods, depending on which
     * adapter is attached.
     */
    public interface OnServerOrRoleSelectListener {
        void onPickServer(GameServerDao serverDao);

        void onPickRole(RoleDao roleDao);
    }
}
