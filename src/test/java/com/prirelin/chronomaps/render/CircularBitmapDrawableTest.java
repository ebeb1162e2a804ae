/*
 * Builds a round drawable from a solid red 10 by 10 bitmap and renders it into 200 by 100 pixels.
 * It then samples single pixels to check where the circle lies and how big it is.
 */
package com.prirelin.chronomaps.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircularBitmapDrawableTest {

    /** Rule: the circle fits inside wide bounds (the shorter side sets its radius). */
    @Test
    public void circleFitsInsideNonSquareBounds() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        Bitmap round = BitmapUtils.renderDrawable(BitmapUtils.createCircularDrawable(image), 200, 100);
        // The shorter side gives a radius of 50 around (100, 50). Point (100, 2) is 48 from the
        // centre, so it is inside and red. Points (5, 50) and (190, 50) are 95 and 90 away, so
        // they are outside the circle though inside the bounds.
        assertEquals(Color.RED, round.getPixel(100, 50));
        assertEquals(Color.RED, round.getPixel(100, 2));
        assertEquals(Color.TRANSPARENT, round.getPixel(5, 50));
        assertEquals(Color.TRANSPARENT, round.getPixel(190, 50));
    }
}
