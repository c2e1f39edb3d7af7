package com.dg11185.carkeeper.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * 支付宝 APP
 */

public class AlipayAppResult {
    /**
     * Gson response for an Alipay app payment request; both fields arrive as strings.
     */
    public String orderNo; // 订单号
    @SerializedName(value = "alipayApp", alternate = "payParams") // 也接受字段名 payParams
    public String alipayApp; // 支付宝APP支付数据
}
