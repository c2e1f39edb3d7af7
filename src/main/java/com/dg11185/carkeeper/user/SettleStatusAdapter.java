/*
 * Fills a settlement-status grid whose cells are all Strings, using the excelpanel library.
 * `BaseExcelPanelAdapter` supplies the header, left and body items through `getTopItem`,
 * `getLeftItem` and `getMajorItem`, and calls these create and bind hooks as cells scroll into
 * view. Header, left and body cells each inflate their own layout, and each holder casts the root
 * view directly to a TextView. The left column shows a one-based row number instead of its item
 * text. The fixed top-left corner is built separately with a constant label.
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

import cn.zhouchaoyuan.excelpanel.BaseExcelPanelAdapter;

public class SettleStatusAdapter extends BaseExcelPanelAdapter<String, String, String> {

    private Context context;
    private View.OnClickListener clickListener;

    public SettleStatusAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateCellViewHolder(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_settle_status_normal_cell, container, false);
        return new SettleStatusAdapter.NormalCellHolder(view);
    }

    /**
     * The arguments arrive as row `y` then column `x`, and they are passed to `getMajorItem` in
     * that same order.
     */
    @Override
    public void onBindCellViewHolder(RecyclerView.ViewHolder holder, int y, int x) {
        String content = getMajorItem(y, x);
        if (holder != null && holder instanceof NormalCellHolder) {
            NormalCellHolder cellHolder = (NormalCellHolder) holder;
            cellHolder.textView.setText(content);
            // Only the exact text "线下" switches the cell to the yellow color; a reused cell gets
            // the normal color back.
            if (content.equals("线下")) {
                cellHolder.textView.setTextColor(context.getResources().getColor(R.color.primary_yellow));
            } else {
                cellHolder.textView.setTextColor(context.getResources().getColor(R.color.primary_text_dark));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_settle_status_top_cell, container, false);
        return new SettleStatusAdapter.TopCellHolder(view);
    }

    /**
     * A null header item skips binding entirely, so a recycled holder keeps whatever text it
     * showed before.
     */
    @Override
    public void onBindTopViewHolder(RecyclerView.ViewHolder holder, int x) {
        String topContent = getTopItem(x);
        if (holder != null && holder instanceof TopCellHolder && topContent != null) {
            TopCellHolder cellHolder = (TopCellHolder) holder;
            cellHolder.textView.setText(topContent);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateLeftViewHolder(ViewGroup container, int pos) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_settle_status_left_cell, container, false);
        return new SettleStatusAdapter.LeftCellHolder(view);
    }

    /**
     * The left item only decides whether the cell is bound. The text shown is always `y + 1`, so
     * row 0 displays "1".
     */
    @Override
    public void onBindLeftViewHolder(RecyclerView.ViewHolder holder, int y) {
        String leftContent = getLeftItem(y);
        if (holder != null && holder instanceof LeftCellHolder && leftContent != null) {
            LeftCellHolder cellHolder = (LeftCellHolder) holder;
            cellHolder.textView.setText("" + (y + 1));
        }
    }

    /**
     * The corner view reuses the body-cell layout, gets a gray background and a fixed header
     * label. It is inflated without a parent, so it is not attached to any container here.
     */
    @Override
    public View onCreateTopLeftView() {
        TextView rightTopView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_settle_status_normal_cell, null);
        rightTopView.setBackgroundColor(ContextCompat.getColor(context, R.color.background_gray_light));
        rightTopView.setText("序号");
        return rightTopView;
    }

    /**
     * Each holder requires the root of its layout to be a TextView. Any other root type fails the
     * cast as soon as the holder is created.
     */
    static class NormalCellHolder extends RecyclerView.ViewHolder {

        public final TextView textView;

        public NormalCellHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    static class TopCellHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public TopCellHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }

    static class LeftCellHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public LeftCellHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
        }
    }
}
