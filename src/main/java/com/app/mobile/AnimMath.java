/*
 * Linear interpolation helper: interpolate returns base plus (end - start) scaled by t, so
 * interpolate(10, 0, 0.5f, 0) gives 5.
 */
package com.app.mobile;

public abstract class AnimMath {
    public static final class Interpolator2 {
        public static float interpolate(float end, float start, float t, float base) {
            return (end - start) * t + base;
        }
    }
}
