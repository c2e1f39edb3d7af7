// Stand-in for the ExcelPanel library (not served by any registry): the table adapter that
// SettleStatusAdapter extends, under the name and members that it calls. Top headers are the
// columns (x), left headers the rows (y), and cell data is listed per column: cells.get(x).get(y).
package cn.zhouchaoyuan.excelpanel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class a<T, L, M> {

    private List<T> topData;
    private List<L> leftData;
    private List<List<M>> cellData;
    private ExcelPanel panel;

    public a(Context context) {
    }

    /** Creates a cell holder. */
    public abstract RecyclerView.ViewHolder a(ViewGroup parent, int viewType);

    /** Binds the cell of column x, row y. */
    public abstract void a(RecyclerView.ViewHolder holder, int x, int y);

    /** Creates a top header holder. */
    public abstract RecyclerView.ViewHolder b(ViewGroup parent, int viewType);

    /** Binds the top header of column x. */
    public abstract void a(RecyclerView.ViewHolder holder, int x);

    /** Creates a left header holder. */
    public abstract RecyclerView.ViewHolder c(ViewGroup parent, int viewType);

    /** Binds the left header of row y. */
    public abstract void b(RecyclerView.ViewHolder holder, int y);

    /** The view in the top-left corner. */
    public abstract View k();

    public M a(int x, int y) {
        return cellData == null || x >= cellData.size() || y >= cellData.get(x).size()
                ? null : cellData.get(x).get(y);
    }

    public T c(int x) {
        return topData == null ? null : topData.get(x);
    }

    public L d(int y) {
        return leftData == null ? null : leftData.get(y);
    }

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
