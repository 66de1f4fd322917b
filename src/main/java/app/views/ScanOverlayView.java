/*
 * A vertical panel with a white status label over a switch. Every state setter stores its flag and
 * calls refresh, which rebuilds the label text and a rounded background from the stored flags, so
 * the order of setter calls does not matter. The switch starts disabled and becomes usable only
 * through setTrackingOptional. Its checked state is set separately and never changes the label or
 * the colour. Several public setters only forward to another setter.
 */
package app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The floating location-tracking panel at the screen's left edge: it tells whether tracking is
 * on, and when tracking is optional the user may switch it. A touch elsewhere collapses it.
 */
public final class ScanOverlayView extends LinearLayout {
    public final TextView label;
    public final Switch toggle;
    private boolean trackingEnabled;
    private boolean trackingOptional;
    private boolean active;
    private boolean highlighted;
    private boolean animating;
    /**
     * Dark green by default; refresh paints it as the background whenever tracking is enabled or
     * the panel is active.
     */
    private int trackingColor = Color.rgb(46, 125, 50);

    public ScanOverlayView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(16, 16, 16, 16);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        toggle = new Switch(context);
        toggle.setEnabled(false);
        addView(label);
        addView(toggle);
        // Runs once here so the panel shows "Tracking off" on a dark grey background before any
        // setter is called.
        refresh();
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
        refresh();
    }

    public void setTrackingOptional(boolean optional) {
        trackingOptional = optional;
        // The switch is enabled only when tracking is optional; when tracking is mandatory the
        // user cannot flip it.
        toggle.setEnabled(optional);
        refresh();
    }

    /**
     * Shows the tracking state on the switch.
     */
    public void setToggleChecked(boolean checked) {
        toggle.setChecked(checked);
    }

    public void setTrackingState(boolean enabled) {
        setTrackingEnabled(enabled);
    }

    public void setHighlight(boolean highlight) {
        setHighlighted(highlight);
    }

    public void setTrackingVisible(boolean visible) {
        setToggleChecked(visible);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public boolean isTrackingOptional() {
        return trackingOptional;
    }

    /**
     * Folds the panel down to its label.
     */
    public void collapse() {
        toggle.setVisibility(GONE);
    }

    public void dismiss() {
        collapse();
    }

    public void reset() {
        collapse();
    }

    public void setActive(boolean active) {
        this.active = active;
        refresh();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        refresh();
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public void startScanAnimation() {
        setAnimating(true);
    }

    public void setForegroundColor(int color) {
        // Replaces the white text colour set in the constructor; refresh changes only the text, so
        // this colour stays.
        label.setTextColor(color);
    }

    public void setTrackingColor(int color) {
        trackingColor = color;
        refresh();
    }

    /**
     * Builds a new drawable on every call instead of changing the old one. The colour is
     * trackingColor if tracking is enabled or the panel is active, otherwise dark grey. For
     * example, enabled=false with active=true still gives the tracking colour while the label
     * reads "Tracking off".
     */
    private void refresh() {
        label.setText(trackingEnabled ? "Tracking on" : "Tracking off");
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12f);
        background.setColor(trackingEnabled || active ? trackingColor : Color.DKGRAY);
        if (highlighted) {
            // A 4-pixel yellow border marks the highlighted state; without highlight no stroke is
            // set.
            background.setStroke(4, Color.YELLOW);
        }
        setBackground(background);
    }
}
