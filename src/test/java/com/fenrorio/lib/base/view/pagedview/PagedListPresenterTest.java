/*
 * Drives PagedListPresenter with a fake page loader and a fake view and checks the order of its
 * calls. The loader serves pages of two items out of total, and it can fail listed pages or hold
 * one page back. The view records each state it is told to show, and loads are recorded in the
 * same calls string that the tests compare. The refresh listener the presenter registers is
 * captured, so a test can trigger a pull-to-refresh.
 */
package com.fenrorio.lib.base.view.pagedview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.carkeeper.net.result.Page;
import com.dg11185.carkeeper.net.result.SettlePageResult;
import com.fenrorio.lib.base.net.callback.DataCallback;
import com.fenrorio.lib.base.net.response.PagedResponse;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagedListPresenterTest {

    /** Pages of two items out of total; a page number in failing answers with an error. */
    private int total = 5;
    private final List<Integer> failing = new ArrayList<>();
    private final StringBuilder calls = new StringBuilder();
    private OnRefreshListener refresh;
    /** A page held back: its listener and answer stay here until the test hands them on. */
    private int holding;
    private DataCallback<PagedResponse<String>> held;
    private SettlePageResult<String> heldResult;

    private final PagedAdapter<String, RecyclerView.ViewHolder> adapter = new PagedAdapter<String, RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    };

    private final PagedListPresenter<String> presenter = new PagedListPresenter<>(adapter,
            new PagedListPresenter.PageLoader<String>() {
                @Override
                public void load(int page, DataCallback<PagedResponse<String>> listener) {
                    calls.append("load").append(page).append(' ');
                    if (failing.contains(page)) {
                        listener.onFailure("500", "page " + page + " failed", null);
                        return;
                    }
                    SettlePageResult<String> result = new SettlePageResult<>();
                    result.list = new ArrayList<>();
                    result.page = new Page(total);
                    // Page p holds items (p - 1) * 2 up to min(total, 2p) - 1. With total 5, page
                    // 3 holds only item4; with total 0, page 1 is empty.
                    for (int i = (page - 1) * 2; i < Math.min(total, page * 2); i++) {
                        result.list.add("item" + i);
                    }
                    // holding stays 0 unless a test sets it, and pages start at 1, so by default
                    // every page answers at once.
                    if (page == holding) {
                        held = listener;
                        heldResult = result;
                        return;
                    }
                    listener.onSuccess(result);
                }
            });

    private final PagedContract.PagedView view = new PagedContract.PagedView() {
        public void setAdapter(RecyclerView.Adapter adapter) {
        }

        public void setRefreshListener(OnRefreshListener listener) {
            refresh = listener;
        }

        public void setScrollListener(RecyclerView.OnScrollListener listener) {
        }

        public void showLoading() {
            calls.append("loading ");
        }

        public void showEmpty() {
            calls.append("empty ");
        }

        public void showContent() {
            calls.append("content ");
        }

        public void showError(String code, String message) {
            calls.append("error(").append(code).append(' ').append(message).append(") ");
        }

        public void showMessage(String message) {
            calls.append("message(").append(message).append(") ");
        }
    };

    @Test
    public void loadsPageByPageUntilTheTotalAndRefreshStartsAgain() {
        presenter.attachView(view);
        presenter.start();
        presenter.fetchPage();
        presenter.fetchPage();
        // Only the first load shows the loading state. Each fetchPage loads the next page, and
        // after page 3 the adapter holds all 5 items, so hasMore turns false.
        assertEquals("loading load1 content load2 content load3 content ", calls.toString());
        assertEquals(5, adapter.getItemCount());
        assertEquals("item4", adapter.getItem(4));
        assertEquals(false, adapter.hasMore());

        calls.setLength(0);
        // A refresh reloads page 1 without showing the loading state, and it replaces the list
        // instead of appending. The list is back to 2 items with more to come.
        refresh.onRefresh(null);
        assertEquals("load1 content ", calls.toString());
        assertEquals(Arrays.asList("item0", "item1"), Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
        assertEquals(2, adapter.getItemCount());
        assertEquals(true, adapter.hasMore());
    }

    @Test
    public void aFailedFirstPageShowsTheErrorAndALaterOneOnlyItsMessage() {
        failing.add(1);
        presenter.attachView(view);
        presenter.start();
        // A failed first page shows the error with its code and shows no content.
        assertEquals("loading load1 error(500 page 1 failed) ", calls.toString());

        failing.clear();
        failing.add(2);
        calls.setLength(0);
        presenter.reload();
        presenter.fetchPage();
        failing.clear();
        presenter.fetchPage();
        // reload starts over with the loading state. A later page's failure shows only its message
        // and keeps the list. The next fetchPage retries page 2 rather than skipping to 3, ending
        // at 4 items.
        assertEquals("loading load1 content load2 content message(page 2 failed) load2 content ", calls.toString());
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void aPageStillLoadingWhenTheListIsRefreshedIsDropped() {
        presenter.attachView(view);
        presenter.start();
        holding = 2;
        presenter.fetchPage();
        refresh.onRefresh(null);
        // Page 2's success arrives after the refresh has restarted the list, and it is dropped.
        // The count stays at the 2 items of the fresh page 1.
        held.onSuccess(heldResult);
        assertEquals(2, adapter.getItemCount());

        presenter.fetchPage();
        refresh.onRefresh(null);
        // A stale failure does not upset paging either. The next fetchPage still asks for page 2
        // and reaches 4 items.
        held.onFailure("500", "page 2 failed", null);
        holding = 0;
        calls.setLength(0);
        presenter.fetchPage();
        assertEquals("load2 content ", calls.toString());
        assertEquals(4, adapter.getItemCount());
    }

    @Test
    public void anEmptyListShowsTheEmptyState() {
        total = 0;
        presenter.attachView(view);
        presenter.start();
        // An empty first page is shown as content first, then as the empty state.
        assertEquals("loading load1 content empty ", calls.toString());
    }
}
