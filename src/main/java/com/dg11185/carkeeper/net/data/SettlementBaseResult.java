/*
 * Response wrapper whose settlementBase object is read into result.
 */
package com.dg11185.carkeeper.net.data;

import com.google.gson.annotations.SerializedName;

/**
 * 结算基础信息
 */

public class SettlementBaseResult {
    @SerializedName("settlementBase") public SettlementBase result; // 结算基础信息
}
