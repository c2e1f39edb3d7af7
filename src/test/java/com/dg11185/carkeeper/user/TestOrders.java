/*
 * Builds an Order the way the app receives orders, by parsing JSON with Gson. The product number
 * is P plus the order number, and the pay and time fields are fixed.
 */
package com.dg11185.carkeeper.user;

import com.dg11185.carkeeper.net.data.Order;

/** Orders made the way the app receives them: parsed from the server's JSON. */
public class TestOrders {

    /**
     * The floats are joined in as text, so 100f becomes the JSON number 100.0.
     */
    public static Order order(String orderNo, float price, float settlementPrice, int settlementType) {
        return new com.google.gson.Gson().fromJson("{\"orderNo\":\"" + orderNo + "\",\"productNo\":\"P" + orderNo
                + "\",\"payPrice\":12.5,\"payFee\":0.1,\"finishTime\":\"2026-11-03 10:00:00\",\"price\":" + price
                + ",\"settlementPrice\":" + settlementPrice + ",\"settlementType\":" + settlementType + "}", Order.class);
    }
}
