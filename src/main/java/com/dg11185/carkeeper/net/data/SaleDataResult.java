/*
 * Sales statistics response: totals across all rows, plus one page of SaleData rows and its Page
 * information.
 */
package com.dg11185.carkeeper.net.data;

import com.dg11185.carkeeper.net.result.Page;

import java.util.List;

public class SaleDataResult {
    public float totalSales; // 总销售额
    public int totalCount; // 总数量（次数）
    public Page pageInfo; // 列表页信息
    public List<SaleData> details; // 销售额统计列表
}
