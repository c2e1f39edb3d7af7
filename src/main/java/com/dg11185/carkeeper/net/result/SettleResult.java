/*
 * Generic response whose settlementBase payload is read into data as type T.
 */
package com.dg11185.carkeeper.net.result;

import com.google.gson.annotations.SerializedName;

/**
 * 请求结算结果
 */

public class SettleResult<T> {
    @SerializedName("settlementBase") public T data; // 回调数据
}
