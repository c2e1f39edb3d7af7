/*
 * Lets PagedListPresenter drive a paged list of settlements. The activity supplies the adapter's
 * views and a page loader. The presenter calls back through the PagedView methods to install the
 * adapter and listeners and to switch between loading, empty, content and error states. The two
 * settle buttons open AccountsChartActivity with a flag for the chosen mode, and each return to
 * this screen reloads the list from the start.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.net.NetClient;
import com.dg11185.carkeeper.net.data.Settlement;
import com.dg11185.carkeeper.net.result.Page;
import com.dg11185.carkeeper.net.result.SettlePageResult;
import com.dg11185.carkeeper.ui.DividerItemDecoration;
import com.dg11185.carkeeper.ui.LoadingHints;
import com.dg11185.carkeeper.user.accounts.AccountsChartActivity;
import com.dg11185.carkeeper.util.AppUtils;
import com.dg11185.carkeeper.util.UrlParamBuilder;
import com.fenrorio.lib.base.net.callback.DataCallback;
import com.fenrorio.lib.base.net.response.PagedResponse;
import com.fenrorio.lib.base.view.pagedview.PagedAdapter;
import com.fenrorio.lib.base.view.pagedview.PagedContract;
import com.fenrorio.lib.base.view.pagedview.PagedListPresenter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 结算账户: the shop's settlements, page by page, and the two ways into launching a settlement.
 */
public class MySettleAccountActivity extends Activity implements PagedContract.PagedView, View.OnClickListener {

    private RecyclerView list;
    private SmartRefreshLayout refreshLayout;
    private LoadingHints loadingHints;
    /**
     * Owns loading and paging; the activity only forwards retries and restarts to it.
     */
    private PagedListPresenter<Settlement> presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_settle_account);
        ((TextView) findViewById(R.id.title_bar_title)).setText("结算账户");
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        findViewById(R.id.settle_by_date).setOnClickListener(this);
        findViewById(R.id.settle_by_money).setOnClickListener(this);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        loadingHints = (LoadingHints) findViewById(R.id.loading_hints);
        list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new DividerItemDecoration(this));

        // Each page request posts pageNum and a fixed pageSize through NetClient, which adds the
        // shop's token.
        presenter = new PagedListPresenter<>(new SettlementAdapter(), new PagedListPresenter.PageLoader<Settlement>() {
            @Override
            public void load(int pageIndex, DataCallback<PagedResponse<Settlement>> listener) {
                // The anonymous TypeToken keeps the generic argument, so Gson builds a
                // SettlePageResult with Settlement items instead of raw maps. The token decides
                // which class is built, not the listener's type.
                NetClient.post("settlement/list", new UrlParamBuilder().add("pageNum", pageIndex)
                                .add("pageSize", Page.SIZE_DEFAULT),
                        new TypeToken<SettlePageResult<Settlement>>() {}.getType(), listener);
            }
        });
        // A retry calls reload, the same call a restart of the screen makes.
        loadingHints.setOnRetry(new LoadingHints.RetryListener() {
            @Override
            public void onRetry() {
                presenter.reload();
            }
        });
        // The view is attached before start so the presenter can report to it from the first load.
        presenter.attachView(this);
        presenter.start();
    }

    /**
     * Back from launching a settlement: the list starts again from its first page.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs on any return from the stopped state, so coming back from another app
        // also reloads the list.
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_return) {
            finish();
        } else {
            Intent intent = new Intent(this, AccountsChartActivity.class);
            // The extra is true only for settle_by_date; settle_by_money sends false under the
            // same key.
            intent.putExtra("ACCOUNT_BY_DATE", v.getId() == R.id.settle_by_date);
            startActivity(intent);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        list.setAdapter(adapter);
    }

    @Override
    public void setRefreshListener(OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    @Override
    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        list.addOnScrollListener(listener);
    }

    @Override
    public void showLoading() {
        loadingHints.setState(LoadingHints.STATE_LOADING);
    }

    @Override
    public void showEmpty() {
        // Every outcome after loading ends the pull-to-refresh animation; only showLoading leaves
        // it running.
        refreshLayout.finishRefresh();
        loadingHints.setState(LoadingHints.STATE_EMPTY);
    }

    @Override
    public void showContent() {
        refreshLayout.finishRefresh();
        loadingHints.setState(LoadingHints.STATE_HIDDEN);
    }

    @Override
    public void showError(String errorCode, String errorMessage) {
        refreshLayout.finishRefresh();
        // The code and message come from the failed callback, for example CODE_NETWORK with
        // NetClient's network text.
        loadingHints.setStatus(errorCode, errorMessage);
    }

    @Override
    public void showMessage(String message) {
        AppUtils.showToast(message);
    }

    /**
     * Binds settlement rows; paging and item storage come from PagedAdapter.
     */
    static class SettlementAdapter extends PagedAdapter<Settlement, SettlementAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settlement, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            Settlement settlement = getItem(position);
            // Shows the period as start — end, exactly as the server sent the two values.
            holder.periodText.setText(settlement.startTime + " — " + settlement.endTime);
            // Always two decimals: 1234.5 becomes ¥1234.50.
            holder.amountText.setText("¥" + String.format("%.2f", settlement.totalAmount));
            holder.stateText.setText(settlement.getStateDesc());
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView periodText, amountText, stateText;

            /**
             * Looks up the three text views once per inflated row, so rebinding reuses them.
             */
            Holder(View itemView) {
                super(itemView);
                periodText = (TextView) itemView.findViewById(R.id.tv_period);
                amountText = (TextView) itemView.findViewById(R.id.tv_amount);
                stateText = (TextView) itemView.findViewById(R.id.tv_state);
            }
        }
    }
}
