package com.bytedance.sdk.openadsdk.core.click;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the SDK's ad click components: a view's touch listener records the touch (down and up
 * points, times, each motion step, the input device), and its click is handed on with the down
 * and up points.
 */
public abstract class AdBaseComponent implements View.OnClickListener, View.OnTouchListener {
    /** The down point. */
    protected int left;
    protected int top;
    /** The up point. */
    protected int width;
    protected int height;
    protected long startTime;
    protected long endTime;
    /** The pointer's tool type, the event source and the input device of the touch. */
    protected int spacing;
    protected int minCount;
    protected int maxCount;
    /** The touch's motion steps, by action. */
    protected SparseArray<SlotItem> items = new SparseArray<>();

    /** One motion step of a touch: its tool type, pressure, action and time. */
    public static class SlotItem {
        public int level;
        public double rate;
        public int type;
        public long time;
    }

    /** The click, with the touch's down point (x1, y1) and up point (x2, y2). */
    public abstract void onClick(View view, int x1, int y1, int x2, int y2);

    @Override
    public void onClick(View view) {
        onClick(view, left, top, width, height);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                items = new SparseArray<>();
                left = (int) event.getRawX();
                top = (int) event.getRawY();
                startTime = System.currentTimeMillis();
                spacing = event.getToolType(0);
                minCount = event.getSource();
                maxCount = event.getDeviceId();
                break;
            case MotionEvent.ACTION_UP:
                width = (int) event.getRawX();
                height = (int) event.getRawY();
                endTime = System.currentTimeMillis();
                break;
            default:
                break;
        }
        SlotItem item = new SlotItem();
        item.level = event.getToolType(0);
        item.rate = event.getPressure();
        item.type = event.getActionMasked();
        item.time = System.currentTimeMillis();
        items.put(event.getActionMasked(), item);
        return false;
    }
}
