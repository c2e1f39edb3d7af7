/*
 * A TextView that centres itself and takes its text from the array passed to setStatus. A
 * non-empty second element wins; otherwise three known codes have fixed messages, and any other
 * code is placed inside a generic failure message.
 */
package com.fenrorio.lib.base.view.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Reminder text for an empty or failed list: a status code, with an optional description that
 * takes the place of the code's own text.
 */
public class SimpleRemindView extends TextView {

    public SimpleRemindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setStatus(String... status) {
        // At least one element is required, since without a second element status[0] is read. For
        // example, ("500") shows 加载失败(500)，点击重试, while ("404", "页面不存在") shows only the
        // description.
        if (status.length > 1 && status[1] != null && !status[1].isEmpty()) {
            setText(status[1]);
        } else if ("EMPTY_CONTENT".equals(status[0])) {
            setText("暂无内容");
        } else if ("NET_CONNECT_ERROR".equals(status[0])) {
            setText("网络连接失败，点击重试");
        } else if ("UNKNOWN_ERROR".equals(status[0])) {
            setText("未知错误，点击重试");
        } else {
            setText("加载失败(" + status[0] + ")，点击重试");
        }
    }
}
