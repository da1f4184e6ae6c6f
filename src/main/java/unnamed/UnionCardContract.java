package unnamed;

import android.content.Context;

import com.CytaVio.module.BasePresenter;
import com.CytaVio.module.BaseView;
import com.CytaVio.remote.bean.UnionCardDao;

/**
 * The add-bank-card contract. View extends the raw BaseView, because
 * UnionCardFragment overrides setPresenter(Object).
 */
public class UnionCardContract {

    public interface Presenter extends BasePresenter {
        /**
         * The outcome returns as a message through showSuccess or showError.
         */
        void submitUnionCard(Context context, UnionCardDao unionCardDao);
    }

    @SuppressWarnings("rawtypes")
    public interface View extends BaseView {
        void showSuccess(String msg);

        void showError(String msg);
    }
}
