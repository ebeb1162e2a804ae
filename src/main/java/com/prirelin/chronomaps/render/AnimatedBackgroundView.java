/*
 * Scrolls a background image vertically on a SurfaceView and wraps it, so the part that leaves the
 * bottom of the view reappears at the top. Each frame calls updateLayers to move the
 * ScrollingLayer offset, then drawFrame, which locks the surface canvas and has drawLayers paint
 * two slices of the bitmap split at that offset. Frames come from one of two sources. frameTask is
 * posted by resume on the view's handler and reposts itself 5 ms after each frame until pause
 * removes it. run() loops on a caller's thread while running is true. Both paths measure each
 * frame's duration into frameRate, which sizes the next scroll step.
 */
package com.prirelin.chronomaps.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.prirelin.chronomaps.R;
import com.prirelin.chronomaps.handler.ActivityHandler;

/**
 * SurfaceView that scrolls one background bitmap vertically. Frames come from frameTask posted on
 * the view's own handler, or from run() on a caller's thread while running is true.
 */
public final class AnimatedBackgroundView extends SurfaceView implements Runnable
{
    private ScrollingLayer background;
    /**
     * Holds the canvas locked in drawFrame so that drawLayers can paint into it. It is only
     * meaningful between lockCanvas and unlockCanvasAndPost.
     */
    private Canvas canvas;
    private SurfaceHolder surfaceHolder;
    private int width;
    private int height;
    /**
     * Volatile because the run() loop reads it on another thread, and pause clears it to end that
     * loop.
     */
    private volatile boolean running;
    private int mode;
    /**
     * Frames per second measured from the last frame that took at least 1 ms, starting at 60.
     * update divides the layer speed by it, so faster frames take smaller steps.
     */
    private long frameRate;
    /**
     * Each view posts and removes its frames through its own handler.
     */
    private ActivityHandler handler;
    private Runnable frameTask;
    
    public AnimatedBackgroundView(final Activity activity, final int width, final int height, final int mode, final int backgroundIndex) {
        super(activity);
        this.frameRate = 60L;
        this.frameTask = new Runnable() {
            @Override
            public final void run() {
                final long frameStart = System.currentTimeMillis();
                AnimatedBackgroundView.this.updateLayers();
                AnimatedBackgroundView.this.drawFrame();
                final long frameEnd = System.currentTimeMillis();
                // Frames shorter than 1 ms keep the previous rate and avoid dividing by zero. A 16
                // ms frame gives 1000 / 16 = 62.
                if (frameEnd - frameStart >= 1L) {
                    AnimatedBackgroundView.this.frameRate = 1000L / (frameEnd - frameStart);
                }
                // Reposting keeps the animation going, and pause stops it by removing the pending
                // post.
                AnimatedBackgroundView.this.handler.postDelayed(AnimatedBackgroundView.this.frameTask, 5L);
            }
        };
        this.width = width;
        this.height = height;
        this.mode = mode;
        this.surfaceHolder = this.getHolder();
        // Nothing is posted here, so the view does not animate until resume is called.
        this.handler = new ActivityHandler(activity);
        this.setBackground(activity, backgroundIndex);
    }
    
    private void setBackground(final Context context, final int backgroundIndex) {
        // Indexes other than 0, 1 and 2 keep this first background.
        int backgroundId = R.drawable.ct_epoch_flying_background_1;
        switch (backgroundIndex) {
            case 0: {
                backgroundId = R.drawable.ct_epoch_flying_background_1;
                break;
            }
            case 1: {
                backgroundId = R.drawable.ct_epoch_flying_background_2;
                break;
            }
            case 2: {
                backgroundId = R.drawable.ct_epoch_flying_background_3;
                break;
            }
        }
        if (this.mode == 0) {
            this.background = new ScrollingLayer(this.width, this.height, backgroundId, context);
            return;
        }
        this.background = new ScrollingLayer(this.width, this.height, backgroundId, context);
    }
    
    private void drawFrame() {
        this.surfaceHolder = ((this.surfaceHolder == null) ? this.getHolder() : this.surfaceHolder);
        // The frame is drawn only when the surface is valid and lockCanvas returns a canvas;
        // otherwise it is dropped after the layer has already moved.
        if (this.surfaceHolder != null && this.surfaceHolder.getSurface() != null && this.surfaceHolder.getSurface().isValid()) {
            this.canvas = this.surfaceHolder.lockCanvas();
            if (this.canvas != null) {
                // drawLayers reads this.canvas, so it must run after a successful lock and before
                // unlockCanvasAndPost hands the canvas back.
                this.drawLayers();
                this.surfaceHolder.unlockCanvasAndPost(this.canvas);
            }
        }
    }
    
    private void drawLayers() {
        final ScrollingLayer background = this.background;
        // The offset splits the view. Bitmap rows 0 to layerHeight - offsetY are drawn from
        // offsetY down to the bottom, and the last offsetY rows fill the top. With layerHeight
        // 1920 and offsetY 500, rows 0-1420 land at 500-1920 and rows 1420-1920 at 0-500, so the
        // picture wraps without a gap.
        final Rect upperSource = new Rect(0, 0, background.layerWidth, background.layerHeight - background.offsetY);
        final Rect lowerTarget = new Rect(0, background.offsetY, background.right, background.layerHeight);
        final Rect lowerSource = new Rect(0, background.layerHeight - background.offsetY, background.layerWidth, background.layerHeight);
        final Rect upperTarget = new Rect(background.left, 0, background.right, background.offsetY);
        final Paint paint = new Paint();
        // flipped swaps which bitmap supplies each slice. flippedBitmap is the same object as
        // bitmap, so the picture looks the same either way.
        if (!background.flipped) {
            this.canvas.drawBitmap(background.bitmap, upperSource, lowerTarget, paint);
            this.canvas.drawBitmap(background.flippedBitmap, lowerSource, upperTarget, paint);
            return;
        }
        this.canvas.drawBitmap(background.bitmap, lowerSource, upperTarget, paint);
        this.canvas.drawBitmap(background.flippedBitmap, upperSource, lowerTarget, paint);
    }
    
    private void updateLayers() {
        this.background.update(this.frameRate);
    }
    
    public final boolean isRunning() {
        return this.running;
    }
    
    @Override
    public final void run() {
        // Loops until pause clears running, and shares frameRate and background with frameTask.
        while (this.running) {
            final long frameStart = System.currentTimeMillis();
            this.updateLayers();
            this.drawFrame();
            final long frameEnd = System.currentTimeMillis();
            if (frameEnd - frameStart >= 1L) {
                this.frameRate = 1000L / (frameEnd - frameStart);
            }
        }
    }
    
    public final void pause() {
        this.running = false;
        this.setFrameScheduled(false);
    }
    
    public final void resume() {
        this.running = true;
        this.setFrameScheduled(true);
    }
    
    /**
     * updateLayers and drawLayers use background without a null check, so frames should be stopped
     * with pause before this is called.
     */
    public final void release() {
        if (this.background != null) {
            this.background.release();
            this.background = null;
        }
        this.canvas = null;
        if (this.surfaceHolder != null) {
            this.surfaceHolder.removeCallback(null);
            this.surfaceHolder = null;
        }
    }
    
    private void setFrameScheduled(final boolean scheduled) {
        if (scheduled) {
            this.handler.postDelayed(this.frameTask, 5L);
            return;
        }
        this.handler.removeCallbacks(this.frameTask);
    }
    
    private final class ScrollingLayer
    {
        private int left;
        private int right;
        private Bitmap bitmap;
        private Bitmap flippedBitmap;
        private int layerWidth;
        private int layerHeight;
        private int offsetY;
        private boolean flipped;
        private float speed;
        
        ScrollingLayer(final int width, final int height, final int resourceId, final Context context) {
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
            this.flipped = false;
            this.offsetY = 0;
            // Layer width is 120% of width, computed after integer division by 100. Both 1080 and
            // 1085 give a width of 1200.
            final int percent = width / 100;
            this.left = 0 * percent;
            this.right = 120 * percent;
            this.speed = 1500.0f;
            // The layer is 120% of the view width and exactly the view height, so layerHeight
            // equals the height that drawLayers splits.
            this.bitmap = Bitmap.createScaledBitmap(this.bitmap, this.right - this.left, height, true);
            // Both fields refer to one Bitmap object.
            this.flippedBitmap = this.bitmap;
            this.layerWidth = this.bitmap.getWidth();
            this.layerHeight = this.bitmap.getHeight();
        }
        
        // Scrolls by a frame-rate scaled step and wraps around, swapping the two halves.
        final void update(final long frameRate) {
            // The offset moves toward zero by speed / frameRate pixels, and the cast truncates
            // toward zero. At 60 fps the step is 1500 / 60 = 25, so 500 becomes 475.
            this.offsetY = (int)(this.offsetY - this.speed / frameRate);
            if (this.offsetY >= this.layerHeight) {
                this.offsetY = 0;
                this.flipped = !this.flipped;
                return;
            }
            // At zero or below the offset restarts at layerHeight and flipped toggles. The first
            // update after construction, starting from 0, lands here.
            if (this.offsetY <= 0) {
                this.offsetY = this.layerHeight;
                this.flipped = !this.flipped;
            }
        }
        
        final void release() {
            this.bitmap.recycle();
            this.flippedBitmap.recycle();
        }
    }
}
