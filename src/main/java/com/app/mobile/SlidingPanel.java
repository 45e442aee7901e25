package com.app.mobile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.PopupWindow;

public final class SlidingPanel {
    public static final class Edge {
        public int position;
    }

    public Context context;
    public PopupWindow popupWindow;
    public ViewGroup contentContainer;
    public View mainPanel;
    public View overflowPanel;
    public ImageButton overflowButton;
    public C.k_2 mainPanelSize;
    public C.k_2 overflowPanelSize;
    public ViewGroup.LayoutParams metrics;
    public Edge topEdge;
    public Edge bottomEdge;
    public boolean overflowOpen;
    public boolean alignBottom;
    public Drawable openDrawable;
    public Drawable closeDrawable;
    public AnimationSet openAnimation;
    public AnimationSet closeAnimation;
    public Interpolator slideInterpolator;
    public Interpolator resizeInterpolator;
    public Interpolator fadeInInterpolator;
    public Interpolator fadeOutInterpolator;
    public CertificateValidator overflowViewHelper;
    public MenuItem.OnMenuItemClickListener menuItemClickListener;

    public static boolean isLocked(SlidingPanel panel) {
        return false;
    }

    public static boolean isAnimating(SlidingPanel panel) {
        return false;
    }

    public static void setSize(View view, int width, int height) {
    }

    public static void updatePositions(SlidingPanel panel) {
    }

    public boolean isRtl() {
        return false;
    }

    public int getAnimationDuration() {
        return 0;
    }
}
