// Stand-in for the ExcelPanel library (not served by any registry): the table adapter that
// SettleStatusAdapter extends, with the members that it calls. Top headers are the columns,
// left headers the rows, and cell data is listed per column: cells.get(column).get(row).
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseExcelPanelAdapter<T, L, M> {

    private List<T> topData;
    private List<L> leftData;
    private List<List<M>> cellData;
    private ExcelPanel panel;

    /**
     * The context is ignored here, while the library's adapter keeps it for the views it creates.
     */
    public BaseExcelPanelAdapter(Context context) {
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int verticalPosition,
                                              int horizontalPosition);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract View onCreateTopLeftView();

    public M getMajorItem(int verticalPosition, int horizontalPosition) {
        return cellData == null || horizontalPosition >= cellData.size()
                || verticalPosition >= cellData.get(horizontalPosition).size()
                ? null : cellData.get(horizontalPosition).get(verticalPosition);
    }

    public T getTopItem(int position) {
        return topData == null ? null : topData.get(position);
    }

    public L getLeftItem(int position) {
        return leftData == null ? null : leftData.get(position);
    }

    /**
     * This rebuilds every view of an attached panel at once, while the library refreshes its
     * RecyclerViews and binds only the rows and columns on screen.
     */
    public void setTableData(List<T> topData, List<L> leftData, List<List<M>> cellData) {
        this.topData = topData;
        this.leftData = leftData;
        this.cellData = cellData;
        if (panel != null) {
            panel.build();
        }
    }

    int topCount() {
        return topData == null ? 0 : topData.size();
    }

    int leftCount() {
        return leftData == null ? 0 : leftData.size();
    }

    void attach(ExcelPanel panel) {
        this.panel = panel;
    }
}
