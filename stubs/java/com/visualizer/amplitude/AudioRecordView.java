// Stand-in for the AudioRecordView library, written for this project: recorder amplitudes as bars.
package com.visualizer.amplitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AudioRecordView extends View {
    private final List<Integer> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color, bar width and spacing are fixed here, and the styled attributes in attrs are
        // ignored, whereas the library lets a layout set them.
        paint.setColor(Color.RED);
    }

    public void update(int amplitude) {
        amplitudes.add(amplitude);
        invalidate();
    }

    public void recreate() {
        amplitudes.clear();
        invalidate();
    }

    // Newest bar at the right edge; MediaRecorder amplitudes go up to 32767.
    @Override
    protected void onDraw(Canvas canvas) {
        float width = 3 * getResources().getDisplayMetrics().density, middle = getHeight() / 2f;
        float right = getWidth();
        for (int i = amplitudes.size() - 1; i >= 0 && right > 0; i--, right -= 2 * width) {
            float half = Math.max(1, amplitudes.get(i) * middle / 32767f);
            canvas.drawRect(right - width, middle - half, right, middle + half, paint);
        }
    }
}
