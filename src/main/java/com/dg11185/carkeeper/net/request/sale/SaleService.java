/*
 * Posts the sales query through NetClient, which adds the token and calls back on the main thread.
 * The page size is always Page.SIZE_DEFAULT. The method returns nothing, so a caller cannot cancel
 * the request or stop its callback.
 */
package com.dg11185.carkeeper.net.request.sale;

import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.net.data.SaleDataResult;
import com.dg11185.carkeeper.net.result.Page;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;

/**
 * 验证数据 requests.
 */
public class SaleService {

    /**
     * One page of the sales between two dates (yyyy-MM-dd, both included), with totals over all
     * of them.
     */
    public void querySaleData(String startDate, String endDate, int page, DataCallback<SaleDataResult> callback) {
        NetClient.post("sale/data", new UrlParamBuilder().add("startDate", startDate).add("endDate", endDate)
                .add("pageNum", page).add("pageSize", Page.SIZE_DEFAULT), SaleDataResult.class, callback);
    }
}
