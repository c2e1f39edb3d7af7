/*
 * Read-only paging numbers that a list reply exposes, whatever its JSON looks like.
 */
package com.fenrorio.lib.base.net.page;

/**
 * Paging facts of one page of a list reply.
 */
public interface PageInfo {

    int getCurPage();

    int getCurItem();

    int getTotalItems();

    int getTotalPages();

    int getPageCapacity();
}
