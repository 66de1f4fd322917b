// Stand-in for the com.visualizer.amplitude audio level view (not served): a plain view that
// keeps the last amplitude given to it.
package com.visualizer.amplitude;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AudioRecordView extends View {
    private int lastAmplitude;

    public AudioRecordView(Context context) {
        super(context);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int amplitude) {
        lastAmplitude = amplitude;
        // Draws nothing, unlike the library view, which draws amplitude bars.
        invalidate();
    }

    public void recreate() {
        lastAmplitude = 0;
        invalidate();
    }
}
