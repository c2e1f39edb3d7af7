/*
 * Drives the sales list on the main screen against the test server: querying a date range, paging
 * on scroll, pull-to-refresh, refusing a bad range and reporting a dead server. rows renders every
 * row through the list's own adapter, and waitForRows waits for the last row, which holds the
 * totals, to reach an expected text.
 */
package com.dg11185.carkeeper.sell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dg11185.carkeeper.MainActivity;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.ServerTestBase;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SalesTest extends ServerTestBase {

    private MainActivity main;

    private String rows() {
        return listText((RecyclerView) main.findViewById(R.id.list));
    }

    private void waitForRows(final String end) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows().endsWith(end);
            }
        });
    }

    @Test
    public void queryShowsRowsAndTotalsThenTheNextPageOnScrollingToTheBottom() throws Exception {
        main = logIn("shop001", "123456");
        // The default range has no data, so the list holds only the empty message and a zero
        // totals row.
        waitForRows("所选日期内没有验证数据\n合计\n¥0.0\n0\n");

        main.findViewById(R.id.tv_start_date).performClick();
        pick(2026, 11, 1);
        assertEquals("2026-11-01", ((TextView) main.findViewById(R.id.tv_start_date)).getText().toString());
        main.findViewById(R.id.tv_load).performClick();
        waitForRows("合计\n¥1148.0\n14\n");
        String rows = rows();
        assertTrue(rows, rows.startsWith("精致洗车\n2026-12-03\n商品\n¥35.00\n1\n内饰清洗\n2026-12-01\n"));

        RecyclerView list = (RecyclerView) main.findViewById(R.id.list);
        // Eleven rows are one page of ten plus the totals row. The fourteen records leave four for
        // page two, which gives 15.
        assertEquals(11, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(10);
        // Lets the smooth scroll finish so the bottom is reached and the next page is requested.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) main.findViewById(R.id.list)).getAdapter().getItemCount() == 15;
            }
        });
        assertTrue(rows().contains("新客立减\n2026-11-03\n优惠\n¥10.00\n2\n"));

        // Calls the swipe layout's stored refresh listener as a pull would, which takes the list
        // back to its first page.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(main.findViewById(R.id.swipe), "mListener").onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        for (int scroll = 0; scroll < 2; scroll++) { // the bottom reached twice before page 2 is in
            // Setting dragging and then idle fires the scroll listener's state change. Doing it
            // twice checks that a second bottom hit while page two is loading does not request
            // that page again.
            ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_DRAGGING));
            ReflectionHelpers.callInstanceMethod(list, "setScrollState", ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        }
        waitFor(() -> list.getAdapter().getItemCount() >= 15);
        // The pause and idle give any duplicate page time to arrive, so an exact count of 15
        // proves none did.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void endBeforeStartIsRefusedAndAFailedQueryToasts() throws Exception {
        main = logIn("shop001", "123456");
        main.findViewById(R.id.tv_start_date).performClick();
        pick(2026, 11, 10);
        main.findViewById(R.id.tv_end_date).performClick();
        pick(2026, 11, 9);
        waitForToast("截止日期不能在起始日期之前");
        // yyyy-MM-dd strings sort in date order, so a greater string means the end date stayed
        // after the chosen start.
        assertTrue(((TextView) main.findViewById(R.id.tv_end_date)).getText().toString().compareTo("2026-11-10") > 0);

        server.stop();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        swipe.setRefreshing(true); // a pull: the indicator turns on, then the layout's listener runs
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitForToast("网络连接失败，请稍后重试");
        // The failure also switches the refresh indicator off.
        assertFalse(swipe.isRefreshing());
    }
}
