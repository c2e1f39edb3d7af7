/*
 * Drives a RecyclerView list that loads pages on demand through a PageLoader and shows loading,
 * content, empty and error states on the attached view. attachView must be called before start,
 * because the view is used without a null check. start wires the adapter and the refresh and
 * scroll listeners into the view, and it fetches the first page only when nothing is loaded yet.
 * Refresh, reload and reaching the bottom of the list all go through fetchPage, which asks the
 * loader for page pageIndex + 1. The answer comes back through onSuccess or onFailure, which
 * update the item list, hasMore and the view.
 */
package com.fenrorio.lib.base.view.pagedview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenrorio.lib.base.net.callback.DataCallback;
import com.fenrorio.lib.base.net.response.PagedResponse;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PagedListPresenter<T> implements DataCallback<PagedResponse<T>>, PagedContract.Presenter {

    private PagedContract.PagedView view;
    private PagedAdapter<T, ? extends RecyclerView.ViewHolder> adapter;
    private PageLoader<T> loader;
    private PageCallback<T> listener;
    /**
     * Number of the last page requested. Pages count from 1, and 0 means the next fetch starts
     * over and clears the list.
     */
    private int pageIndex;
    private boolean hasMore;
    /**
     * Set only by the refresh listener, so that a pull-to-refresh first-page fetch skips
     * view.showLoading. fetchPage clears it again.
     */
    private boolean refreshing = false;
    private boolean loading;
    /**
     * Counter bumped on every loader call. Each callback keeps its own value and is ignored once a
     * newer call has been made.
     */
    private int latestRequest;
    /**
     * Handed once to the adapter in the constructor, and afterwards only cleared and appended to,
     * never replaced.
     */
    private List<T> items;

    public PagedListPresenter(PagedAdapter<T, ? extends RecyclerView.ViewHolder> adapter,
                              PageLoader<T> loader) {
        this.adapter = adapter;
        this.loader = loader;
        this.pageIndex = 0;
        this.hasMore = true;
        this.loading = false;
        items = new ArrayList<>();
        this.adapter.setData(items);
    }

    public void setListener(PageCallback<T> listener) {
        this.listener = listener;
    }

    public void fetchPage(){
        // A first-page fetch empties the list before the request, so a refresh replaces the items
        // rather than appending to them.
        if(pageIndex == 0){
            items.clear();
            adapter.setHasMore(false);
            if(loader==null) {
                view.showEmpty();
            }
        }
        if(loader!=null) {
            if (pageIndex == 0 && !refreshing) {
                view.showLoading();//第一页时的loading不是刷新状态.
            }
            loading = true;
            // Only the answer to the latest request counts: a refresh or reload drops the answer
            // to a load still pending.
            final int request = ++latestRequest;
            // Pre-increment: from pageIndex 0 the loader is asked for page 1, and pageIndex then
            // holds the page in flight.
            loader.load(++pageIndex, new DataCallback<PagedResponse<T>>() {
                @Override
                public void onSuccess(PagedResponse<T> data) {
                    if (request == latestRequest) {
                        PagedListPresenter.this.onSuccess(data);
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage, JSONObject errorData) {
                    if (request == latestRequest) {
                        PagedListPresenter.this.onFailure(errorCode, errorMessage, errorData);
                    }
                }
            });
        }
        // Cleared whether or not a request was made, so a later first-page load shows the loading
        // state again.
        refreshing = false;
    }

    @Override
    public void onSuccess(PagedResponse<T> data) {
        view.showContent();
        loading = false;
        boolean justGotHeaderInfo = false;
        // With a listener attached, it sees the response before the items are appended, and the
        // end of the list is judged by page numbers instead of item counts.
        if(listener != null){
            justGotHeaderInfo = true;
            listener.onPage(data);
        }
        items.addAll(data.getList());

        // Example: totalItems 45 and three pages of 15 give items.size() 45, so no further page is
        // fetched.
        if(!justGotHeaderInfo && data.getPage().getTotalItems() <= items.size()){
            hasMore = false;
        }

        if(justGotHeaderInfo && data.getPage().getTotalPages() <= data.getPage().getCurPage()){
            hasMore = false;
        }

        adapter.setHasMore(hasMore);
        if(items.isEmpty()){
            view.showEmpty();
        }
    }

    @Override
    public void onFailure(String errorCode, String errorMessage, JSONObject errorData) {
        // Rolls back the pre-increment from fetchPage, so the next attempt requests the same page;
        // a failed page 3 leaves pageIndex at 2.
        pageIndex--;
        loading = false;
        // When nothing is shown, the error replaces the list; otherwise the loaded items stay and
        // only a message appears.
        if(items.isEmpty()){
            view.showError(errorCode, errorMessage);
        } else {
            view.showContent();
            view.showMessage(errorMessage);
        }
    }

    private OnRefreshListener refreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Like reload, but marks the fetch as a refresh so the first-page loading state is
            // skipped.
            pageIndex = 0;
            hasMore = true;
            refreshing = true;
            fetchPage();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Set by onScrolled and cleared after the idle state that triggers a fetch.
        boolean atBottom = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Fetches only once scrolling stops, so a fling past the end requests one page rather
            // than one per scroll event.
            if (hasMore && atBottom && !loading && newState == RecyclerView.SCROLL_STATE_IDLE) {
                fetchPage();
                atBottom = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if(layoutManager instanceof LinearLayoutManager){
                LinearLayoutManager ll = (LinearLayoutManager) layoutManager;
                int totalItemCount = ll.getItemCount();
                int lastVisibleItemPosition = ll.findLastCompletelyVisibleItemPosition();
                // Example: 20 items with hasMore true count as the bottom when position 18 is
                // fully visible (20 <= 18 + 2); with hasMore false, position 19 must be.
                atBottom = (totalItemCount <= lastVisibleItemPosition + (hasMore?2:1));
            } else {
                // Other layout managers never trigger a next-page load.
                atBottom = false;
            }
        }
    };


    @Override
    public void attachView(PagedContract.PagedView view) {
        this.view = view;
    }

    @Override
    public void start() {
        view.setAdapter(adapter);
        view.setRefreshListener(refreshListener);
        view.setScrollListener(scrollListener);

        // A presenter started again with items already loaded keeps them and only shows them.
        if(items.isEmpty()){
            fetchPage();
        } else {
            view.showContent();
        }
    }

    public void reload(){
        pageIndex = 0;
        hasMore = true;
        // Unlike a pull-to-refresh, a reload shows the full loading state for the first page.
        refreshing = false;
        fetchPage();
    }

    public interface PageCallback<T> {
        void onPage(PagedResponse<T> response);
    }


    public interface PageLoader<T> {
        /**
         * Receives the 1-based page number and reports the result through the given callback.
         */
        void load(int pageIndex, DataCallback<PagedResponse<T>> listener);
    }

}
