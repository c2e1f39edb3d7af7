/*
 * Runs the settlement screen in one of two modes read from the intent: by date or by amount. On
 * creation it builds the views, creates an AccountsPresenter and loads the settlement base. That
 * reply sets up the date pickers. In amount mode it also either queries the orders at once or,
 * when the total is below the minimum, opens a dialog that can switch to date mode. In date mode
 * the user picks an end date and queries orders, whose result fills the table and total;
 * confirming then launches the settlement, and success opens AccountsSuccessActivity with the
 * settlement and orders and closes this screen.
 */
package com.dg11185.carkeeper.user.accounts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

import com.fenrorio.lib.base.mvp.BasePresenter;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.net.data.SettleOrderInfo;
import com.dg11185.carkeeper.net.data.SettlementBase;
import com.dg11185.carkeeper.net.data.SettlementInfo;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.ui.pickerview.TimePickerView;
import com.dg11185.carkeeper.user.SettleStatusAdapter;
import com.dg11185.carkeeper.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AccountsChartActivity extends Activity implements AccountContract.View {

    private View dateHeader;
    private View cashHeader;

    private TextView startDateText;
    private TextView startHourText;
    private TextView endDateText;
    private TextView endHourText;

    private TextView moneyText;
    private TextView dateText;

    private TextView totalText;
    private TextView noSelectDateTip;
    private Dialog tipDialog;

    private ExcelPanel table;
    private SettleStatusAdapter tableAdapter;

    private TimePickerView endDatePicker;
    private TimePickerView endHourPicker;
    private SimpleDateFormat dateFormat;
    private String endDateStr;
    private String endHourStr;

    private AccountContract.Presenter presenter;
    private ProgressDialog loadingDialog;

    private SettlementBase settlementBase;
    private SettleOrderInfo orderInfo;

    private boolean accountByDate = true;

    public void bindPresenter(AccountContract.Presenter presenter) {

    }

    /**
     * Casts the presenter to the contract type and passes it to bindPresenter, whose body is
     * empty, so the presenter actually used is the one loadData creates.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        bindPresenter((AccountContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_chart);
        // The mode must be read before the views are set up, because header and tip visibility
        // depend on accountByDate.
        readIntentExtras();
        initViews();
        // Loading starts last because its replies write to the views bound above.
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Needs presenter to be non-null, which holds because loadData runs in onCreate.
        presenter.unsubscribe();
        super.onDestroy();
    }

    /**
     * get intent extras
     */
    private void readIntentExtras() {
        // A missing extra defaults to date mode.
        accountByDate = getIntent().getBooleanExtra("ACCOUNT_BY_DATE", true);
    }

    private void initViews() {
        initTitleBar();
        initHeaderVisibility();
        bindTextViews();
        initTable();
    }

    private void initTitleBar() {
        TextView t = (TextView) findViewById(R.id.title_bar_title);
        t.setText("发起结算");
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountsChartActivity.this.finish();
            }
        });
    }

    private void initHeaderVisibility() {
        dateHeader = findViewById(R.id.header_date);
        cashHeader = findViewById(R.id.header_cash);
        // Date mode shows the date header; amount mode shows the cash header instead.
        if(accountByDate) {
            dateHeader.setVisibility(View.VISIBLE);
            cashHeader.setVisibility(View.GONE);
        } else {
            dateHeader.setVisibility(View.GONE);
            cashHeader.setVisibility(View.VISIBLE);
        }
    }

    private void bindTextViews() {
        startDateText = (TextView) findViewById(R.id.tv_start_date);
        startHourText = (TextView) findViewById(R.id.tv_start_hour);
        endDateText = (TextView) findViewById(R.id.tv_end_date);
        endHourText = (TextView) findViewById(R.id.tv_end_hour);
        moneyText = (TextView) findViewById(R.id.tv_money);
        dateText = (TextView) findViewById(R.id.tv_date);
        totalText = (TextView) findViewById(R.id.tv_total);
        noSelectDateTip = (TextView) findViewById(R.id.tv_no_select_date_tip);

        // The tip starts visible only in date mode; showOrders and the tip dialog's date button
        // change it later.
        if(accountByDate) noSelectDateTip.setVisibility(View.VISIBLE);
        else noSelectDateTip.setVisibility(View.GONE);
    }

    private void initTable() {
        table = (ExcelPanel) findViewById(R.id.table);
        // The adapter starts without data; fillTable and showOrders supply it.
        tableAdapter = new SettleStatusAdapter(this, null);
        table.setAdapter(tableAdapter);
    }

    /**
     * Lays out one column per order, headed by its order number, and seven labelled rows; each
     * order's value list holds its seven fields in the same order as the row labels.
     */
    private void fillTable(List<Order> orders) {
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
            // The ratio is settlement price over price as a percentage, e.g. 80 over 100 gives
            // 80.00%; when both are equal the full-amount label is used instead.
            value.add(order.price == order.settlementPrice ? "全额" :
                    String.format("%.2f%%", (order.settlementPrice / order.price) * 100));
            value.add("¥" + String.format("%.2f", order.payPrice));
            value.add("¥" + String.format("%.2f", order.payFee));
            value.add(order.finishTime);
            // Settlement type 1 gets the online label, any other value the offline label.
            value.add(order.settlementType == 1 ? "线上" : "线下");
            values.add(value);
        }
        tableAdapter.setTableData(columns, rows, values);
    }

    /**
     * startDate and endDate are "yyyy-MM-dd" strings. The month is reduced by 1 because Calendar
     * months are zero-based. Only year, month and day are set, so both timestamps keep the current
     * time of day. minTimestamp is the picker's minimum and maxTimestamp its maximum.
     */
    private void initPickers() {
        Calendar start = Calendar.getInstance();
        String[] startParts = settlementBase.startDate.split("-");
        start.set(Integer.parseInt(startParts[0]), Integer.parseInt(startParts[1]) - 1, Integer.parseInt(startParts[2]));
        long minTimestamp = start.getTimeInMillis();

        // Comparing the dates as yyyyMMdd integers gives date order; when the start is later than
        // the end, the end falls back to the start so the maximum never lies before the minimum.
        int startValue = Integer.parseInt(settlementBase.startDate.replace("-", ""));
        int endValue = Integer.parseInt(settlementBase.endDate.replace("-", ""));
        String[] endParts = settlementBase.endDate.split("-");
        if(startValue > endValue) {
            endParts = settlementBase.startDate.split("-");
        }
        Calendar end = Calendar.getInstance();
        end.set(Integer.parseInt(endParts[0]), Integer.parseInt(endParts[1]) - 1, Integer.parseInt(endParts[2]));
        long maxTimestamp = end.getTimeInMillis();

        endDatePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        endDatePicker.setTitle("日期");
        endDatePicker.setMinTime(minTimestamp);
        endDatePicker.setMaxTime(maxTimestamp);
        // The date picker opens on the latest allowed day.
        endDatePicker.setTime(end.getTime());
        endDatePicker.setCyclic(false);
        endDatePicker.setCancelable(true);
        endDatePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // This label holds only yyyy-MM-dd, and it is the value that the order query and
                // the date-mode settlement send.
                endDateStr = formatDate(date, false);
                endDateText.setText(endDateStr);
            }
        });

        endHourPicker = new TimePickerView(this, TimePickerView.Type.HOURS_MIN);
        endHourPicker.setTitle("时间");
        // The end calendar is reused after its timestamp and Date were taken: the hour picker's
        // minimum is five years before the end date and its maximum is the current moment.
        end.set(Calendar.YEAR, end.get(Calendar.YEAR) - 5);
        minTimestamp = end.getTimeInMillis();

        maxTimestamp = new Date().getTime();
        endHourPicker.setMinTime(minTimestamp);
        endHourPicker.setMaxTime(maxTimestamp);
        endHourPicker.setTime(null);
        endHourPicker.setCyclic(false);
        endHourPicker.setCancelable(true);
        endHourPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The chosen time is kept and shown only as HH:mm.
                endHourStr = formatDate(date, true);
                endHourText.setText(endHourStr);
            }
        });
    }

    /**
     * Both pickers exist only after showSettlementBase has succeeded and called initPickers; a tap
     * before that only toasts.
     */
    public void onEndDayClick(View v) {
        if (hasSettlementBase()) {
            endDatePicker.show();
        }
    }

    public void onEndHourClick(View v) {
        if (hasSettlementBase()) {
            endHourPicker.show();
        }
    }

    public void onSearchOrderClick(View v) {
        // The end date label is filled only by the date picker, which needs a loaded base, so a
        // non-empty label means a day was picked; the hour is not sent.
        if(endDateText.getText().toString().isEmpty()) {
            AppUtils.showToast("请先选择截止日期");
        } else {
            showLoading("正在查询...");
            presenter.queryOrders(endDateText.getText().toString());
        }
    }

    public void onConfirmClick(View v) {
        // Settling needs both a loaded base and a last order query that returned orders; the total
        // sent is the one that query reported.
        if (hasSettlementBase() && hasSettlableOrders()) {
            showLoading("正在发起结算...");
            // Date mode sends method 2 with the picked end date; amount mode sends method 1 with
            // the base's own end date.
            if(accountByDate) {
                presenter.settle(endDateText.getText().toString(),
                        orderInfo.baseInfo.totalAmount, 2);
            } else {
                presenter.settle(settlementBase.endDate,
                        orderInfo.baseInfo.totalAmount, 1);
            }
        }
    }

    private boolean hasSettlementBase() {
        if(settlementBase == null) {
            AppUtils.showToast("请先查询可结算账单");
            return false;
        }
        return true;
    }

    private boolean hasSettlableOrders() {
        // A null info, a null list and an empty list are all refused.
        if(orderInfo == null || orderInfo.orders == null || orderInfo.orders.size() == 0) {
            AppUtils.showToast("没有可结算订单，请重新查询");
            return false;
        }
        return true;
    }

    /**
     * One formatter is created lazily and shared by both pickers; the pattern is reapplied on
     * every call, so an earlier HH:mm call cannot leak into a date.
     */
    private String formatDate(Date date, boolean time) {
        if(dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
        if(time) dateFormat.applyPattern("HH:mm");
        else dateFormat.applyPattern("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * 未达到结算下限，无法结算
     */
    private void showSettleTipDialog() {
        // The dialog is built once and reused, so the amounts in its text are those of the base
        // when it was first shown.
        if(tipDialog == null) {
            tipDialog = new Dialog(this, R.style.ShopDialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.settle_by_money_tip, null);
            tipDialog.setContentView(contentView);
            tipDialog.setCanceledOnTouchOutside(false);
            // It cannot be dismissed by back or by an outside touch, so the user must choose one
            // of its two buttons.
            tipDialog.setCancelable(false);
            TextView tipText = (TextView) contentView.findViewById(R.id.tip);
            tipText.setText(String.format(getResources().getString(R.string.settle_money_not_enough),
                    "¥" + settlementBase.totalAmount, "¥" + settlementBase.minAmount));
            View backBtn = contentView.findViewById(R.id.back);
            View settleByDate = contentView.findViewById(R.id.settle_by_date);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountsChartActivity.this.finish();
                    tipDialog.dismiss();
                }
            });
            settleByDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching changes only the mode and the visible headers; the pickers already
                    // exist because showSettlementBase calls initPickers right after opening this
                    // dialog.
                    accountByDate = true;
                    cashHeader.setVisibility(View.GONE);
                    dateHeader.setVisibility(View.VISIBLE);
                    noSelectDateTip.setVisibility(View.VISIBLE);
                    tipDialog.dismiss();
                }
            });
        }
        tipDialog.show();
    }

    /**
     * Sums the orders' settlement prices as a float, e.g. 10.5 and 20 give a label with 2 orders
     * and ¥30.50.
     */
    private void showTotal(List<Order> orders) {
        float total = 0.0f;
        for(Order o : orders) {
            total += o.settlementPrice;
        }
        totalText.setText("合计： " + orders.size() + "单   ¥" + String.format("%.2f", total));
    }

    private void showLoading(String message) {
        // The first call creates and shows the dialog; later calls reuse it with the new message.
        if(loadingDialog == null)
            loadingDialog = ProgressDialog.showProgressDialog(this, null, message);
        else {
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    private void loadData() {
        // The presenter is created here and wired to this view; start requests the settlement
        // base, whose reply arrives in showSettlementBase.
        presenter = new AccountsPresenter();
        presenter.setView(this);
        presenter.start();
        showLoading("正在加载...");
    }

    @Override
    public void showSettlementBase(SettlementBase base, String error) {
        loadingDialog.dismiss();
        // On error settlementBase keeps its previous value, null on the first load, so the guarded
        // taps keep toasting.
        if (error != null) {
            AppUtils.showToast(error);
        } else {
            settlementBase = base;

            // In amount mode the orders are fetched right away for the base's end date unless the
            // total is below the minimum; in date mode they wait for the user's query.
            if(!accountByDate) {
                /**
                 * 未达到结算下限，无法按照金额进行结算
                 */
                if (settlementBase.totalAmount < settlementBase.minAmount) {
                    showSettleTipDialog();
                } else {
                    /**
                     * 查询此结算账单包含的所有可结算订单
                     */
                    presenter.queryOrders(settlementBase.endDate);
                }
            }

            /**
             * 初始化日期选择器
             */
            initPickers();

            /**
             * 显示结算首页信息
             */
            startDateText.setText(settlementBase.startDate);
            // The amount and period labels are filled in both modes.
            moneyText.setText("" + settlementBase.totalAmount);
            dateText.setText(settlementBase.startDate + "—" + settlementBase.endDate);
        }
    }

    @Override
    public void showOrders(SettleOrderInfo info, String error) {
        loadingDialog.dismiss();
        if(error != null) {
            AppUtils.showToast(error);
        } else {
            // The reply is stored even when empty, so hasSettlableOrders then blocks confirming;
            // on error the previously stored orders are kept.
            orderInfo = info;
            if(orderInfo == null || orderInfo.orders == null || orderInfo.orders.size() == 0) {
                // Passing null for all three lists empties the table.
                tableAdapter.setTableData(null, null, null);
                noSelectDateTip.setVisibility(View.VISIBLE);
                noSelectDateTip.setText("没有可结算订单");
                totalText.setText("合计：--");
                AppUtils.showToast("没有可结算订单");
            } else {
                noSelectDateTip.setVisibility(View.GONE);
                fillTable(info.orders);
                showTotal(info.orders);
            }
        }
    }

    @Override
    public void showSettleResult(SettlementInfo.Settlement result, String error) {
        // Only a success leaves this screen; on error the user stays and can confirm again.
        loadingDialog.dismiss();
        if(error != null) {
            AppUtils.showToast(error);
        } else {
            openSuccessPage(result);
        }
    }

    private void openSuccessPage(SettlementInfo.Settlement settlement) {
        Intent intent = new Intent(this, AccountsSuccessActivity.class);
        intent.putExtra("SETTLEMENT", settlement);
        // The raw cast requires orderInfo.orders to be an ArrayList at runtime, otherwise it
        // throws ClassCastException.
        intent.putParcelableArrayListExtra("ORDERS", (ArrayList) orderInfo.orders);
        startActivity(intent);
        // Finishing here means back from the success page does not return to this screen.
        finish();
    }
}
