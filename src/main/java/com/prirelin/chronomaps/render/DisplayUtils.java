/*
 * Stateless display helpers: converting dp to pixels from the screen density, reading a Point
 * coordinate by axis number, reporting orientation as a number, and copying the display size into
 * a new Point.
 */
package com.prirelin.chronomaps.render;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;

public final class DisplayUtils
{
    public static float dpToPx(final float dp, final Context context) {
        // 160 dpi is the baseline density, so 10 dp at 480 dpi gives 30 px.
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }
    
    public static int getAxis(final Point point, final int axis) {
        if (axis == 0) {
            return point.x;
        }
        if (axis == 1) {
            return point.y;
        }
        // Axes other than 0 (x) and 1 (y) give 0.
        return 0;
    }
    
    /**
     * Returns 1 for landscape and 0 for portrait or any other orientation.
     */
    public static int isLandscape(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
    
    public static Point getDisplaySize(final Display display) {
        final Point point = new Point();
        display.getSize(point);
        return point;
    }
}
