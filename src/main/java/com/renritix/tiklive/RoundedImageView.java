/*
 * Image view that clips the canvas to a rounded rectangle before the normal image drawing.
 * Depending on cornerRadiusPosition, either all four corners or only the top two appear rounded.
 */
package com.renritix.tiklive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedImageView extends AppCompatImageView {



    /**
     * 0 rounds every corner and 1 only the top ones; any other value throws on each draw.
     */
    public int cornerRadiusPosition = 1;

    @Override
    public void onDraw(Canvas canvas) {
        int cornerSizeDp = 20;
        float dpi = this.getContext().getResources().getDisplayMetrics().xdpi;
        // Converts 20 dp to pixels from the horizontal dpi: at an xdpi of 320 the radius is 320 /
        // 160 * 20 = 40 px.
        float radius = Math.round(dpi / 160 * cornerSizeDp);

        RectF rect;
        Path path = new Path();
        if(cornerRadiusPosition == 0)
            rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        else if(cornerRadiusPosition == 1)
            // Extends below the view so only the top corners show as rounded.
            rect = new RectF(0, 0, this.getWidth(), this.getHeight() + radius);
        else
            throw new IllegalArgumentException("Unknown corner_radius_position = " + cornerRadiusPosition);

        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
