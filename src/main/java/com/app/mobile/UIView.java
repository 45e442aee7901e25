package com.app.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public final class UIView extends View {
    public UIView(Context context) {
        super(context);
    }

    public void setContentImage(Bitmap bitmap) {
    }
}
