// Stand-in for the ExcelPanel library (not served by any registry): a scrollable table of the
// adapter's top-left view, top headers, left headers and cells.
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

public class ExcelPanel extends HorizontalScrollView {

    private final TableLayout table;
    private BaseExcelPanelAdapter<?, ?, ?> adapter;

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScrollView vertical = new ScrollView(context);
        table = new TableLayout(context);
        vertical.addView(table);
        addView(vertical);
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        build();
    }

    /** Row 0 holds the corner and the top headers; each later row a left header and its cells. */
    void build() {
        // Every header and cell is created and bound eagerly, with no view recycling, unlike the
        // library's RecyclerView-based panel, which binds cells as they scroll into view.
        table.removeAllViews();
        int columns = adapter.topCount();
        int rows = adapter.leftCount();
        if (columns == 0 && rows == 0) {
            return;
        }
        TableRow top = new TableRow(getContext());
        top.addView(adapter.onCreateTopLeftView());
        for (int x = 0; x < columns; x++) {
            RecyclerView.ViewHolder holder = adapter.onCreateTopViewHolder(top, x);
            adapter.onBindTopViewHolder(holder, x);
            top.addView(holder.itemView);
        }
        table.addView(top);
        for (int y = 0; y < rows; y++) {
            TableRow row = new TableRow(getContext());
            RecyclerView.ViewHolder left = adapter.onCreateLeftViewHolder(row, y);
            adapter.onBindLeftViewHolder(left, y);
            row.addView(left.itemView);
            for (int x = 0; x < columns; x++) {
                RecyclerView.ViewHolder cell = adapter.onCreateCellViewHolder(row, x);
                adapter.onBindCellViewHolder(cell, y, x);
                row.addView(cell.itemView);
            }
            table.addView(row);
        }
    }

}
