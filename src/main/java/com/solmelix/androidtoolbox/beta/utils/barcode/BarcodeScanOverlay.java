/*
 * A custom View that draws a barcode-scanning frame centered in its bounds. onSizeChanged must run
 * before drawing: it sets left, top, scanLineY and frameRect from the view size. Each onDraw
 * paints the frame area with a CLEAR-mode paint and moves a red scan line one step up or down
 * inside the frame. It then adds green corner guides, draws highlightRect once if one is set, and
 * calls invalidate so drawing repeats every frame.
 */
package com.solmelix.androidtoolbox.beta.utils.barcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.checkin.AppUtils;

public class BarcodeScanOverlay extends View {

    // Primary attributes.
    public int width;
    public int height;

    // Frame attributes.
    public final int frameWidth = 350;
    public final int frameHeight = 233;
    public final int frameColor;
    public int left;
    public int top;
    public final RectF frameRect;

    // Scanner animation attributes.
    public final int scanSpeed;
    public int scanLineY;
    public boolean movingUp;
    public long lastFrameTime;

    // Paints.
    public final Paint clearPaint;
    public final Paint linePaint;

    public BarcodeScanOverlay(Context context, AttributeSet attrs){
        super(context, attrs);

        this.frameColor = Color.parseColor("#ffff0000");
        // Pixels the scan line moves per drawn frame.
        this.scanSpeed = 5;

        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        frameRect = new RectF();

        linePaint = new Paint();
        linePaint.setColor(frameColor);
        linePaint.setStrokeWidth(4);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh){
        this.width = width;
        this.height = height;

        // Centers the frame: with the frame's pixel width W, left = (width - W) / 2, so width 1080
        // and W 962 give 59; it goes negative if the frame is wider than the view.
        left = (width - AppUtils.dpToPx(getContext(), frameWidth)) / 2;
        this.top = (height - AppUtils.dpToPx(getContext(), frameHeight)) / 2;
        // Restarting at top keeps scanLineY a multiple of scanSpeed away from top, so the equality
        // test in onDraw is hit exactly.
        scanLineY = this.top;

        frameRect.left = left;
        frameRect.top = this.top;
        frameRect.right = left + AppUtils.dpToPx(getContext(), frameWidth);
        frameRect.bottom = top + AppUtils.dpToPx(getContext(), frameHeight);

        super.onSizeChanged(width, height, oldw, oldh);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(frameRect, 0, 0, clearPaint);
        // The line reverses only once it is at least scanSpeed below the frame's bottom, so it can
        // be drawn a few pixels past the bottom edge.
        if(scanLineY >= top + AppUtils.dpToPx(getContext(), frameHeight) + scanSpeed){
            movingUp = true;
        }
        else if(scanLineY == top + scanSpeed){
            movingUp = false;
        }

        if(movingUp){
            scanLineY -= scanSpeed;
        }
        else{
            scanLineY += scanSpeed;
        }

        // Draw scanner line.
        canvas.drawLine(left, scanLineY,
                left + AppUtils.dpToPx(getContext(), frameWidth), scanLineY, linePaint);

        // Draw capture guide.
        Paint guidePaint = new Paint();

        final int guideColor = Color.parseColor("#ff669900");
        final int frameWidth  = AppUtils.dpToPx(getContext(), this.frameWidth);
        final int frameHeight = AppUtils.dpToPx(getContext(), this.frameHeight);

        guidePaint.setColor(guideColor);
        guidePaint.setStrokeWidth(10.f);

        // -----
        // |___
        canvas.drawLine(left, top, left + 100, top, guidePaint);
        canvas.drawLine(left + frameWidth, top, left + frameWidth - 100, top, guidePaint);
        canvas.drawLine(left+frameWidth, top, left+frameWidth, top + 100, guidePaint);

        canvas.drawLine(left+frameWidth, top+frameHeight, left+frameWidth, top+frameHeight - 100, guidePaint);
        canvas.drawLine(left+frameWidth, top+frameHeight, left+frameWidth - 100, top+frameHeight, guidePaint);

        canvas.drawLine(left, top+frameHeight, left+100, top+frameHeight, guidePaint);
        canvas.drawLine(left, top+frameHeight, left, top+frameHeight - 100, guidePaint);
        canvas.drawLine(left, top, left, top + 100, guidePaint);

        // The highlight shows for one frame and is then cleared, so a caller must set it again
        // each frame to keep it visible.
        if(highlightRect != null) {
            Paint strokePaint = new Paint();
            strokePaint.setColor(frameColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(4);

            canvas.drawRect(highlightRect, strokePaint);

            highlightRect = null;
        }

        // Schedules the next onDraw, which drives the animation for as long as the view keeps
        // drawing.
        invalidate();
    }

    public RectF highlightRect;
}
