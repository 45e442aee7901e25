// Stand-in for the support library's ActionBarOverlayLayout: only the obfuscated fields w (the
// running hide/show animator) and l (its animating flag) that the project touches.
package androidx.appcompat.widget;

import android.animation.Animator;
import android.content.Context;
import android.view.ViewGroup;

public class ActionBarOverlayLayout extends ViewGroup {
    public Animator w;
    public boolean l;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
