/*
 * Shows a list of DataBean rows (date and count) followed by one footer row whose progress bar and
 * text reflect the load state. The footer always sits at getItemCount() - 1, so getItemViewType,
 * getItemCount and setLoadState all find it there. An empty list yields just the footer.
 * setDataList swaps the list and redraws every row, while setLoadState redraws only the footer.
 */
package com.dg11185.carkeeper.sell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.bean.DataBean;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> {
    /**
     * View type for the footer row; it differs from 0, the type super.getItemViewType returns for
     * data rows.
     */
    public static final int TYPE_LOAD_MORE = -99;
    /**
     * Footer states held in loadState and turned into a label in onBindViewHolder; STATE_PULL_UP
     * is the starting state.
     */
    public static final int STATE_PULL_UP = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_MORE = 2;
    public static final int STATE_FAILED = 3;

    private int loadState = STATE_PULL_UP;
    private Context context;
    private LayoutInflater inflater;
    private List<DataBean> dataList;

    public DataAdapter(Context context, List<DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDataList(List<DataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    /**
     * A repeated state is ignored; otherwise only the footer is rebound, e.g. with 5 items
     * getItemCount() is 6 and position 5 is refreshed.
     */
    public void setLoadState(int state) {
        if (loadState != state) {
            loadState = state;
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new DataViewHolder(
                    inflater.inflate(R.layout.item_loadmore, parent, false), viewType);
        } else {
            return new DataViewHolder(inflater.inflate(R.layout.item_data, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(DataViewHolder holder, int position) {
        // Only footer holders have progressBar and loadText set, and only data holders have
        // dateText and timesText, so this branch must match the type from getItemViewType.
        if (getItemViewType(position) == TYPE_LOAD_MORE) {
            if (loadState == STATE_NO_MORE) {
                holder.progressBar.setVisibility(View.GONE);
                holder.loadText.setText("没有更多了");
            } else if (loadState == STATE_PULL_UP) {
                holder.progressBar.setVisibility(View.GONE);
                holder.loadText.setText("上拉加载更多");
            } else if (loadState == STATE_LOADING) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.loadText.setText("加载中...");
            } else if (loadState == STATE_FAILED) {
                holder.progressBar.setVisibility(View.GONE);
                holder.loadText.setText("加载失败,点击重新加载");
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else {
            // The footer takes the last slot, so data positions run from 0 to dataList.size() - 1
            // and get(position) stays in range.
            DataBean data = dataList.get(position);
            holder.dateText.setText(data.date);
            holder.timesText.setText(data.times + "");
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return TYPE_LOAD_MORE;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives one row (footer only); otherwise each item plus the footer, e.g. 3
        // items give 4 rows.
        return dataList.size() == 0 ? 1 : dataList.size() + 1;
    }

    class DataViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private ProgressBar progressBar;
        private TextView loadText, dateText, timesText;
        private String label;

        /**
         * Looks up only the views of the layout inflated for this viewType; the other view fields
         * stay null.
         */
        public DataViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == TYPE_LOAD_MORE) {
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
                loadText = (TextView) itemView.findViewById(R.id.tv_load);
            } else {
                dateText = (TextView) itemView.findViewById(R.id.tv_date);
                timesText = (TextView) itemView.findViewById(R.id.tv_times);
            }
        }
    }
}
