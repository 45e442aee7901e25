package com.app.mobile;

import android.content.Context;
import android.widget.ImageView;

public final class PreviewImageView extends ImageView {
    public Object imageState;

    public PreviewImageView(Context context) {
        super(context);
    }

    public void resetTransform() {
    }

    public void applyTransform() {
    }
}
