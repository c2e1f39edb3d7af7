/*
 * Response for one online settlement batch: its base figures, read from settlementBase, and the
 * orders it settles.
 */
package com.dg11185.carkeeper.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 线上结算批次 - 订单列表
 */

public class SettleOrderInfo {
    @SerializedName("settlementBase") public SettlementBase baseInfo; // 本次基础结算信息
    public List<Order> orders; // 结算订单
}
