/*
 * Paged list response whose items come from settlements; it exposes the list and its page
 * information through PagedResponse.
 */
package com.dg11185.carkeeper.net.result;

import com.fenrorio.lib.base.net.page.PageInfo;
import com.fenrorio.lib.base.net.response.PagedResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SettlePageResult<T> implements PagedResponse<T> {

    @SerializedName("settlements") public List<T> list; // 列表
    @SerializedName("pageInfo") public Page page; // 列表页信息

    public SettlePageResult() {

    }

    @Override
    public List<T> getList() {
        return list;
    }

    /**
     * When pageInfo is absent, a fresh Page is built on every call. For example, three settlements
     * give total items 3, with the current page, page count and capacity all 0.
     */
    @Override
    public PageInfo getPage() {
        if (page == null) {
            if (getList() == null) {
                return new Page(0); // 无列表时总条目数为 0
            } else {
                return new Page(getList().size()); // 无分页信息时以列表长度作为总条目数
            }
        } else {
            return page;
        }
    }
}
