/*
 * Turns raw gesture callbacks into named swipe, tap, double-tap and long-press events that
 * subclasses implement. onFling sorts each fling by its x and y travel against a 100-pixel
 * threshold, and the tap overrides forward their event and still return the superclass result.
 */
package app.checkin;

import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class GestureListener extends GestureDetector.SimpleOnGestureListener {

    public abstract void onSwipeUp();
    public abstract void onSwipeDown();
    public abstract void onSwipeRight();
    public abstract void onSwipeLeft();
    public abstract void onSingleTap();
    public abstract void onDoubleTapped();
    public abstract void onLongPressed();


    /**
     * Multi-touch flings and null events return false without any callback. Movement under 100 px
     * on both axes fires nothing but still returns true. An exception returns false.
     */
    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
            return false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // diffX is recomputed as start minus end, so it is positive when the finger ends at a
            // smaller x. That branch reports onSwipeRight. For example, from (300,500) to
            // (100,480), diffX = 200 and diffY = -20, which gives onSwipeRight.
            diffX = e1.getX() - e2.getX();
            diffY = e2.getY() - e1.getY();

            if (diffX >= 0) {
                if (diffY < 0) {
                    // A vertical travel of under 100 px counts as horizontal only when diffX
                    // exceeds 100. From 100 px upward, the gesture is up unless diffX also reaches
                    // 100, in which case it stays right.
                    if (diffY > -100) {
                        if (diffX > 100) {
                            onSwipeRight();
                        }
                    } else {
                        if (diffX < 100) {
                            onSwipeUp();
                        } else {
                            onSwipeRight();
                        }
                    }
                } else {
                    if (diffY < 100) {
                        if (diffX > 100) {
                            onSwipeRight();
                        }
                    } else {
                        if (diffX < 100) {
                            onSwipeDown();
                        }
                    }
                }
            } else {
                if (diffY < 0) {
                    if (diffY > -100) {
                        if (diffX < -100) {
                            onSwipeLeft();
                        }
                    } else {
                        if (diffX < -100) {
                            onSwipeLeft();
                        } else {
                            onSwipeUp();
                        }
                    }
                } else {
                    if (diffY < 100) {
                        if (diffX < -100) {
                            onSwipeLeft();
                        }
                    } else {
                        // For downward travel of 100 px or more with diffX below 0, the gesture
                        // counts as down only while diffX is above -100. Larger horizontal travel
                        // fires no callback.
                        if (diffX > -100) {
                            onSwipeDown();
                        }
                    }
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The touch coordinates are read but not passed on; the subclass is only told that a single
     * tap was confirmed.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        onSingleTap();

        return super.onSingleTapConfirmed(e);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        onDoubleTapped();
        return super.onDoubleTap(e);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
        onLongPressed();
        super.onLongPress(e);
    }
}
