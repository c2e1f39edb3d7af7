/*
 * Reply type of a paged list, pairing the items of one page with the PageInfo that describes it.
 */
package com.fenrorio.lib.base.net.response;

import com.fenrorio.lib.base.net.page.PageInfo;

import java.util.List;

/**
 * One page of a list reply: its items and its paging facts.
 */
public interface PagedResponse<T> {

    List<T> getList();

    PageInfo getPage();
}
