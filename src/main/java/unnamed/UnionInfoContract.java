/*
 * Declares the presenter and view pair for the bank-card screen: the presenter loads the signed-in
 * user's cards and deletes one by card value, and the view receives the card list and each delete
 * outcome.
 */
package unnamed;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.UnionInfoDao;

/**
 * The bank-card list contract. View extends the raw BaseView, because
 * UnionInfoFragment overrides setPresenter(Object).
 */
public class UnionInfoContract {

    public interface Presenter extends BasePresenter {
        void loadUnionInfo(Context context);

        void deleteUnionCard(Context context, String card);
    }

    @SuppressWarnings("rawtypes")
    public interface View extends BaseView {
        void showCards(UnionInfoDao unionInfoDao);

        void onDeleteSuccess(String msg);

        /**
         * Also receives load failures, as the presenter has no other error callback to use.
         */
        void onDeleteFailure(String msg);
    }
}
