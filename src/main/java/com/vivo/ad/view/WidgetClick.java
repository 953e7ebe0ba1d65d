package com.vivo.ad.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Joins an ad's view to its AdActionHandler: keeps the last touch-down and touch-up points and
 * passes them on with the click.
 */
final class WidgetClick implements View.OnTouchListener, View.OnClickListener {
    private final AdActionHandler handler;
    private final boolean downloadArea;
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    private WidgetClick(AdActionHandler handler, boolean downloadArea) {
        this.handler = handler;
        this.downloadArea = downloadArea;
    }

    static void bind(View view, AdActionHandler handler, boolean downloadArea) {
        WidgetClick click = new WidgetClick(handler, downloadArea);
        view.setOnTouchListener(click);
        view.setOnClickListener(click);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) event.getRawX();
            upY = (int) event.getRawY();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (handler != null) {
            handler.onViewClick(v, downX, downY, upX, upY, downloadArea);
        }
    }
}
