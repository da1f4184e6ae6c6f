/*
 * Declares the pair behind a gift bag detail screen. Four presenter calls load a bag's detail by
 * id, list game servers, list the roles on one server, and claim a bag for a chosen server and
 * role, passing both ids and names. Each call has its own success and failure callback on the
 * view. A successful claim hands back an int status, a gift bag code and a message.
 */
package com.CytaVio.module.user.contract;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.GameServerDao;
import com.CytaVio.remote.bean.GiftBagDetailDao;
import com.CytaVio.remote.bean.RoleDao;

import java.util.List;

public class GiftBagDetailContract {

    public interface View extends BaseView<Presenter> {

        void loadGiftBagDetailByIdSuccess(GiftBagDetailDao giftBagDetailDao);

        void loadGiftBagDetailByIdFail(String msg);

        void getServerListSuccess(List<GameServerDao> list);

        void getServerListFail(String msg);

        void getServerRoleListSuccess(List<RoleDao> list);

        void getServerRoleListFail(String msg);

        void getGiftBagSuccess(int status,String giftBagCode,String msg);

        void getGiftBagFail(String msg);

    }

    public interface Presenter extends BasePresenter {

        void loadGiftBagDetailById(Context context, String giftBagId);

        void getServerList(Context context);

        void getServerRoleList(Context context,String serverId);

        void getGiftBagById(Context context,String giftBagId,String serverId,String serverName,String roleId,String roleName);

    }
}
