/*
 * Defines the contract between the settlement screen and its presenter. The view asks for the
 * settlement base, for the orders up to an end date, or for a settlement, and the presenter
 * answers through the matching show method.
 */
package com.dg11185.carkeeper.user.accounts;

import com.fenrorio.lib.base.mvp.BasePresenter;
import com.fenrorio.lib.base.mvp.BaseView;
import com.dg11185.carkeeper.net.data.SettleOrderInfo;
import com.dg11185.carkeeper.net.data.SettlementBase;
import com.dg11185.carkeeper.net.data.SettlementInfo;

public interface AccountContract {

    interface Presenter extends BasePresenter {

        void setView(View view);

        void queryOrders(String endDate);

        void settle(String endDate, float totalAmount, int method);

        void loadSettlementBase();

        /**
         * Stops the requests still running, so that none reports to a closed view.
         */
        void unsubscribe();
    }

    interface View extends BaseView<Presenter> {

        /**
         * Each show method receives either the data with a null error, or null data with the
         * failure message.
         */
        void showSettlementBase(SettlementBase settlementBase, String error);

        void showOrders(SettleOrderInfo orderInfo, String error);

        void showSettleResult(SettlementInfo.Settlement result, String error);
    }
}
