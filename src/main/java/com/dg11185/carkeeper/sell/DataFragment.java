/*
 * Shows sales records between a chosen start and end date in a paged list with a totals row, with
 * pull-to-refresh and loading on scroll. The date views open pickers that reject an end date
 * before the start date. The query button, pull-to-refresh and first display call loadSales(1),
 * and reaching the bottom of the list calls loadSales(curPage + 1). The callback of loadSales
 * updates the shared paging fields, replaces or extends saleList and pushes the list and totals
 * into SaleAdapter. These fields outlive the view, so a recreated view rebinds the stored data
 * instead of querying again.
 */
package com.dg11185.carkeeper.sell;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrorio.lib.base.net.callback.DataCallback;
import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.data.SaleData;
import com.dg11185.carkeeper.net.data.SaleDataResult;
import com.dg11185.carkeeper.net.request.sale.SaleService;
import com.dg11185.carkeeper.ui.ProgressDialog;
import com.dg11185.carkeeper.ui.pickerview.TimePickerView;
import com.dg11185.carkeeper.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 验证数据
 */
public class DataFragment extends Fragment implements View.OnClickListener {
	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;
	private ProgressDialog progressDialog;
	private TextView endDateView, startDateView;

	private TimePickerView startPicker, endPicker;

	/**
	 * Gate for loads triggered by scrolling: cleared when a page request starts or the last page
	 * arrives, set again after a failure or a page that is not the last.
	 */
	private boolean canLoadMore = true;
	private List<SaleData> saleList = new ArrayList<>();
	private SimpleDateFormat dateFormat = null;
	private String startDate, endDate;
	private SaleAdapter adapter;

	/**
	 * Paging state from the last successful response; the starting 0 and 1 let the first scroll
	 * request through.
	 */
	private int curPage = 0;
	private int totalPages = 1;
	private float totalSales = 0f;
	private int totalItems = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_data, container, false);

		initViews(view);

		// saleList is kept across view recreation, so a non-empty list is rebound to the new
		// adapter with the last totals rather than reloaded.
		if (saleList == null || saleList.size() == 0) { // 初次加载时
			refreshLayout.setRefreshing(true);
			loadSales(1); // 加载数据
		} else {
			adapter.setSales(saleList);
			adapter.setTotals(totalSales + "", totalItems + "");
		}

		return view;
	}

	private void initViews(View view) {
		initTitleBar(view);
		initDateViews(view);
		initRecyclerView(view);
		initSwipeRefresh(view);
		initStartPicker();
		initEndPicker();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(View view) {
		((TextView) view.findViewById(R.id.title_bar_title)).setText("验证数据");
		view.findViewById(R.id.title_bar_return).setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始时间选择控件
	 */
	private void initDateViews(View view) {
		startDateView = (TextView) view.findViewById(R.id.tv_start_date);
		endDateView = (TextView) view.findViewById(R.id.tv_end_date);
		startDateView.setOnClickListener(this);
		endDateView.setOnClickListener(this);

		view.findViewById(R.id.tv_load).setOnClickListener(this);

		// On first creation both dates default to today; on recreation the dates chosen before are
		// shown again.
		if (startDate == null) {
			startDate = formatDate(new Date());
		}
		if (endDate == null) {
			endDate = formatDate(new Date());
		}
		startDateView.setText(startDate);
		endDateView.setText(endDate);
	}

	/**
	 * 初始化列表
	 */
	private void initRecyclerView(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		adapter = new SaleAdapter(getActivity());
		recyclerView.setAdapter(adapter);
		recyclerView.setNestedScrollingEnabled(true);

		// 加载更多
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// canScrollVertically(recyclerView, 1) is false once the list cannot scroll
				// further down, and the check waits until scrolling has stopped.
				if (canLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE
						&& !ViewCompat.canScrollVertically(recyclerView, 1)) {
					// curPage < totalPages stops requests past the last page. With the initial 0
					// and 1, one page can still be requested before any result arrives. Loading
					// more stays off until that page's result or failure is in.
					if (canLoadMore && curPage < totalPages) {
						canLoadMore = false;
						loadSales(curPage + 1);
					}
				}
			}
		});
	}

	/**
	 * 初始化下拉刷新控件
	 */
	private void initSwipeRefresh(View view) {
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		// 设置刷新动画颜色
		refreshLayout.setColorSchemeResources(R.color.primary,
				R.color.refresh_green, R.color.refresh_blue, R.color.refresh_red);
		// 下拉刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1, which clears saleList when the response
				// arrives.
				loadSales(1);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_start_date: // 起始时间
				startPicker.show();
				break;
			case R.id.tv_end_date: // 截止时间
				endPicker.show();
				break;
			case R.id.tv_load: // 开始验证
				// Only an explicit query shows the blocking dialog; refresh uses the swipe
				// indicator instead.
				if (checkDateInput()) {
					showProgress();
					loadSales(1);
				}
				break;
		}
	}

	/**
	 * 验证日期输入是否合法
	 */
	private boolean checkDateInput() {
		if (startDate == null || startDate.isEmpty()) {
			AppUtils.showToast("请先选择起始日期");
			return false;
		}
		if (endDate == null || endDate.isEmpty()) {
			AppUtils.showToast("请先选择截止日期");
			return false;
		}
		return true;
	}

	/**
	 * 初始化起始日期选择控件
	 */
	private void initStartPicker() {
		startPicker = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		startPicker.setTitle("选择起始日期"); // 标题

		// 可选取时间的最小日期为 2010-10-1, 最大为今天
		Calendar calendar = Calendar.getInstance();
		// Months are zero-based, so 10 - 1 is October, and the time of day stays at the current
		// time. Taking five years off 2015 gives a minimum of 2010-10-01.
		calendar.set(2015, 10 - 1, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
		startPicker.setMinTime(calendar.getTimeInMillis()); // 最小日期
		startPicker.setMaxTime(new Date().getTime()); // 最大日期

		// Resets the calendar to 2015-10-01, since the year was changed above, so the picker opens
		// on that date.
		calendar.set(2015, 10 - 1, 1);
		startPicker.setTime(calendar.getTime()); // 默认显示时间
		startPicker.setCyclic(false);
		startPicker.setCancelable(true);

		startPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Dates are compared as yyyyMMdd integers, e.g. 2015-10-01 becomes 20151001, which
				// orders the same way as the dates. A rejected choice leaves startDate unchanged.
				int tempStart = Integer.valueOf(formatDate(date).replace("-", ""));
				int tempEnd = Integer.valueOf(endDate.replace("-", ""));
				if (tempEnd < tempStart) { // 截止日期早于起始日期
					AppUtils.showToast("截止日期不能在起始日期之前");
				} else {
					startDate = formatDate(date);
					startDateView.setText(startDate);
				}
			}
		});
	}

	/**
	 * 初始化截止日期选择控件
	 */
	private void initEndPicker() {
		endPicker = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
		endPicker.setTitle("选择截止日期"); // 标题

		// 可选取时间的最小日期为 5 年前, 最大为今天
		Calendar calendar = Calendar.getInstance();
		// The minimum is the current day and time with the year reduced by five.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 5);
		endPicker.setMinTime(calendar.getTimeInMillis()); // 最小日期
		endPicker.setMaxTime(new Date().getTime()); // 最大日期

		endPicker.setTime(new Date());
		endPicker.setCyclic(false);
		endPicker.setCancelable(true);

		endPicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// Same yyyyMMdd comparison as the start picker; equal dates are accepted.
				int tempStart = Integer.valueOf(startDate.replace("-", ""));
				int tempEnd = Integer.valueOf(formatDate(date).replace("-", ""));
				if (tempEnd < tempStart) { // 截止日期早于起始日期
					AppUtils.showToast("截止日期不能在起始日期之前");
				} else {
					endDate = formatDate(date);
					endDateView.setText(endDate);
				}
			}
		});
	}

	/**
	 * 格式化日期 Date 对象
	 */
	public String formatDate(Date date) {
		// One formatter is created on first use and reused; its yyyy-MM-dd output is the form the
		// pickers compare and the query sends.
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
		return dateFormat.format(date);
	}

	/**
	 * 加载 验证数据
	 */
	public void loadSales(int page) {
		SaleService dataService = new SaleService();
		// The dates are read from the text views, which are only set together with startDate and
		// endDate, so the two stay equal.
		dataService.querySaleData(startDateView.getText().toString(), endDateView.getText().toString(),
				page, new DataCallback<SaleDataResult>() {
					@Override
					public void onSuccess(SaleDataResult result) {
						hideProgress(); // 隐藏 Dialog
						refreshLayout.setRefreshing(false); // 隐藏刷新控件
						// A null result or null details leaves the list and the paging fields
						// unchanged.
						if (result != null && result.details != null) {
							curPage = result.pageInfo.getCurPage();
							totalPages = result.pageInfo.getTotalPages();
							totalSales = result.totalSales;
							totalItems = result.pageInfo.getTotalItems();
							// Page 1 means a new query or refresh, so old rows are discarded;
							// later pages are appended.
							if (curPage == 1) { // 第一页, 则清空原有数据
								saleList.clear();
							}
							saleList.addAll(result.details);
							adapter.setTotals(totalSales + "", totalItems + "");
							adapter.setSales(saleList);
						}

						// Example: with totalPages 3, pages 1 and 2 allow further scroll loads and
						// page 3 stops them. After a null result the earlier curPage and
						// totalPages decide.
						if (curPage == totalPages) {
							canLoadMore = false;
						} else {
							canLoadMore = true;
						}
					}

					@Override
					public void onFailure(String errorNo, String strMsg, JSONObject rawData) {
						hideProgress(); // 隐藏 Dialog
						refreshLayout.setRefreshing(false); // 隐藏刷新控件
						// Allows scroll loads again; curPage is unchanged, so the next curPage + 1
						// asks for the same page again.
						canLoadMore = true;
						AppUtils.showToast(strMsg);
					}
				});
	}

	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.showProgressDialog(getContext(), null, "正在查询...");
		} else {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
