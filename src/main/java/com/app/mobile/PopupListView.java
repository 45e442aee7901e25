/*
 * A ListView for a SlidingPanel's overflow area. Its height is forced from the panel's sizes, and
 * it takes no touches while the panel animates.
 */
package com.app.mobile;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public final class PopupListView extends ListView {
    public final SlidingPanel owner;

    public PopupListView(SlidingPanel owner) {
        super(owner.context);
        this.owner = owner;
    }

    // The list height is forced to the overflow panel's height less the overflow button's.
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An overflow panel 400 high with a 48-high button gives an exact list height of 352.
        int listHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(owner.overflowPanelSize.getHeight() - owner.overflowButtonSize.getHeight(), View.MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, listHeightMeasureSpec);
    }

    @Override
    public final boolean awakenScrollBars() {
        // This override makes the protected View method public, so code outside the list can call
        // it.
        return super.awakenScrollBars();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // While the panel animates, the event is reported as handled and never reaches the list.
        return SlidingPanel.isAnimating(owner) || super.dispatchTouchEvent(ev);
    }
}
