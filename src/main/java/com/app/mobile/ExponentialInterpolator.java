/*
 * Maps 0 to 0 and 1 to 1 along an exponential curve that starts slow; t = 0.5 gives about 0.091.
 */
package com.app.mobile;

import android.view.animation.Interpolator;

public final class ExponentialInterpolator implements Interpolator {
    public static final float normalizer = 1.0f / (float) (1.0D - Math.pow(100.0D, -1.0f));

    @Override
    public final float getInterpolation(float t) {
        return 1.0f - (float) (1.0D - Math.pow(100.0D, -(1.0f - t))) * normalizer;
    }
}
