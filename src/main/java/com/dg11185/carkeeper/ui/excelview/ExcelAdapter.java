package com.dg11185.carkeeper.ui.excelview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;

import cn.zhouchaoyuan.excelpanel.a;

/**
 * A table with one column a header title and one row an ExcelRowData, shown in an ExcelPanel.
 * Subclasses bind cells by row x and column y.
 */
public abstract class ExcelAdapter extends a<String, ExcelRowData, String> {

    protected Context context;
    private final String[] headers;
    private List<? extends ExcelRowData> rows;

    public ExcelAdapter(Context context, String[] headerTitles) {
        super(context);
        this.context = context;
        this.headers = headerTitles;
    }

    public String[] getHeaders() {
        return headers;
    }

    public List<? extends ExcelRowData> getRows() {
        return rows;
    }

    @SuppressWarnings("unchecked")
    public void setRows(List<? extends ExcelRowData> rows) {
        this.rows = rows;
        setTableData(Arrays.asList(headers), (List<ExcelRowData>) rows, null);
    }

    public abstract RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(RecyclerView.ViewHolder holder, int x, int y);

    public abstract void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder a(ViewGroup parent, int viewType) {
        return onCreateCellViewHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int column, int row) {
        onBindCellViewHolder(holder, row, column);
    }

    @Override
    public RecyclerView.ViewHolder b(ViewGroup parent, int viewType) {
        return onCreateTopViewHolder(parent, viewType);
    }

    @Override
    public void a(RecyclerView.ViewHolder holder, int column) {
        onBindTopViewHolder(holder, column);
    }

    @Override
    public RecyclerView.ViewHolder c(ViewGroup parent, int viewType) {
        return onCreateLeftViewHolder(parent, viewType);
    }

    @Override
    public void b(RecyclerView.ViewHolder holder, int row) {
        onBindLeftViewHolder(holder, row);
    }

    @Override
    public View k() {
        return new View(context);
    }
}
