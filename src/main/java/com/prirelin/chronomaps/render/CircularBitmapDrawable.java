/*
 * Paints a bitmap inside a circle centred in the drawable's bounds, through a BitmapShader set on
 * its paint. onBoundsChange computes the centre and radius that draw uses, so the bounds must be
 * set before drawing. When hasBorder is true, a border circle is drawn first and the image circle
 * shrinks by borderWidth so the ring stays visible.
 */
package com.prirelin.chronomaps.render;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public final class CircularBitmapDrawable extends Drawable
{
    private final Paint paint;
    private boolean hasBorder;
    private Paint borderPaint;
    private int borderWidth;
    private int centerX;
    private int centerY;
    private int radius;
    
    public CircularBitmapDrawable(final Bitmap bitmap) {
        this.hasBorder = false;
        this.borderWidth = 0;
        // The shader maps bitmap pixels from the canvas origin at their natural size, without
        // scaling them to the circle. CLAMP repeats edge pixels beyond the bitmap.
        final BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        this.paint.setAntiAlias(false);
        this.paint.setShader(bitmapShader);
    }
    
    @Override
    public final void draw(final Canvas canvas) {
        if (this.hasBorder) {
            canvas.drawCircle(this.centerX, this.centerY, this.radius, this.borderPaint);
        }
        // Without a border, borderWidth is 0 and the image fills the whole radius.
        canvas.drawCircle(this.centerX, this.centerY, this.radius - this.borderWidth, this.paint);
    }
    
    @Override
    protected final void onBoundsChange(final Rect rect) {
        super.onBoundsChange(rect);
        // The centre is measured from the bounds' own top-left, not from rect.centerX(). The
        // radius takes the shorter side, so 200x100 bounds give centre (100, 50) and radius 50.
        this.centerX = rect.width() / 2;
        this.centerY = rect.height() / 2;
        if (rect.width() <= rect.height()) {
            this.radius = rect.width() / 2;
            return;
        }
        this.radius = rect.height() / 2;
    }
    
    @Override
    public final void setAlpha(final int alpha) {
        this.paint.setAlpha(alpha);
    }
    
    @Override
    public final void setColorFilter(final ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
    
    @Override
    public final int getOpacity() {
        // Everything outside the circle stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
