/*
 * Covers a list area with a loading indicator, a reminder panel, or nothing, switched by integer
 * state codes. setState maps the STATE_ constants to fixed status keys for the SimpleRemindView.
 * setStatus and setStatusCode instead pass any code as text, with an optional description,
 * straight to that view. The click handler reads the stored state, so a tap fires the
 * RetryListener unless loading. Setters return this for chaining.
 */
package com.dg11185.carkeeper.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrorio.lib.base.view.emptyview.SimpleRemindView;
import com.dg11185.carkeeper.R;

/**
 * 作品列表为空时显示的提示控件。
 */
public class LoadingHints extends FrameLayout {

    /**
     * setStatus treats only 1 and 4 specially; the keys for 2, 3 and 5 are applied only by
     * setState.
     */
    public static final int STATE_LOADING = 1;          // 载入中
    public static final int STATE_EMPTY = 2;            // 作品为空
    public static final int STATE_NET_ERROR = 3;        // 网络错误
    public static final int STATE_HIDDEN = 4;           // 隐藏
    public static final int STATE_UNKNOWN_ERROR = 5;    // 未知错误

    private Context context;                            // <code>LoadingHints</code> 容器引用
    private TextView progressHintView;                  // 加载进度提示文本框
    private SimpleRemindView remindView;                // 带图标的提示视图
    private Button retryButton;                         // 重试按钮，保留
    private View noWorksView;                           // 提示视图外层容器，需要隐藏时可直接隐藏此容器
    private View progressView;                          // 进度加载视图
    private RetryListener retryListener;                // 重试事件监听
    /**
     * Starts at 0, which matches no constant, so a tap before any state is set still fires the
     * retry listener.
     */
    private int state;                                  // 当前的状态

    public LoadingHints(Context context) {
        super(context);
        initView(context);
    }

    public LoadingHints(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingHints(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflated without a parent, so the layout's root parameters are dropped; addView below
        // supplies MATCH_PARENT instead.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_no_works_hints, null);
        noWorksView = contentView.findViewById(R.id.no_works);
        remindView = (SimpleRemindView) contentView.findViewById(R.id.remind_view);
        progressView = contentView.findViewById(R.id.progress_view);
        progressHintView = (TextView) contentView.findViewById(R.id.text_hint_progress);
        addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // 点击整个提示区域即重试（加载中时除外）
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap with no listener set does nothing.
                if (retryListener != null && state != STATE_LOADING) {
                    retryListener.onRetry();
                }
            }
        });
    }

    /**
     * 设置提示视图的错误信息
     * @param descStr 错误信息
     */
    public LoadingHints setRemindText(String descStr) {
        remindView.setText( descStr);
        return this;
    }

    /**
     * 设置提示视图的错误信息
     * @param descRes 错误信息资源ID
     */
    public LoadingHints setRemindTextRes(int descRes) {
        remindView.setText( descRes);
        return this;
    }

    /**
     * 设置提示状态
     *
     * @param state
     */
    public LoadingHints setState(int state) {
        // Stored before the switch, so an unrecognised value still replaces the state the click
        // handler reads, while the default branch leaves the views as they were.
        this.state = state;
        switch (state) {
            case STATE_LOADING:
                setVisibility(VISIBLE);
                setLoadingVisibility( VISIBLE);
                noWorksView.setVisibility(GONE);
                break;
            case STATE_EMPTY:
                setVisibility(VISIBLE);
                setLoadingVisibility( GONE);
                noWorksView.setVisibility(VISIBLE);
                remindView.setStatus("EMPTY_CONTENT");
                break;
            case STATE_NET_ERROR:
                setVisibility(VISIBLE);
                setLoadingVisibility( GONE);
                noWorksView.setVisibility(VISIBLE);
                remindView.setStatus("NET_CONNECT_ERROR");
                break;
            case STATE_HIDDEN:
                // Hides only this container and leaves the children as they were; each visible
                // case therefore sets both children explicitly.
                setVisibility(GONE);
                break;
            case STATE_UNKNOWN_ERROR:
                setVisibility(VISIBLE);
                setLoadingVisibility( GONE);
                noWorksView.setVisibility(VISIBLE);
                remindView.setStatus("UNKNOWN_ERROR");
                break;
            default:
                break;
        }
        return this;
    }

    public LoadingHints setStatusCode(int status) {
        // Example: setStatusCode(2) hands remindView "2", whereas setState(2) hands it
        // "EMPTY_CONTENT".
        return setStatus(status + "");
    }

    /**
     * 设置状态码，可选第二个参数为状态描述
     */
    public LoadingHints setStatus(String... status) {
        // Elements after the second are ignored. An empty call throws
        // ArrayIndexOutOfBoundsException, which the catch below does not handle.
        String statusDesc = "";
        if (status.length > 1) {
            statusDesc = status[1];
        }
        try {
            // On a parse failure this assignment is skipped, so state keeps its previous value.
            state = Integer.parseInt(status[0]);
            if (state == STATE_LOADING) {
                setVisibility(VISIBLE);
                setLoadingVisibility( VISIBLE);
                noWorksView.setVisibility(GONE);
            } else if (state == STATE_HIDDEN) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                noWorksView.setVisibility(VISIBLE);
                setLoadingVisibility( GONE);
                if (TextUtils.isEmpty(statusDesc)) {
                    remindView.setStatus(status[0]);
                } else {
                    remindView.setStatus(status[0], statusDesc);
                }
            }
        } catch (NumberFormatException e) {
            // Non-numeric codes take the same reminder path as numbers other than 1 and 4, passing
            // the raw string on.
            setVisibility(VISIBLE);
            noWorksView.setVisibility(VISIBLE);
            setLoadingVisibility( GONE);
            if (TextUtils.isEmpty(statusDesc)) {
                remindView.setStatus(status[0]);
            } else {
                remindView.setStatus(status[0], statusDesc);
            }
        }
        return this;
    }

    private void setLoadingVisibility(int visibility) {
        progressView.setVisibility(visibility);
        // Hidden on every call whatever the argument, so the progress hint text is never shown by
        // this class.
        progressHintView.setVisibility(GONE);
    }

    public void setOnRetry(RetryListener retryListener) {
        // Replaces any earlier listener; null makes taps do nothing.
        this.retryListener = retryListener;
    }

    public interface RetryListener {
        void onRetry();
    }

}
