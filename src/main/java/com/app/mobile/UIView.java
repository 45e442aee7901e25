package com.app.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows its content image over the whole view, placed by placementMode (the ImageDrawable modes).
 */
public final class UIView extends View {
    public final ImageDrawable contentImage = new ImageDrawable();
    public int placementMode;

    public UIView(Context context) {
        super(context);
    }

    public void setContentImage(Bitmap bitmap) {
        contentImage.setBitmap(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        contentImage.draw(canvas, getWidth(), getHeight(), placementMode, null, 0);
    }
}
