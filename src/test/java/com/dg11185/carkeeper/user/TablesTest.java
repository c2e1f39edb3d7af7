/*
 * Renders the app's table and list adapters locally, with no server. DataAdapter is checked
 * through its row views, and OrderTableAdapter and SettleStatusAdapter are checked inside an
 * ExcelPanel, text and text colour cell by cell. row creates and binds one holder directly,
 * without any RecyclerView layout pass. cell walks the panel's child views and assumes its first
 * child's first child is a group of row views, each of which is a group of cells.
 */
package com.dg11185.carkeeper.user;

import static org.junit.Assert.assertEquals;
import static phone.PhoneLauncher.screenText;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.bean.DataBean;
import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.sell.DataAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.zhouchaoyuan.excelpanel.ExcelPanel;

@RunWith(RobolectricTestRunner.class)
public class TablesTest {

    /**
     * A bare Activity supplies context and resources. JUnit makes a new test instance, and so a
     * new activity, for every test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String row(RecyclerView.Adapter adapter, int position) {
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return screenText(holder.itemView);
    }

    private ExcelPanel panel() {
        ExcelPanel panel = new ExcelPanel(activity, null);
        activity.setContentView(panel);
        return panel;
    }

    /** The table's cell views: row 0 is the corner and the top headers. */
    private static TextView cell(ExcelPanel panel, int column, int row) {
        ViewGroup table = (ViewGroup) ((ViewGroup) panel.getChildAt(0)).getChildAt(0);
        return (TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(column);
    }

    @Test
    public void dataAdapterEndsWithTheLoadMoreFooterInEachState() {
        DataAdapter adapter = new DataAdapter(activity, new ArrayList<DataBean>());
        // An empty list still has one item, the load-more footer. Once there is one data row, the
        // footer moves to position 1.
        assertEquals(1, adapter.getItemCount());
        assertEquals("上拉加载更多\n", row(adapter, 0));
        DataBean day = new DataBean();
        day.date = "2026-11-03";
        day.times = 4;
        adapter.setDataList(Collections.singletonList(day));
        assertEquals("2026-11-03\n4\n", row(adapter, 0));
        // Each load state shows its own footer text at position 1.
        adapter.setLoadState(DataAdapter.STATE_LOADING);
        assertEquals("加载中...\n", row(adapter, 1));
        adapter.setLoadState(DataAdapter.STATE_NO_MORE);
        assertEquals("没有更多了\n", row(adapter, 1));
        adapter.setLoadState(DataAdapter.STATE_FAILED);
        assertEquals("加载失败,点击重新加载\n", row(adapter, 1));
    }

    @Test
    public void orderTableShowsHeadersRowNumbersAndOrderCellsWithOnlineInYellow() {
        Order online = TestOrders.order("O1", 100, 80, 1);
        Order offline = TestOrders.order("O2", 50, 50, 2);
        String[] headers = {"", "订单编号", "结算金额", "结算比例", "支付价格", "手续费", "完成时间", "结算方式"};
        OrderTableAdapter adapter = new OrderTableAdapter(activity, headers);
        ExcelPanel panel = panel();
        panel.setAdapter(adapter);
        adapter.setRows(Arrays.asList(online, offline));
        // Row 0 holds the headers, and view column c shows the values under headers[c - 1]. Column
        // 0 numbers the rows from 1, so column 2 is the order number, column 4 the ratio and
        // column 8 the settlement way.
        assertEquals("订单编号", cell(panel, 2, 0).getText().toString());
        assertEquals("2", cell(panel, 0, 2).getText().toString());
        assertEquals("O1", cell(panel, 2, 1).getText().toString());
        // The ratio is settlement price over price: 80 of 100 gives 80.00%. 50 of 50 is a full
        // settlement and shows 全额 rather than 100.00%.
        assertEquals("80.00%", cell(panel, 4, 1).getText().toString());
        assertEquals("全额", cell(panel, 4, 2).getText().toString());
        int yellow = activity.getResources().getColor(R.color.primary_yellow);
        int dark = activity.getResources().getColor(R.color.primary_text_dark);
        assertEquals("线上", cell(panel, 8, 1).getText().toString());
        // Only the settlement-way cell of the type 1 order, shown as 线上, is yellow. Every other
        // cell in both rows stays dark.
        assertEquals(yellow, cell(panel, 8, 1).getCurrentTextColor());
        assertEquals(dark, cell(panel, 8, 2).getCurrentTextColor());
        assertEquals(dark, cell(panel, 2, 1).getCurrentTextColor());
    }

    @Test
    public void settleStatusTableIsTransposedWithOfflineInYellow() {
        SettleStatusAdapter adapter = new SettleStatusAdapter(activity, null);
        ExcelPanel panel = panel();
        panel.setAdapter(adapter);
        List<List<String>> values = Arrays.asList(Arrays.asList("P1", "线上"), Arrays.asList("P2", "线下"));
        adapter.setTableData(Arrays.asList("O1", "O2"), Arrays.asList("商品编号", "结算方式"), values);
        // The table is transposed. The corner 序号 and the row keys fill the first column, and each
        // data column follows under a number counted from 1 rather than under its name.
        assertEquals("序号\nO1\nO2\n1\nP1\nP2\n2\n线上\n线下\n", screenText(panel));
        int yellow = activity.getResources().getColor(R.color.primary_yellow);
        // Here the yellow cell is 线下, the settlement way of P2.
        assertEquals(yellow, cell(panel, 2, 2).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.primary_text_dark), cell(panel, 1, 2).getCurrentTextColor());
        // Binding one holder first to the yellow cell and then to a plain one checks that the
        // colour is reset on rebind rather than carried over.
        RecyclerView.ViewHolder reused = adapter.onCreateCellViewHolder(new FrameLayout(activity), 0);
        adapter.onBindCellViewHolder(reused, 1, 1);
        adapter.onBindCellViewHolder(reused, 1, 0);
        assertEquals(activity.getResources().getColor(R.color.primary_text_dark), ((TextView) reused.itemView).getCurrentTextColor());
        // Null data empties the panel completely, the corner label included.
        adapter.setTableData(null, null, null);
        assertEquals("", screenText(panel));
    }
}
