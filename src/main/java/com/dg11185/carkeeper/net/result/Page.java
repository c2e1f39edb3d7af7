/*
 * Holds page information from JSON, accepting two naming schemes for the same fields, such as
 * pageNum or curPage. It exposes that information through the library's PageInfo getters, and
 * getCurItem reports beginNum as the current item.
 */
package com.dg11185.carkeeper.net.result;

import com.fenrorio.lib.base.net.page.PageInfo;
import com.google.gson.annotations.SerializedName;

public class Page implements PageInfo {
    public final static int SIZE_DEFAULT = 10; // 默认的 Page Size
    public final static int SIZE_ALL = Integer.MAX_VALUE; // 最大值

    @SerializedName(value = "pageNum", alternate = "curPage") private int pageNum;
    @SerializedName(value = "totalNum", alternate = "totalRows") private int totalNum;
    @SerializedName(value = "totalPage", alternate = "totalPages") private int totalPage;
    @SerializedName(value = "pageSize", alternate = "rowsPerPage") private int pageSize;
    @SerializedName("beginNum") private int beginNum; // 当前条目首项目的下标
    @SerializedName("endNum") private int endNum; // 当前条目末项目的下标

    public Page() {
    }

    /**
     * Builds a page that knows only its item count; the page number, page count, page size and
     * indices stay 0.
     */
    public Page(int totalNum) {
        this.totalNum = totalNum;
    }

    @Override
    public int getCurPage() {
        return pageNum;
    }

    @Override
    public int getCurItem() {
        return beginNum;
    }

    @Override
    public int getTotalItems() {
        return totalNum;
    }

    @Override
    public int getTotalPages() {
        return totalPage;
    }

    @Override
    public int getPageCapacity() {
        return pageSize;
    }
}
