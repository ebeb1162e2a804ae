package com.prirelin.chronomaps.render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;

public final class BitmapUtils
{
    /**
     * Read once when the class loads and used for the API check in createDecodeOptions.
     */
    private static final int sdkVersion;
    
    public static CircularBitmapDrawable createCircularDrawable(final Bitmap bitmap) {
        return new CircularBitmapDrawable(bitmap, (byte)0);
    }
    
    /**
     * Renders into a new n x n2 ARGB_8888 bitmap. getDrawable() on the ScaleDrawable returns the
     * drawable it wraps. The bounds, dither and filter settings below therefore change the
     * caller's drawable.
     */
    public static Bitmap renderDrawable(final Drawable drawable, final int n, final int n2) {
        final Bitmap bitmap = Bitmap.createBitmap(n, n2, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable drawable2 = new ScaleDrawable(drawable, 0, n, n2).getDrawable();
        drawable2.setBounds(0, 0, n, n2);
        drawable2.setDither(false);
        drawable2.setFilterBitmap(false);
        drawable2.draw(canvas);
        return bitmap;
    }
    
    public static Bitmap scaleThumbnail(final Bitmap bitmap, final int n, final int n2) {
        // Scales and centre-crops to exactly n x n2 while keeping the aspect ratio.
        return ThumbnailUtils.extractThumbnail(bitmap, n, n2);
    }
    
    public static Point getResourceSize(final Resources resources, final int n) {
        final Point point = new Point();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so no pixels are allocated and decodeResource returns null.
        // Only outWidth and outHeight carry results, and both are -1 if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, n, options);
        point.x = options.outWidth;
        point.y = options.outHeight;
        return point;
    }
    
    public static BitmapFactory.Options createDecodeOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel. Images decoded
        // with these options lose transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        // Purgeable, shareable decoding is requested only below API 19. From API 19 on, both flags
        // keep their defaults.
        if (BitmapUtils.sdkVersion < 19) {
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        return options;
    }
    
    static {
        sdkVersion = Build.VERSION.SDK_INT;
    }
}
