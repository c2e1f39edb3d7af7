/*
 * Minimal presenter contract shared by the MVP screens: a presenter only has to offer start.
 */
package com.fenrorio.lib.base.mvp;

public interface BasePresenter {

    void start();
}
