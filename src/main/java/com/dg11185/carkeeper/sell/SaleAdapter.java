/*
 * Lists sale records with a totals row as the last position. setSales and setTotals each store
 * their input and redraw every row; DataFragment calls both after each response. With a null or
 * empty list there are two rows: a no-more placeholder at position 0 and the totals row at
 * position 1.
 */
package com.dg11185.carkeeper.sell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.data.SaleData;

import java.util.List;

/**
 * 列表适配器
 */
public class SaleAdapter extends RecyclerView.Adapter<SaleAdapter.SaleViewHolder> {
	// item 类型标志
	private static final int TYPE_TOTAL = 1;
	private static final int TYPE_NO_MORE = 2;

	private LayoutInflater inflater;
	private List<SaleData> sales;
	/**
	 * Shown in the totals row until setTotals is first called.
	 */
	private String totalSalesText = "--";
	private String totalCountText = "--";

	public SaleAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setTotals(String totalSales, String totalCount) {
		this.totalSalesText = totalSales;
		this.totalCountText = totalCount;
		notifyDataSetChanged();
	}

	public void setSales(List<SaleData> sales) {
		this.sales = sales;
		notifyDataSetChanged();
	}

	@Override
	public SaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_TOTAL) {
			// 合计数据
			return new SaleViewHolder(
					inflater.inflate(R.layout.item_data_total, parent, false), viewType);
		} else if (viewType == TYPE_NO_MORE) {
			// 没有更多数据了
			return new SaleViewHolder(
					inflater.inflate(R.layout.item_no_more, parent, false), viewType);
		} else {
			return new SaleViewHolder(inflater.inflate(R.layout.item_data, parent, false), viewType);
		}
	}

	@Override
	public void onBindViewHolder(SaleViewHolder holder, int position) {
		// Skips the placeholder and totals rows, whose positions lie past the end of sales.
		if (sales != null && position < sales.size()) {
			SaleData data = sales.get(position);
			holder.nameText.setText(data.productName);
			holder.dateText.setText(data.date);
			holder.moneyText.setText("¥" + data.amount);
			holder.typeText.setText(data.productType == 1 ? "商品" : "优惠");
			holder.countText.setText(data.count);
		}
		// The last row is the totals row and reuses the name, money and count views. With an empty
		// list the placeholder at position 0 is neither a sale nor the last row, so nothing is
		// bound to it.
		if (position == getItemCount() - 1) {
			holder.nameText.setText("合计");
			holder.moneyText.setText("¥" + totalSalesText);
			holder.countText.setText(totalCountText);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Example: an empty list gives a count of 2, so position 0 is the placeholder and position
		// 1 falls through to the totals check.
		if (sales == null || sales.size() == 0) {
			if (position == 0) {
				return TYPE_NO_MORE;
			}
		}
		if (position == getItemCount() - 1) {
			return TYPE_TOTAL;
		}
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// Null or empty: placeholder plus totals; otherwise each sale plus totals, e.g. 4 sales
		// give 5 rows.
		return sales == null || sales.size() == 0 ? 2 : sales.size() + 1;
	}

	class SaleViewHolder extends RecyclerView.ViewHolder {
		private TextView nameText, dateText, typeText, moneyText, countText;
		private TextView placeholderView;
		public SaleViewHolder(View itemView, int viewType) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.tv_name);
			dateText = (TextView) itemView.findViewById(R.id.tv_date);
			typeText = (TextView) itemView.findViewById(R.id.tv_type);
			moneyText = (TextView) itemView.findViewById(R.id.tv_money);
			countText = (TextView) itemView.findViewById(R.id.tv_count);
		}
	}
}
