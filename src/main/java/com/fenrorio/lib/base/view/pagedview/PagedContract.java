/*
 * Pairs a presenter, which receives its view through attachView, with the view operations it
 * drives. These are installing the adapter and the refresh and scroll listeners, and switching
 * between the loading, empty, content and error states.
 */
package com.fenrorio.lib.base.view.pagedview;

import android.support.v7.widget.RecyclerView;

import com.fenrorio.lib.base.mvp.BasePresenter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Contract between a paged list screen and PagedListPresenter.
 */
public interface PagedContract {

    interface Presenter extends BasePresenter {

        void attachView(PagedView view);
    }

    interface PagedView {

        void setAdapter(RecyclerView.Adapter adapter);

        void setRefreshListener(OnRefreshListener listener);

        void setScrollListener(RecyclerView.OnScrollListener listener);

        void showLoading();

        void showEmpty();

        void showContent();

        void showError(String errorCode, String errorMessage);

        void showMessage(String message);
    }
}
