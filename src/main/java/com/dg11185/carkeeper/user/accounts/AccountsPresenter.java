/*
 * Turns each view request into one SettlementApi call and hands the reply back to the view, either
 * the data with a null error or null data with the failure message. Every call's subscription goes
 * into one CompositeSubscription, so unsubscribe stops all pending requests at once. setView must
 * be called before start or any request, because every callback calls the view. start only loads
 * the settlement base.
 */
package com.dg11185.carkeeper.user.accounts;

import com.fenrorio.lib.base.net.callback.DataCallback;
import com.dg11185.carkeeper.net.api.settlement.SettlementApi;
import com.dg11185.carkeeper.net.data.SettleOrderInfo;
import com.dg11185.carkeeper.net.data.SettlementBaseResult;
import com.dg11185.carkeeper.net.data.SettlementInfo;

import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class AccountsPresenter implements AccountContract.Presenter {

    private AccountContract.View view;
    private CompositeSubscription subscriptions;

    public AccountsPresenter() {
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void setView(AccountContract.View view) {
        this.view = view;
    }

    @Override
    public void loadSettlementBase() {
        SettlementApi api = new SettlementApi();
        subscriptions.add(api.getSettlementBase(new DataCallback<SettlementBaseResult>() {
            @Override
            public void onSuccess(SettlementBaseResult result) {
                // The base is unwrapped from the reply's result field before it reaches the view.
                view.showSettlementBase(result.result, null);
            }

            @Override
            public void onFailure(String code, String message, JSONObject object) {
                view.showSettlementBase(null, message);
            }
        }));
    }

    @Override
    public void queryOrders(String endDate) {
        SettlementApi api = new SettlementApi();
        subscriptions.add(api.getSettleOrders(endDate, new DataCallback<SettleOrderInfo>() {

            @Override
            public void onSuccess(SettleOrderInfo result) {
                view.showOrders(result, null);
            }

            @Override
            public void onFailure(String code, String error, JSONObject object) {
                view.showOrders(null, error);
            }
        }));
    }

    @Override
    public void settle(String endDate, float totalAmount, int method) {
        SettlementApi api = new SettlementApi();
        subscriptions.add(api.launchSettlement(endDate, totalAmount, method, new DataCallback<SettlementInfo>() {

            @Override
            public void onSuccess(SettlementInfo result) {
                // Only the settlement inside the reply is passed on.
                view.showSettleResult(result.settlement, null);
            }

            @Override
            public void onFailure(String code, String error, JSONObject object) {
                view.showSettleResult(null, error);
            }
        }));
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes everything added so far but, unlike unsubscribe, leaves the composite
        // usable for later requests.
        subscriptions.clear();
    }

    @Override
    public void start() {
        loadSettlementBase();
    }
}
