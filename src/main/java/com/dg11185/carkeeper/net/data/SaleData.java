/*
 * One row of sales statistics mapped from JSON; each text field starts as "--", so a field absent
 * from the response shows a dash.
 */
package com.dg11185.carkeeper.net.data;

import com.google.gson.annotations.SerializedName;

public class SaleData {
    public String productName = "--"; // 产品名称（套餐名、单买的服务名）
    @SerializedName("verifyDate") public String date = "--"; // 日期
    @SerializedName("productAmount") public String amount = "--"; // 金额
    @SerializedName("verifyQuantity") public String count = "--"; // 数量（次数）
    public int productType;
}
