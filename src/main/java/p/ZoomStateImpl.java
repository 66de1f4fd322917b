/*
 * Implements CameraX ZoomState with fixed max b and min c, current ratio a and linear zoom d. Both
 * a and d are 0 until a runs. a sets the ratio to 1.0 and derives the linear value from how far
 * 1/ratio lies between 1/c and 1/b. The getters just return the fields.
 */
package p;

public final class ZoomStateImpl implements androidx.camera.core.ZoomState {

    public float a;
    public float d;
    public final float b;
    public final float c;

    public ZoomStateImpl(float b, float c) {
        this.b = b;
        this.c = c;
    }

    public final void a() {
        float b = this.b;
        float c = this.c;
        // Ratio 1.0 must lie in [c, b], otherwise the method throws and leaves a and d unchanged.
        if (1.0F > b || 1.0F < c) {
            String msg = "Requested zoomRatio " + 1.0F + " is not within valid range [" + c + " , " + b + "]";
            throw new IllegalArgumentException(msg);
        }
        a = 1.0F;

        // Maps the zoom ratio 1.0 onto the linear zoom between c and b
        float f;
        // With equal bounds there is no range, so the value is 0 rather than a division by zero.
        if (b == c) {
            f = 0.0F;
        } else if (1.0F == b) {
            f = 1.0F;
        } else if (1.0F == c) {
            f = 0.0F;
        } else {
            // For c = 0.5 and b = 2, f1 = 2, so d = (1 - 2) / (0.5 - 2) ≈ 0.667.
            float f1 = 1.0F / c;
            f = (1.0F - f1) / (1.0F / b - f1);
        }
        d = f;
    }

    @Override
    public float getZoomRatio() {
        return a;
    }

    @Override
    public float getMaxZoomRatio() {
        return b;
    }

    @Override
    public float getMinZoomRatio() {
        return c;
    }

    @Override
    public float getLinearZoom() {
        return d;
    }
}
