/*
 * History response: the current settlement batch, its finished orders, and the page information
 * for that list.
 */
package com.dg11185.carkeeper.net.result;

import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.net.data.Settlement;

import java.util.List;

public class HistoryResult {
    public Page pageInfo; // 列表页信息
    public Settlement settlement; // 当前结算批次
    public List<Order> orders; // 完成订单列表
}
