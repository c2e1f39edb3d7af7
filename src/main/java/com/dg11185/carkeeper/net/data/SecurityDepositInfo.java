/*
 * Wraps the service deposit object of a response; SecurityDeposit is a non-static inner class, so
 * each instance belongs to an enclosing SecurityDepositInfo.
 */
package com.dg11185.carkeeper.net.data;

/**
 * 服务保证金
 */

public class SecurityDepositInfo {
    public SecurityDeposit securityDeposit; // 服务保证金

    public class SecurityDeposit {
        public String amount; // 服务保证金额度
        public String ids;
        public String merchantId;
        public String remark; // 备注
        public int payState; // 缴纳状态
        public String payTime; // 缴纳时间
    }
}
