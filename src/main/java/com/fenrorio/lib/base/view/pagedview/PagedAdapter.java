/*
 * Base RecyclerView adapter for paged lists. Subclasses create and bind the views, while this
 * class holds the row list and a more-pages flag and redraws everything whenever either changes.
 */
package com.fenrorio.lib.base.view.pagedview;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over the list that PagedListPresenter fills page by page.
 */
public abstract class PagedAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private List<T> data;
    private boolean hasMore;

    public void setData(List<T> data) {
        // The list is kept by reference, so later changes to it appear after the next notify call.
        // null is allowed and counts as zero rows.
        this.data = data;
        notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        return hasMore;
    }

    public T getItem(int position) {
        // Assumes setData was given a list and that position lies inside it; otherwise this
        // throws.
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
