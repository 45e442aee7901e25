/*
 * A TextureView that measures itself to the largest size with the video's aspect ratio that fits
 * the offered space.
 */
package com.app.mobile;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public final class AspectRatioTextureView extends TextureView {

    public int videoWidth;
    public int videoHeight;

    public AspectRatioTextureView(Context context) {
        super(context);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // While either video dimension is unknown or zero, the view takes up no space.
        if (videoWidth <= 0 || videoHeight <= 0) {
            setMeasuredDimension(0, 0);

            return;
        }
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Offered 1080 by 1920 for a 640 by 480 video, the ratios are 1.6875 and 4.0, so the
        // smaller one gives 1080 by 810.
        float mapRatio = Math.min(width / (float) videoWidth, height / (float) videoHeight);
        int mapWidth = (int) (videoWidth * mapRatio);
        int mapHeight = (int) (videoHeight * mapRatio);
        setMeasuredDimension(mapWidth, mapHeight);
    }
}
