package com.dg11185.carkeeper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressDialog extends AlertDialog {

    public static final int STYLE_SPINNER = 0;          // 默认风格
    public static final int STYLE_HORIZONTAL = 1;       // 进度条风格

    private Timer dismissTimer;                         // 延时显示对话框的定时器
    private static ProgressDialog currentDialog;        // 当前的对话框

    private ProgressBar progressBar;                    // 进度条
    private TextView messageView;                       // 进度提示文字
    private TextView progressNumberView;                // 进度显示数字
    private TextView progressPercentView;               // 进度显示百分比
    private Drawable progressDrawable;                  // 进度条 Drawable
    private Drawable indeterminateDrawable;             // 加载中 Drawable, like spinner
    private CharSequence pendingMessage;                // 进度提示消息
    private String progressNumberFormat;                // 进度数字提示格式
    private NumberFormat percentFormat;                 // 百分比格式
    private Handler updateHandler;                      // 更新视图 Handler
    private int style = STYLE_SPINNER;                  // 进度条类型
    private int maxValue;                               // 最大值
    private int progressValue;                          // 当前进度
    private int secondaryProgressValue;                 // 二级进度
    private int pendingProgress;                        // 待定进度
    private int pendingSecondaryProgress;               // 待定二级进度
    private boolean indeterminate;                      // 是否不确定的
    private boolean started;                            // 是否启动了
    private Context context;

    public ProgressDialog(Context context) {
        super(context);
        this.context = context;

        initFormats();
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        initFormats();
    }

    private void initFormats() {
        progressNumberFormat = "%1d/%2d";
        // Whole percents only, e.g. 0.256 shows as "26%".
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    /**
     * 显示进度对话框
     *
     * @param context 上下文
     * @param title   标题
     * @param message 描述信息
     * @return 进度对话框
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message) {
        return showProgressDialog(context, title, message, false);
    }

    /**
     * 显示进度对话框
     *
     * @param context       上下文
     * @param title         标题
     * @param message       描述信息
     * @param indeterminate 是否为不确定进度
     * @return 进度对话
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title,
                                                    CharSequence message, boolean indeterminate) {
        return showProgressDialog(context, title, message, indeterminate, false, null);
    }

    /**
     * 显示进度对话框
     *
     * @param context       上下文
     * @param title         标题
     * @param message       描述信息
     * @param indeterminate 是否为不确定进度
     * @param cancelable    是否可以取消
     * @return 进度对话
     */
    public static ProgressDialog showProgressDialog(Context context, CharSequence title,
                                                    CharSequence message, boolean indeterminate, boolean cancelable) {
        return showProgressDialog(context, title, message, indeterminate, cancelable, null);
    }

    /**
     * 显示进度对话框
     *
     * @param context         上下文
     * @param title           标题
     * @param message         描述信息
     * @param indeterminate   是否为不确定进度
     * @param cancelable      是否可以取消
     * @param cancelListener  取消的事件监听器
     * @return 进度对话
     *
     */
    public static ProgressDialog showProgressDialog(final Context context, CharSequence title,
                                                    CharSequence message, boolean indeterminate, boolean cancelable,
                                                    DialogInterface.OnCancelListener cancelListener) {
        // Each call replaces the static currentDialog; the timer belongs to the new dialog, whose
        // dismiss() cancels it.
        currentDialog = new ProgressDialog(context);
        currentDialog.setTitle(title);
        currentDialog.setMessage(message);
        currentDialog.setIndeterminate(indeterminate);
        currentDialog.setCancelable(cancelable);
        currentDialog.setOnCancelListener(cancelListener);
        // The show is delayed 500 ms on a timer thread, so a dismiss() within that window cancels
        // the timer and the dialog never appears for short tasks, even when the show is already
        // posted. The context must be an Activity, because the task casts it to reach
        // runOnUiThread. The timer thread is not a daemon.
        final ProgressDialog dialog = currentDialog;
        dialog.dismissTimer = new Timer("progressTimer", false);
        dialog.dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.dismissTimer != null) {
                            dialog.show();
                        }
                    }
                });
            }
        }, 500);

        return currentDialog;
    }

    public static ProgressDialog showProgressDialog(final Context context, CharSequence title,
                                                    CharSequence message, boolean indeterminate, boolean cancelable,
                                                    DialogInterface.OnCancelListener cancelListener,
                                                    boolean useTimerTask) {
        currentDialog = new ProgressDialog(context);
        currentDialog.setTitle(title);
        currentDialog.setMessage(message);
        currentDialog.setIndeterminate(indeterminate);
        currentDialog.setCancelable(cancelable);
        currentDialog.setOnCancelListener(cancelListener);

        if (useTimerTask) {
            final ProgressDialog dialog = currentDialog;
            dialog.dismissTimer = new Timer("progressTimer", false);
            dialog.dismissTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog.dismissTimer != null) {
                                dialog.show();
                            }
                        }
                    });
                }
            }, 500);
        } else {
            currentDialog.show();
        }

        return currentDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure in building the view, including a missing internal class or field, is caught
        // and printed; super.onCreate still runs.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);

            // 通过反射读取系统内部的对话框布局与控件 id
            Class rStyleable = Class.forName("com.android.internal.R$styleable");
            Class rAttr = Class.forName("com.android.internal.R$attr");
            Class rLayout = Class.forName("com.android.internal.R$layout");
            Class rId = Class.forName("com.android.internal.R$id");

            // Reads the AlertDialog styleable under alertDialogStyle for the layout ids. When the
            // theme defines none, the internal default layouts are used.
            TypedArray a = context.obtainStyledAttributes(null,
                    (int[]) rStyleable.getField("AlertDialog").get(rStyleable.newInstance()),
                    rAttr.getField("alertDialogStyle").getInt(rAttr.newInstance()), 0);

            // The style is read only here, so setProgressStyle must be called before the dialog is
            // first shown; later changes do not swap the layout.
            if (style == STYLE_HORIZONTAL) {

                /**
                 * 通过 Handler 刷新进度数字与百分比.
                 */
                updateHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);

                        int progress = progressBar.getProgress();
                        int max = progressBar.getMax();
                        float maxMb = (max / 1024f);
                        float progressMb = (progress / 1024f);

                        // Values are treated as kilobytes: below 1024 progress shows in K, from
                        // then on in M with one decimal. E.g. progress 512 with max 2048 gives
                        // "512 K/2.0 M", and progress 1536 gives "1.5 M/2.0 M".
                        if (progress < 1024) {
                            progressNumberView.setText(String.format(Locale.CHINA, "%1$d K/%2$.1f M", progress, maxMb));
                        } else {
                            progressNumberView.setText(String.format(Locale.CHINA, "%1$.1f M/%2$.1f M", progressMb, maxMb));
                        }

                        // Progress over max, shown bold with no fraction digits, e.g. 512/2048 =
                        // 0.25 shows "25%".
                        double percent = (double) progress / max;
                        SpannableString tmp = new SpannableString(percentFormat.format(percent));
                        tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        progressPercentView.setText(tmp);
                    }
                };

                View view = inflater.inflate(a.getResourceId(rStyleable.getField("AlertDialog_horizontalProgressLayout")
                                .getInt(rStyleable.newInstance()),
                                rLayout.getField("alert_dialog_progress").getInt(rLayout.newInstance())),
                        null);
                progressBar = (ProgressBar) view.findViewById(rId.getField("progress").getInt(rId.newInstance()));
                progressNumberView = (TextView) view.findViewById(rId.getField("progress_number").getInt(rId.newInstance()));
                progressPercentView = (TextView) view.findViewById(rId.getField("progress_percent").getInt(rId.newInstance()));
                // setView has to run before super.onCreate below, because AlertDialog installs the
                // custom view during its own onCreate.
                setView(view);

            } else {

                View view = inflater.inflate(a.getResourceId(rStyleable.getField("AlertDialog_progressLayout")
                                .getInt(rStyleable.newInstance()),
                                rLayout.getField("progress_dialog").getInt(rLayout.newInstance())),
                        null);
                progressBar = (ProgressBar) view.findViewById(rId.getField("progress").getInt(rId.newInstance()));
                messageView = (TextView) view.findViewById(rId.getField("message").getInt(rId.newInstance()));
                setView(view);
            }

            a.recycle();

            // Replays values stored while progressBar was null. Only positive numbers are
            // replayed, so a stored zero leaves the bar's default.
            if (maxValue > 0) {
                setMax(maxValue);
            }
            if (progressValue > 0) {
                setProgress(progressValue);
            }
            if (secondaryProgressValue > 0) {
                setSecondaryProgress(secondaryProgressValue);
            }
            if (pendingProgress > 0) {
                incrementProgressBy(pendingProgress);
            }
            if (pendingSecondaryProgress > 0) {
                incrementSecondaryProgressBy(pendingSecondaryProgress);
            }
            if (progressDrawable != null) {
                setProgressDrawable(progressDrawable);
            }
            if (indeterminateDrawable != null) {
                setIndeterminateDrawable(indeterminateDrawable);
            }
            if (pendingMessage != null) {
                setMessage(pendingMessage);
            }
            setIndeterminate(indeterminate);

            // One refresh of the number and percent text for the restored values; it does nothing
            // for the spinner style.
            scheduleUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // started is true only between onStart and onStop.
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    /**
     * 设置当前进度。
     *
     * @param value the progress value
     */
    public void setProgress(int value) {
        // Before onCreate the value is only stored in progressValue; onCreate replays it.
        if (progressBar != null) {
            progressBar.setProgress(value);
            scheduleUpdate();
        } else {
            progressValue = value;
        }
    }

    /**
     * 设置辅助进度。
     *
     * @param secondaryProgress the secondary progress to set
     */
    public void setSecondaryProgress(int secondaryProgress) {
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
            scheduleUpdate();
        } else {
            secondaryProgressValue = secondaryProgress;
        }
    }

    /**
     * 得到进度的数量。
     *
     * @return the progress
     */
    public int getProgress() {
        return progressBar != null ?
                progressBar.getProgress() :
                progressValue;
    }

    /**
     * 得到二级进度的数量。
     *
     * @return the secondary progress
     */
    public int getSecondaryProgress() {
        return progressBar != null ?
                progressBar.getSecondaryProgress() :
                secondaryProgressValue;
    }

    /**
     * Return the upper limit of this progress bar's range.
     *
     * @return the maximum possible value for progress
     */
    public int getMax() {
        return progressBar != null ?
                progressBar.getMax() :
                maxValue;
    }

    /**
     * 设置这个进度条范围的上限限制。
     *
     * @param max
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            scheduleUpdate();
        } else {
            maxValue = max;
        }
    }

    /**
     * 增加当前进度。
     *
     * @param diff the amount by which the current progress will be incremented.
     */
    public void incrementProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementProgressBy(diff);
            scheduleUpdate();
        } else {
            // Before onCreate, increments accumulate, e.g. 10 then 5 replays as 15.
            pendingProgress += diff;
        }
    }

    /**
     * 增加当前二级的进度。
     *
     * @param diff the amount by which the current secondary progress will be incremented.
     */
    public void incrementSecondaryProgressBy(int diff) {
        if (progressBar != null) {
            progressBar.incrementSecondaryProgressBy(diff);
            scheduleUpdate();
        } else {
            pendingSecondaryProgress += diff;
        }
    }

    /**
     * 设置要用来绘制进度条的 Drawable
     *
     * @param d 进度条 Drawable
     */
    public void setProgressDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setProgressDrawable(d);
        } else {
            progressDrawable = d;
        }
    }

    /**
     * Set this drawable as the indeterminate drawable.
     *
     * @param d the new drawable
     */
    public void setIndeterminateDrawable(Drawable d) {
        if (progressBar != null) {
            progressBar.setIndeterminateDrawable(d);
        } else {
            indeterminateDrawable = d;
        }
    }

    /**
     * 设置进度条是否为不确定进度。
     *
     * @param indeterminate 是否不定进度条
     */
    public void setIndeterminate(boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        } else {
            this.indeterminate = indeterminate;
        }
    }

    /**
     * 是否不定进度条。
     *
     * @return 如果是不确定的，<code>true</code> 否则<code>false</code>
     * @see #setIndeterminate(boolean)
     */
    public boolean isIndeterminate() {
        return progressBar != null ? progressBar.isIndeterminate() : indeterminate;
    }

    /**
     * @param message The message to display.
     * @see #setProgressStyle
     */
    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the message is kept in pendingMessage. The horizontal style uses
        // AlertDialog's own message area; the spinner layout has its own messageView.
        if (progressBar != null) {
            if (style == STYLE_HORIZONTAL) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    /**
     * 设置此进度条的样式。
     * 默认的是{@link #STYLE_SPINNER}.
     *
     * @param style 的样式{@link #STYLE_SPINNER}, {@link #STYLE_HORIZONTAL}
     */
    public void setProgressStyle(int style) {
        this.style = style;
    }

    public void setProgressNumberFormat(String format) {
        progressNumberFormat = format;
        scheduleUpdate();
    }

    public void setProgressPercentFormat(NumberFormat format) {
        percentFormat = format;
        scheduleUpdate();
    }

    private void scheduleUpdate() {
        // Only the horizontal style has number and percent views. hasMessages(0) merges a burst of
        // changes into one pending refresh, which reads the bar's values when it runs.
        if (style == STYLE_HORIZONTAL) {
            if (updateHandler != null) {
                if (!updateHandler.hasMessages(0)) {
                    updateHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Cancelling here drops a show still pending from the 500 ms delay, for this dialog only.
        if (dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }

        super.dismiss();
    }
}
