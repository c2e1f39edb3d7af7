/*
 * Shows orders as a spreadsheet-style grid through `ExcelAdapter`. The base class calls the create
 * and bind hooks for the header row, the left index column and the body cells, and each hook hands
 * off to a public helper. All three kinds of cell inflate the same layout. They differ only in the
 * colors and text set when they are bound. The colors are resolved once in the constructor, and
 * each body cell reads one column of an `Order`'s row data, using the same column positions as the
 * header titles.
 */
package com.dg11185.carkeeper.user;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.data.Order;
import com.dg11185.carkeeper.ui.excelview.ExcelAdapter;

class OrderTableAdapter extends ExcelAdapter {

    private final LayoutInflater inflater;
    private final int grayBackgroundColor;
    private final int lightBackgroundColor;
    private final int yellowTextColor;
    private final int darkTextColor;

    /**
     * `context` is not declared here, so it is inherited from `ExcelAdapter`. That is why the
     * inflater and color lookups run after `super(...)`.
     */
    public OrderTableAdapter(Context context, String[] headerTitles) {
        super(context, headerTitles);
        inflater =  LayoutInflater.from(this.context);
        grayBackgroundColor = ContextCompat.getColor(this.context, R.color.table_background_gray_light);
        lightBackgroundColor = ContextCompat.getColor(this.context, R.color.background_light);
        yellowTextColor = ContextCompat.getColor(this.context, R.color.primary_yellow);
        darkTextColor = ContextCompat.getColor(this.context, R.color.primary_text_dark);
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        return createNormalHolder(parent, viewType);
    }

    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopCell((CellHolder) holder, position);
    }

    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int x, int y) {
        bindDataCell((CellHolder) holder, x, y);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return createTopHolder(parent, viewType);
    }

    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLeftCell((CellHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup parent, int viewType) {
        return createLeftHolder(parent, viewType);
    }

    /**
     * All three factories inflate the same layout. A header cell and a body cell look different
     * only because of what the matching bind method sets.
     */
    public CellHolder createNormalHolder(ViewGroup parent, int viewType) {
        return new CellHolder(inflater.inflate(R.layout.item_settle_status_normal_cell, parent, false));
    }

    public CellHolder createTopHolder(ViewGroup parent, int viewType) {
        return new CellHolder(inflater.inflate(R.layout.item_settle_status_normal_cell, parent, false));
    }

    public CellHolder createLeftHolder(ViewGroup parent, int viewType) {
        return new CellHolder(inflater.inflate(R.layout.item_settle_status_normal_cell, parent, false));
    }

    /**
     * `pos` indexes the header array directly, so the top row has one cell per header title.
     */
    public void bindTopCell(CellHolder holder, int pos) {
        holder.cellText.setBackgroundColor(grayBackgroundColor);
        holder.cellText.setText(getHeaders()[pos]);
    }

    /**
     * Row labels are one-based: position 0 shows "1", position 4 shows "5".
     */
    public void bindLeftCell(CellHolder holder, int pos) {
        holder.cellText.setBackgroundColor(grayBackgroundColor);
        holder.cellText.setText("" + (pos + 1));
    }

    /**
     * `x` selects the `Order` row and `y` selects the column within that row's data. The text
     * color is set in every branch because holders are recycled. Without that, a cell that was
     * once yellow would keep the yellow color when reused for other content. For example, with 5
     * headers, only `y == 4` holding exactly "线上" turns yellow.
     */
    public void bindDataCell(CellHolder holder, int x, int y) {
        holder.cellText.setBackgroundColor(lightBackgroundColor);
        // Each row's data array must have an entry for every column index `y` that the grid asks
        // for, which runs up to the header count.
        String content = ((Order) getRows().get(x)).getRowData()[y];
        if (y == getHeaders().length - 1) {
            if (content.equals("线上")) {
                holder.cellText.setTextColor(yellowTextColor);
            } else {
                holder.cellText.setTextColor(darkTextColor);
            }
        } else {
            holder.cellText.setTextColor(darkTextColor);
        }
        holder.cellText.setText(content);
    }

    /**
     * Inner holder that keeps the TextView with id `cell` found inside the inflated layout.
     */
    class CellHolder extends RecyclerView.ViewHolder {

        TextView cellText;

        public CellHolder(View itemView) {
            super(itemView);
            cellText = (TextView) itemView.findViewById(R.id.cell);
        }
    }
}
