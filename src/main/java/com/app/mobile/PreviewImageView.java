package com.app.mobile;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a captured image fitted and centred through an image matrix. fitMatrix holds that matrix
 * for the current image and view size, and is null until it has been worked out.
 */
public final class PreviewImageView extends ImageView {
    public Matrix fitMatrix;

    public PreviewImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    // Works the fitting matrix out again; without a drawable or a size there is none yet.
    public void resetTransform() {
        Drawable drawable = getDrawable();
        fitMatrix = null;
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitMatrix = matrix;
    }

    public void applyTransform() {
        if (fitMatrix != null) {
            setImageMatrix(fitMatrix);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        resetTransform();
        applyTransform();
    }
}
