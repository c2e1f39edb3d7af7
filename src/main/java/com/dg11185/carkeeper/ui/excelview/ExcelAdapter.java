/*
 * Base adapter for ExcelPanel tables. Subclasses supply the cell views, while this class keeps the
 * header titles and the current rows and passes both to the library whenever setRows is called.
 */
package com.dg11185.carkeeper.ui.excelview;

import android.content.Context;
import android.view.View;

import java.util.Arrays;
import java.util.List;

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

/**
 * A table with one column a header title and one row an ExcelRowData, shown in an ExcelPanel.
 * Subclasses bind cells by row x and column y.
 */
public abstract class ExcelAdapter extends BaseExcelPanelAdapter<String, ExcelRowData, String> {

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

    /**
     * The cast changes only the static type: the same list object is stored in rows and handed on,
     * with the headers as the column list.
     */
    @SuppressWarnings("unchecked")
    public void setRows(List<? extends ExcelRowData> rows) {
        this.rows = rows;
        setTableData(Arrays.asList(headers), (List<ExcelRowData>) rows, null);
    }

    @Override
    public View onCreateTopLeftView() {
        return new View(context);
    }
}
