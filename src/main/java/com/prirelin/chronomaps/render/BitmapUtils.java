/*
 * Static helpers that turn drawables and resources into bitmaps. They render a drawable at a given
 * size, centre-crop thumbnails, read a resource's pixel size without decoding its pixels, build
 * decode options, and wrap a bitmap in a CircularBitmapDrawable. The only shared state is the SDK
 * level, read once when the class loads.
 */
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
     * Read once at class load. createDecodeOptions compares it with KitKat.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    
    public static CircularBitmapDrawable createCircularDrawable(final Bitmap bitmap) {
        return new CircularBitmapDrawable(bitmap);
    }
    
    /**
     * Renders into a new width x height ARGB_8888 bitmap. getDrawable() on the ScaleDrawable returns the
     * drawable it wraps. The bounds, dither and filter settings below therefore change the
     * caller's drawable.
     */
    public static Bitmap renderDrawable(final Drawable drawable, final int width, final int height) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        final Drawable wrapped = new ScaleDrawable(drawable, 0, width, height).getDrawable();
        wrapped.setBounds(0, 0, width, height);
        wrapped.setDither(false);
        wrapped.setFilterBitmap(false);
        wrapped.draw(canvas);
        return bitmap;
    }
    
    public static Bitmap scaleThumbnail(final Bitmap bitmap, final int width, final int height) {
        // Scales and centre-crops to exactly width x height while keeping the aspect ratio.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height);
    }
    
    public static Point getResourceSize(final Resources resources, final int resourceId) {
        final Point point = new Point();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the image header is decoded, so no pixel memory is allocated and outWidth and
        // outHeight carry the size. They stay -1 when the resource cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);
        point.x = options.outWidth;
        point.y = options.outHeight;
        return point;
    }
    
    public static BitmapFactory.Options createDecodeOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha channel, so decoded images lose any
        // transparency.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        // On KitKat and later both flags keep their false defaults.
        if (BitmapUtils.sdkVersion < Build.VERSION_CODES.KITKAT) {
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        return options;
    }
}
