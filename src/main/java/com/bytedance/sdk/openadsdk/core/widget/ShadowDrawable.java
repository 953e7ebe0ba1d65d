package com.bytedance.sdk.openadsdk.core.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A rounded background with a shadow below it, its fill one colour or a gradient. */
public class ShadowDrawable extends Drawable {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Builder builder;
    private final RectF rect = new RectF();

    /** The background's colours, corner radius, shadow radius and shadow offset. */
    public static class Builder {
        private int color;
        private int shadowColor;
        private int[] gradientColors;
        private int radius;
        private int offsetY;
        private int shadowRadius;

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        public Builder setGradientColors(int[] gradientColors) {
            this.gradientColors = gradientColors;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public Builder setShadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }
    }

    private ShadowDrawable(Builder builder) {
        this.builder = builder;
        fillPaint.setColor(builder.color);
        shadowPaint.setColor(builder.color);
        if (builder.shadowRadius > 0) {
            shadowPaint.setShadowLayer(builder.shadowRadius, 0, builder.offsetY, builder.shadowColor);
        }
    }

    /** Gives the view this background (drawn in software, as the shadow needs). */
    public static void setShadowBackground(View view, Builder builder) {
        if (view == null || builder == null) {
            return;
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(builder));
    }

    @Override
    public void draw(Canvas canvas) {
        int inset = builder.shadowRadius;
        rect.set(getBounds().left + inset, getBounds().top + inset - builder.offsetY,
                getBounds().right - inset, getBounds().bottom - inset - builder.offsetY);
        if (builder.gradientColors != null && builder.gradientColors.length > 1) {
            fillPaint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, builder.gradientColors, null,
                    Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(rect, builder.radius, builder.radius, shadowPaint);
        canvas.drawRoundRect(rect, builder.radius, builder.radius, fillPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
