/*
 * View side of the MVP pair, through which a view is handed its presenter.
 */
package com.fenrorio.lib.base.mvp;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(BasePresenter presenter);
}
