/*
 * Robolectric checks of small UI pieces on a bare activity: LoadingHints state switching and
 * retry, the list divider's offsets, the delayed progress spinner and the horizontal progress
 * texts. Each test builds its pieces directly, with no server or app screen, and sleepAndIdle lets
 * delayed main-thread work come due.
 */
package com.dg11185.carkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.PhoneLauncher.screenText;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dg11185.carkeeper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loadingHintsShowEachStateAndRetryOnlyWhenNotLoading() {
        LoadingHints hints = new LoadingHints(activity);
        final int[] retries = {0};
        hints.setOnRetry(() -> retries[0]++);
        // The first child is the tap target for retry. The count is held in an array so the lambda
        // can change it.
        View content = hints.getChildAt(0);
        TextView remind = (TextView) hints.findViewById(R.id.remind_view);

        hints.setState(LoadingHints.STATE_LOADING);
        assertEquals(View.VISIBLE, hints.findViewById(R.id.progress_view).getVisibility());
        assertEquals(View.GONE, hints.findViewById(R.id.no_works).getVisibility());
        // A tap while loading does not retry.
        content.performClick();
        assertEquals(0, retries[0]);

        hints.setState(LoadingHints.STATE_EMPTY);
        assertEquals(View.GONE, hints.findViewById(R.id.progress_view).getVisibility());
        assertEquals("暂无内容", remind.getText().toString());
        hints.setState(LoadingHints.STATE_NET_ERROR);
        assertEquals("网络连接失败，点击重试", remind.getText().toString());
        content.performClick();
        // In an error state the same tap retries once.
        assertEquals(1, retries[0]);

        hints.setStatus("404", "页面不存在");
        assertEquals("页面不存在", remind.getText().toString());
        hints.setState(LoadingHints.STATE_HIDDEN);
        // setStatusCode on hidden hints shows them again, with the generic failure text for 500.
        hints.setStatusCode(500);
        assertEquals("加载失败(500)，点击重试", remind.getText().toString());
        assertEquals(View.VISIBLE, hints.getVisibility());
        hints.setStatus("1");
        // Status 1 brings the progress view back.
        assertEquals(View.VISIBLE, hints.findViewById(R.id.progress_view).getVisibility());
        hints.setStatus("oops");
        assertEquals("加载失败(oops)，点击重试", remind.getText().toString());
        content.performClick();
        // After these calls a tap still does not retry, so the count stays at one.
        assertEquals(1, retries[0]);
        hints.setState(LoadingHints.STATE_HIDDEN);
        assertEquals(View.GONE, hints.getVisibility());
        hints.setStatus("oops");
        // setStatus makes hidden hints visible, as setting the unknown-error state does below.
        assertEquals(View.VISIBLE, hints.getVisibility());
        hints.setState(LoadingHints.STATE_HIDDEN);
        hints.setState(LoadingHints.STATE_UNKNOWN_ERROR);
        assertEquals(View.VISIBLE, hints.getVisibility());
    }

    @Test
    public void dividerLeavesNoTopOffsetOnTheLastGridRow() {
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                // No layout pass runs here, so these holders are never created; only the item
                // count of eight matters to the divider.
                return null;
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            public int getItemCount() {
                return 8;
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(activity);
        Rect offsets = new Rect();
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        // With 3 columns the 8 items form rows 0-2, 3-5 and 6-7, so position 5 is in a middle row
        // and gets a top offset.
        divider.getItemOffsets(offsets, 5, list);
        int height = offsets.top;
        assertTrue(height > 0);
        divider.getItemOffsets(offsets, 6, list);
        // Position 6 starts the last grid row, which gets no top offset. The same Rect is reused,
        // so this zero also shows that the call resets top.
        assertEquals(0, offsets.top);
        list.setLayoutManager(new LinearLayoutManager(activity));
        divider.getItemOffsets(offsets, 7, list);
        // In a linear list the last item keeps the usual offset, so the last-row rule applies only
        // to grids.
        assertEquals(height, offsets.top);
    }

    @Test
    public void spinnerShowsOnlyAfterHalfASecondAndNotIfDismissedBefore() {
        ProgressDialog quick = ProgressDialog.showProgressDialog(activity, null, "正在查询...");
        quick.dismiss();
        // Dismissed within the half-second delay, the dialog never appears.
        sleepAndIdle();
        assertFalse(quick.isShowing());
        ProgressDialog slow = ProgressDialog.showProgressDialog(activity, null, "正在加载...");
        // Right after the call the spinner is still hidden.
        assertFalse(slow.isShowing());
        sleepAndIdle();
        assertTrue(slow.isShowing());
        assertEquals("正在加载...\n", screenText(slow.getWindow().getDecorView()));
    }

    @Test
    public void horizontalStyleShowsKilobytesThenMegabytesAndThePercent() {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(2048);
        dialog.setProgress(512);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // 512 of 2048 is shown as 512 K because it is below 1024, the maximum is shown as 2.0 M,
        // and 512/2048 gives 25%.
        assertEquals("512 K/2.0 M", ((TextView) dialog.findViewById(id("progress_number"))).getText().toString());
        assertEquals("25%", ((TextView) dialog.findViewById(id("progress_percent"))).getText().toString());
        dialog.setProgress(1536);
        shadowOf(Looper.getMainLooper()).idle();
        // 1536 is past 1024, so it shows as 1.5 M, and 1536/2048 is 75%.
        assertEquals("1.5 M/2.0 M", ((TextView) dialog.findViewById(id("progress_number"))).getText().toString());
        assertEquals("75%", ((TextView) dialog.findViewById(id("progress_percent"))).getText().toString());
    }

    private static int id(String name) {
        // The number and percent views use framework ids, so they are looked up by name in the
        // android package.
        return Resources.getSystem().getIdentifier(name, "id", "android");
    }

    private static void sleepAndIdle() {
        try {
            // 700 ms is past the half-second delay, and the idle then runs the main-thread work
            // that came due.
            Thread.sleep(700);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
