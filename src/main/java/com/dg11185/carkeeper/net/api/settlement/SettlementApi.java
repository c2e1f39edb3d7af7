/*
 * Wraps the settlement endpoints in one method each, all going through NetClient.post, which adds
 * the shop's token and delivers results on the main thread. Each method returns the Subscription
 * so a screen can unsubscribe when it goes away.
 */
package com.dg11185.carkeeper.net.api.settlement;

import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.net.data.SettleOrderInfo;
import com.dg11185.carkeeper.net.data.SettlementBaseResult;
import com.dg11185.carkeeper.net.data.SettlementInfo;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

import rx.Subscription;

/**
 * Settlement requests; each returns the Subscription of its running request.
 */
public class SettlementApi {

    /**
     * The unsettled period, its totals and the minimum amount for settling by amount.
     */
    public Subscription getSettlementBase(DataCallback<SettlementBaseResult> callback) {
        return NetClient.post("settlement/base", new UrlParamBuilder(), SettlementBaseResult.class, callback);
    }

    /**
     * The unsettled orders up to endDate (yyyy-MM-dd), with their totals.
     */
    public Subscription getSettleOrders(String endDate, DataCallback<SettleOrderInfo> callback) {
        // endDate is sent as given; its format is not checked here.
        return NetClient.post("settlement/orders", new UrlParamBuilder().add("endDate", endDate),
                SettleOrderInfo.class, callback);
    }

    /**
     * Settles the unsettled orders up to endDate; method 1 is by amount, 2 by date.
     */
    public Subscription launchSettlement(String endDate, float totalAmount, int method,
                                         DataCallback<SettlementInfo> callback) {
        // totalAmount and method go to UrlParamBuilder unchanged. The reply becomes a
        // SettlementInfo only when its code is "0".
        return NetClient.post("settlement/launch", new UrlParamBuilder().add("endDate", endDate)
                .add("totalAmount", totalAmount).add("method", method), SettlementInfo.class, callback);
    }
}
