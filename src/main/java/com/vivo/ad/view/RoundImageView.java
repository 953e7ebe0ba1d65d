package com.vivo.ad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * An image with rounded corners (radius in pixels); a click on it is a click on the ad.
 */
public class RoundImageView extends ImageView {
    private final float radius;
    private final Path clip = new Path();

    public RoundImageView(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    public void setOnADWidgetClickListener(AdActionHandler handler) {
        WidgetClick.bind(this, handler, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
