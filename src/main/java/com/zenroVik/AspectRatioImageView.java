/*
 * Image view that sizes itself to keep the drawable's aspect ratio when one layout dimension is
 * fixed and the other is left open, stretching the image with FIT_XY to fill exactly that box.
 * When it cannot work out a positive width and height, it falls back to normal ImageView
 * measuring.
 */
package com.zenroVik;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context) {
        super(context);
        this.setScaleType(ScaleType.FIT_XY);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setScaleType(ScaleType.FIT_XY);
    }


    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Drawable d = getDrawable();
        if (d!=null) {
            int w, h;
            if (d.getIntrinsicHeight() > 0) {
                w = getLayoutParams().width;
                h = getLayoutParams().height;
                // Width is derived from height when height is not wrap_content and the width param
                // is 0 or less (match_parent or wrap_content) or 10000 or more; a non-positive
                // height is taken from the measure spec.
                if (h != ViewGroup.LayoutParams.WRAP_CONTENT && (w <= 0 || w >= 10000)) {
                    if (w == ViewGroup.LayoutParams.WRAP_CONTENT || (h > 0 && h < 10000)) {
                        if (h <= 0) h = MeasureSpec.getSize(heightMeasureSpec);
                        // For example, height 300 and a 400x200 drawable give width 300*400/200 =
                        // 600; if that exceeds max width, width is capped and height is recomputed
                        // from it.
                        if (h > 0) w = (h * d.getIntrinsicWidth()) / d.getIntrinsicHeight();
                        if (w > getMaxWidth()) {
                            w = getMaxWidth();

                            h = (w * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                        }
                    }
                } else {
                    // Otherwise width comes from the measure spec and height follows it; width 500
                    // with a 400x200 drawable gives height 250, capped by max height.
                    w = MeasureSpec.getSize(widthMeasureSpec);
                    if (w > 0) h = (w * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                    if (h > getMaxHeight()) {
                        h = getMaxHeight();
                        w = (h * d.getIntrinsicWidth()) / d.getIntrinsicHeight();
                    }
                }
                // Uses the computed size only when both sides are positive.
                if (w > 0 && h > 0) {
                    setMeasuredDimension(w, h);
                } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
