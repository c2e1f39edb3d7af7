/*
 * Drives the settlement-account screens against the test server. openList logs in and follows the
 * user tab to the list, and openChart follows one of the list's entries to the chart. Confirming a
 * chart leads to the success screen, and Robolectric builds each screen from the intent the one
 * before it started. Server data arrives asynchronously, so every check on it polls with waitFor.
 * listScreen is the state the helpers share, so openList must run before waitForList or openChart,
 * which both read it.
 */
package com.dg11185.carkeeper.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.PhoneLauncher.screenText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.MainActivity;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.ServerTestBase;
import com.dg11185.carkeeper.user.accounts.AccountsChartActivity;
import com.dg11185.carkeeper.user.accounts.AccountsSuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SettlementTest extends ServerTestBase {

    private ActivityController<MySettleAccountActivity> listScreen;

    /** 我的 → 结算账户, its first page loaded. */
    private MySettleAccountActivity openList() throws Exception {
        MainActivity main = logIn("shop001", "123456");
        main.findViewById(R.id.tab_user).performClick();
        main.findViewById(R.id.shop_payment).performClick();
        listScreen = Robolectric.buildActivity(MySettleAccountActivity.class, nextStarted(main)).setup();
        // The first page holds 10 settlements, and later pages add to that count.
        waitForList(10);
        return listScreen.get();
    }

    private void waitForList(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) listScreen.get().findViewById(R.id.list);
                // Both conditions must hold, so the wait ends only when the adapter has exactly
                // count items and the list view itself is shown.
                return list.getAdapter().getItemCount() == count && list.getVisibility() == View.VISIBLE;
            }
        });
    }

    private AccountsChartActivity openChart(int entry) throws Exception {
        listScreen.get().findViewById(entry).performClick();
        final AccountsChartActivity chart = Robolectric.buildActivity(AccountsChartActivity.class,
                nextStarted(listScreen.get())).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chart counts as loaded as soon as tv_date shows any text.
                return text(chart, R.id.tv_date).length() > 0;
            }
        });
        return chart;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitForFinish(final Activity activity) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void settlementsAreListedPageByPage() throws Exception {
        MySettleAccountActivity screen = openList();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list);
        String rows = listText(list);
        // Each row gives three lines: date range, amount and state. Rows run newest first, here
        // one finished settlement followed by one still settling.
        assertTrue(rows, rows.startsWith("2026-10-01 — 2026-10-31\n¥131.00\n完成\n2026-09-01 — 2026-09-30\n¥420.00\n结算中\n"));

        // Scrolling to position 9, the last row of the first page, and idling the main looper for
        // two seconds lets the smooth scroll run. The list then loads the next page and grows from
        // 10 to 12 rows.
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitForList(12);
        assertTrue(listText(list).endsWith("2025-11-01 — 2025-11-30\n¥300.00\n完成\n"));
    }

    @Test
    public void settlingByDateOpensTheResultAndTheListShowsIt() throws Exception {
        openList();
        AccountsChartActivity chart = openChart(R.id.settle_by_date);
        assertEquals("2026-11-02", text(chart, R.id.tv_start_date));
        // The handler accepts a null view. With no end date chosen, it answers only with a toast.
        chart.onSearchOrderClick(null);
        assertEquals("请先选择截止日期", ShadowToast.getTextOfLatestToast());

        chart.findViewById(R.id.tv_end_date).performClick();
        pick(2026, 11, 12);
        chart.onSearchOrderClick(null);
        // The total line gives the order count and then the sum: 4 orders, 327.00.
        waitFor(() -> text(chart, R.id.tv_total).equals("合计： 4单   ¥327.00"));
        String table = screenText(chart.findViewById(R.id.table));
        // The table is transposed. The corner label and the order numbers fill the first column,
        // and each numbered column that follows gives one value per order.
        assertTrue(table, table.startsWith("序号\nO2026110201\nO2026110302\nO2026110603\nO2026111204\n1\nP1001\n"));
        assertTrue(table, table.contains("3\n全额\n80.00%\n全额\n90.00%\n"));

        chart.onConfirmClick(null);
        waitForFinish(chart);
        Intent result = nextStarted(chart);
        AccountsSuccessActivity success = Robolectric.buildActivity(AccountsSuccessActivity.class, result).setup().get();
        // A new settlement starts in the settling state, with its amount shown without the
        // currency sign and its type shown as by date.
        assertEquals("结算中", text(success, R.id.tv_state));
        assertEquals("327.00", text(success, R.id.tv_amount));
        assertEquals("按时间", text(success, R.id.tv_settle_type));
        assertEquals("2026-11-02 — 2026-11-12", text(success, R.id.tv_date));
        assertEquals("合计： 4单   ¥327.00", text(success, R.id.tv_total_account));
        assertTrue(screenText(success.findViewById(R.id.table)).contains("O2026111204"));

        // Cycling the list through stop and restart makes it fetch again, so the new settlement
        // becomes its first row.
        listScreen.pause().stop().restart().start().resume();
        waitFor(() -> listText((RecyclerView) listScreen.get().findViewById(R.id.list))
                .startsWith("2026-11-02 — 2026-11-12\n¥327.00\n结算中\n"));
    }

    @Test
    public void settlingByAmountLoadsTheOrdersAndBelowTheMinimumOffersByDate() throws Exception {
        openList();
        AccountsChartActivity chart = openChart(R.id.settle_by_money);
        // In by-amount mode the date header is hidden, and the orders load without any search.
        assertEquals(View.GONE, chart.findViewById(R.id.header_date).getVisibility());
        waitFor(() -> text(chart, R.id.tv_total).equals("合计： 6单   ¥432.40"));
        chart.onConfirmClick(null);
        waitForFinish(chart);
        AccountsSuccessActivity success = Robolectric.buildActivity(AccountsSuccessActivity.class,
                nextStarted(chart)).setup().get();
        assertEquals("按金额", text(success, R.id.tv_settle_type));
        assertEquals("432.40", text(success, R.id.tv_amount));

        // All 6 orders were settled above, so the available 0.0 is below the 300.0 minimum and a
        // tip dialog appears instead of orders.
        AccountsChartActivity below = openChart(R.id.settle_by_money);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("当前可结算金额¥0.0，未达到最低结算金额¥300.0，暂不能按金额结算。",
                ((TextView) tip.findViewById(R.id.tip)).getText().toString());
        // This choice switches the same chart to date mode rather than opening another one.
        tip.findViewById(R.id.settle_by_date).performClick();
        assertEquals(View.VISIBLE, below.findViewById(R.id.header_date).getVisibility());
        assertEquals(View.GONE, below.findViewById(R.id.header_cash).getVisibility());
        below.findViewById(R.id.tv_end_date).performClick();
        pick(2026, 11, 30);
        below.onSearchOrderClick(null);
        waitFor(() -> text(below, R.id.tv_no_select_date_tip).equals("没有可结算订单"));

        AccountsChartActivity back = openChart(R.id.settle_by_money);
        ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());

        server.stop();
        // With the server stopped, a chart built with no intent fails its load with the network
        // toast.
        AccountsChartActivity failed = Robolectric.buildActivity(AccountsChartActivity.class).setup().get();
        waitForToast("网络连接失败，请稍后重试");
        failed.onEndDayClick(null);
        assertEquals("请先查询可结算账单", ShadowToast.getTextOfLatestToast());
        // Cleared so that the next assert cannot pass on the previous handler's toast.
        ShadowToast.reset();
        failed.onEndHourClick(null);
        assertEquals("请先查询可结算账单", ShadowToast.getTextOfLatestToast());
    }
}
