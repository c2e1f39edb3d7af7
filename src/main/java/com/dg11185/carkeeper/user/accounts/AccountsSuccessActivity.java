/*
 * Displays a finished settlement: its summary fields and the table of settled orders, both taken
 * from the intent extras that AccountsChartActivity sets. onCreate reads the extras first, then
 * fills the title bar, text fields, table and total once. Nothing is loaded from the network.
 */
package com.dg11185.carkeeper.user.accounts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.net.data.SettlementInfo;
import com.dg11185.carkeeper.user.SettleStatusAdapter;

import java.util.ArrayList;
import java.util.List;

public class AccountsSuccessActivity extends Activity {

    private TextView idsText;
    private TextView stateText;
    private TextView amountText;
    private TextView settleTypeText;
    private TextView dateText;
    private TextView startDateText;
    private TextView accountTypeText;
    private TextView accountNoText;
    private TextView totalAccountText;

    private ExcelPanel table;
    private SettleStatusAdapter tableAdapter;

    private SettlementInfo.Settlement settlement;
    private List<Order> orders;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_success);
        // The extras must be read before the views, since every filling step uses settlement or
        // orders.
        readIntentExtras();
        initViews();
    }

    /**
     * get intent extras
     */
    private void readIntentExtras() {
        // Either extra can be null; each filling step checks for that.
        settlement = getIntent().getParcelableExtra("SETTLEMENT");
        orders = getIntent().getParcelableArrayListExtra("ORDERS");
    }

    private void initViews() {
        initTitleBar();
        bindTextViews();
        initTable();
        showTotal();
    }

    private void initTitleBar() {
        TextView t = (TextView) findViewById(R.id.title_bar_title);
        t.setText("结算单");
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountsSuccessActivity.this.finish();
            }
        });
    }

    private void bindTextViews() {
        idsText = (TextView) findViewById(R.id.tv_ids);
        stateText = (TextView) findViewById(R.id.tv_state);
        amountText = (TextView) findViewById(R.id.tv_amount);
        settleTypeText = (TextView) findViewById(R.id.tv_settle_type);
        dateText = (TextView) findViewById(R.id.tv_date);
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        accountTypeText = (TextView) findViewById(R.id.tv_account_type);
        accountNoText = (TextView) findViewById(R.id.tv_account_no);
        totalAccountText= (TextView) findViewById(R.id.tv_total_account);
        // Without a settlement every summary label keeps its layout text.
        if(settlement != null) {
            idsText.setText(settlement.ids);
            String state;
            // If either state is 0 the settlement shows as in progress; otherwise a sum of -2, for
            // example both -1, shows no settlement needed, and any other pair shows completed.
            if(settlement.onlineState == 0 || settlement.belowState == 0) {
                state = "结算中";
            } else {
                state = (settlement.onlineState + settlement.belowState == -2) ? "无需结算" : "已完成";
            }
            stateText.setText(state);
            amountText.setText(settlement.totalAmount);
            // Type 1 is shown as by amount, any other value as by time.
            settleTypeText.setText(settlement.settleType == 1 ? "按金额" : "按时间");
            dateText.setText(settlement.startTime + " — " + settlement.endTime);
            startDateText.setText(settlement.launchTime);
            accountTypeText.setText(settlement.accountType);
            accountNoText.setText(settlement.accountNo);
        }
    }

    private void initTable() {
        table = (ExcelPanel) findViewById(R.id.table);
        tableAdapter = new SettleStatusAdapter(this, null);
        table.setAdapter(tableAdapter);
        // The orders come from the intent, so the table is filled right after the adapter is
        // attached.
        fillTable(orders);
    }

    /**
     * Builds the same layout as the chart screen: one column per order, headed by its order
     * number, and seven labelled rows with each order's fields in row order.
     */
    private void fillTable(List<Order> orders) {
        // With no orders the table stays empty.
        if(orders == null || orders.size() == 0) return;
        List<String> rows = new ArrayList<>();
        rows.add("商品编号");
        rows.add("结算金额");
        rows.add("结算比例");
        rows.add("支付价格");
        rows.add("支付手续费");
        rows.add("验证时间");
        rows.add("结算方式");
        List<String> columns = new ArrayList<>();
        List<List<String>> values = new ArrayList<>();
        for(Order order : orders) {
            columns.add(order.orderNo);
            List<String> value = new ArrayList<>();
            value.add(order.productNo);
            value.add("¥" + String.format("%.2f", order.settlementPrice));
            value.add(order.price == order.settlementPrice ? "全额" :
                    String.format("%.2f%%", order.settlementPrice / order.price * 100));
            value.add("¥" + String.format("%.2f", order.payPrice));
            value.add("¥" + String.format("%.2f", order.payFee));
            value.add(order.finishTime);
            // Settlement type 1 is online and any other value is offline.
            value.add(order.settlementType == 1 ? "线上" : "线下");
            values.add(value);
        }
        tableAdapter.setTableData(columns, rows, values);
    }

    private void showTotal() {
        // With no orders the total label keeps its layout text.
        if(orders == null || orders.size() == 0) return;
        float total = 0.0f;
        for(Order o : orders) {
            total += o.settlementPrice;
        }
        // Sums the settlement prices as a float, e.g. three orders of 10 show 3 orders and ¥30.00.
        totalAccountText.setText("合计： " + orders.size() + "单   ¥" + String.format("%.2f", total));
    }
}
