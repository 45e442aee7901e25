/*
 * A FrameLayout that turns itself about its centre by rotation plus rotationOffset. Measuring
 * happens in the turned frame, so width and height specs are swapped at 90 and 270 degrees. A
 * positive aspectRatio can then shrink the result. setRotation only stores the angle and asks for
 * layout, and onLayout applies the turn.
 */
package com.app.mobile;

import android.content.Context;
import android.widget.FrameLayout;

public final class RotatableFrameLayout extends FrameLayout {

    public float rotation;
    public float rotationOffset;
    public float aspectRatio;

    public RotatableFrameLayout(Context context) {
        super(context);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The pivot is set to half the width and height, so the turn happens about the centre.
        setPivotX(getWidth() >> 1);
        setPivotY(getHeight() >> 1);
        // super.setRotation is used because this class's own setRotation only stores the angle and
        // asks for another layout.
        super.setRotation((rotationOffset + rotation) % 360.0f);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rotation = (rotationOffset + this.rotation) % 360.0f;
        // Only exact 90 or 270 swaps the specs; an offset of 90 with rotation 180 gives 270, but
        // -90 % 360 stays -90 and does not swap.
        if (rotation == 90.0f || rotation == 270.0f) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // A positive aspectRatio (width to height, in the turned frame) narrows the measured size
        // to that shape, and the children are measured again inside it.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (aspectRatio > 0.0f && width > 0 && height > 0) {
            // Measured at 1000 by 800 with ratio 1.0, the width 1000 is above 800, so the width
            // becomes 800.
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * This overrides View.setRotation, so a caller's angle is stored rather than applied at once.
     */
    public void setRotation(float rotation) {
        this.rotation = rotation;
        requestLayout();
    }
}
