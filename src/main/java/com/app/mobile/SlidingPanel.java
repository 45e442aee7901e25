/*
 * Builds and places a floating toolbar. layoutMenuItems splits the items between the main panel
 * and the overflow list and sizes the popup window. show then adds the panels to the container and
 * places the popup above or below the content. setPanelsAtRest positions every view for the open
 * or closed state. The popup is as large as the larger panel, while the content container inside
 * it takes the size of the panel showing and is moved with setX/setY. layoutMenuItems must run
 * before show, because show and setPanelsAtRest read the sizes it sets.
 */
package com.app.mobile;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Size;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;

/**
 * The floating toolbar of App's floating action mode: a popup whose main panel shows the first
 * menu items that fit, and whose overflow button slides open a list of the others. Children sit
 * at the container's left and are placed by setX/setY, so RTL is mirrored here, not by layout.
 */
public final class SlidingPanel implements View.OnClickListener {
    public Context context;
    public PopupWindow popupWindow;
    public ViewGroup contentContainer;
    public PanelLayout mainPanel;
    public PopupListView overflowPanel;
    public ImageButton overflowButton;
    /**
     * Measured in layoutMenuItems after the buttons are added, so it includes the end padding left
     * for the overflow button.
     */
    public Size mainPanelSize;
    // Null when every item fits in the main panel.
    public Size overflowPanelSize;
    /**
     * Measured once in the constructor; its width is reserved at the main panel's end, and its
     * height is the main panel's minimum height and the top of the list.
     */
    public Size overflowButtonSize;
    public boolean overflowOpen;
    // The toolbar sits above its content, so the overflow opens upwards.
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
    // The container's area at rest; touches elsewhere in the popup go to the activity.
    public final Region touchRegion = new Region();

    public SlidingPanel(App app) {
        context = app;
        overflowViewHelper = new CertificateValidator(app);
        slideInterpolator = AnimationUtils.loadInterpolator(app, android.R.interpolator.fast_out_slow_in);
        resizeInterpolator = new ExponentialInterpolator();
        fadeInInterpolator = AnimationUtils.loadInterpolator(app, android.R.interpolator.fast_out_linear_in);
        fadeOutInterpolator = AnimationUtils.loadInterpolator(app, android.R.interpolator.linear_out_slow_in);
        // setPanelsAtRest shows openDrawable while the list is open and closeDrawable while it is
        // closed.
        openDrawable = app.getDrawable(R.drawable.overflow_open);
        closeDrawable = app.getDrawable(R.drawable.overflow_close);
        // Each step keeps its own interpolator.
        openAnimation = new AnimationSet(false);
        closeAnimation = new AnimationSet(false);
        // A single listener serves both sets.
        AnimationStateListener listener = new AnimationStateListener(this);
        openAnimation.setAnimationListener(listener);
        closeAnimation.setAnimationListener(listener);
        mainPanel = new PanelLayout(this, app);
        overflowPanel = new PopupListView(this);
        overflowPanel.setDivider(null);
        overflowPanel.setAdapter(new MenuItemAdapter(this, app));
        overflowPanel.setOnItemClickListener(new MenuItemClickListener(this, overflowPanel));
        overflowButton = new ImageButton(app);
        overflowButton.setImageDrawable(closeDrawable);
        overflowButton.setOnClickListener(new ToggleAnimationClickListener(this, overflowButton));
        overflowButtonSize = measure(overflowButton);
        // A panel of text buttons is at least as tall as the overflow button laid over it.
        mainPanel.setMinimumHeight(overflowButtonSize.getHeight());
        contentContainer = new FrameLayout(app);
        contentContainer.setBackgroundColor(0xFFE0E0E0);
        // The holder fills the popup window, while the container inside it takes the size of the
        // panel showing and is moved within it.
        FrameLayout holder = new FrameLayout(app);
        holder.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
        popupWindow = new PopupWindow(holder);
        // The listener gets the same Region object that setPanelsAtRest later resets in place with
        // set().
        popupWindow.setTouchInterceptor(new RegionTouchListener(touchRegion));
    }

    /**
     * Puts the items that fit in toolbarWidth in the main panel, leaving room for the overflow
     * button when some don't, and the rest in the overflow list, at most four rows high.
     */
    public void layoutMenuItems(List<MenuItem> items, int toolbarWidth) {
        // Each new layout starts closed, with no overflow padding and an empty list.
        overflowOpen = false;
        mainPanel.removeAllViews();
        mainPanel.setPaddingRelative(0, 0, 0, 0);
        MenuItemAdapter adapter = (MenuItemAdapter) overflowPanel.getAdapter();
        adapter.clear();
        int availableWidth = toolbarWidth;
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            View button = MenuItemUtils.isIconOnly(item) ? overflowViewHelper.getItemView(item, 0, null) : overflowViewHelper.getTextView(item, 0, null);
            // A button wider than the whole toolbar is capped to it, so a single item can still
            // fit.
            int width = Math.min(measure(button).getWidth(), toolbarWidth);
            // Example: toolbarWidth 500, overflow button 48, items 200, 200 and 150 wide. The
            // first fits (200 <= 452) and leaves 300, and the second fits (200 <= 252) and leaves
            // 100. The last fits neither 100 - 48 nor 100, so it goes to the list. Once one item
            // overflows, every later item goes to the list too, which keeps the menu order. The
            // last item alone may use the button's room, because no button is needed if it fits.
            if (adapter.isEmpty() && (width <= availableWidth - overflowButtonSize.getWidth() || i == items.size() - 1 && width <= availableWidth)) {
                button.setTag(item);
                button.setOnClickListener(this);
                mainPanel.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                availableWidth -= width;
            } else {
                adapter.add(item);
            }
        }
        // Reset here so that a layout with no overflow leaves it null, which show and
        // setPanelsAtRest test for.
        overflowPanelSize = null;
        if (!adapter.isEmpty()) {
            // The end padding keeps the main panel's buttons clear of the overflow button, which
            // sits over that end.
            mainPanel.setPaddingRelative(0, 0, overflowButtonSize.getWidth(), 0);
            // The list is as wide as its widest row, and never narrower than the button.
            int width = overflowButtonSize.getWidth();
            int rowHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                MenuItem item = (MenuItem) adapter.getItem(i);
                // The helper's own views measure the rows.
                Size row = measure(MenuItemUtils.isIconOnly(item) ? overflowViewHelper.getItemView(item, 0, (View) overflowViewHelper.validator) : overflowViewHelper.getTextView(item, 0, (View) overflowViewHelper.trustAnchors));
                width = Math.max(width, row.getWidth());
                rowHeight = Math.max(rowHeight, row.getHeight());
            }
            // Half a fifth row shows that the list scrolls.
            overflowPanelSize = new Size(width, Math.min(adapter.getCount(), 4) * rowHeight + (adapter.getCount() > 4 ? rowHeight / 2 : 0) + overflowButtonSize.getHeight());
        }
        mainPanelSize = measure(mainPanel);
        // Taking the larger panel on each axis lets either panel fit inside the popup without
        // resizing the window.
        popupWindow.setWidth(overflowPanelSize == null ? mainPanelSize.getWidth() : Math.max(mainPanelSize.getWidth(), overflowPanelSize.getWidth()));
        popupWindow.setHeight(overflowPanelSize == null ? mainPanelSize.getHeight() : Math.max(mainPanelSize.getHeight(), overflowPanelSize.getHeight()));
    }

    /**
     * Shows the toolbar centred above contentRect (window coordinates) when it fits there, else
     * below it.
     */
    public void show(View parent, Rect contentRect) {
        // The list is added first and the button last, so the button draws over both panels.
        contentContainer.removeAllViews();
        if (overflowPanelSize != null) {
            contentContainer.addView(overflowPanel, new FrameLayout.LayoutParams(overflowPanelSize.getWidth(), overflowPanelSize.getHeight(), Gravity.LEFT));
        }
        contentContainer.addView(mainPanel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
        if (overflowPanelSize != null) {
            contentContainer.addView(overflowButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT));
        }
        int width = popupWindow.getWidth();
        int height = popupWindow.getHeight();
        // Example: with a popup 228 high, a content top of 300 places it above, while a top of 200
        // places it below.
        boolean above = contentRect.top >= height;
        // With no overflow list there is nothing to open upwards, so the bottom alignment is only
        // needed when a list exists.
        alignBottom = above && overflowPanelSize != null;
        setPanelsAtRest(this);
        // showAtLocation does nothing on a popup that is already showing, so the popup is
        // dismissed first to take its new place.
        popupWindow.dismiss();
        // x centres the popup on the content and is clamped to the root view; for example, centre
        // 100, width 400 and root 1080 give max(0, min(-100, 680)) = 0.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, Math.max(0, Math.min(contentRect.centerX() - width / 2, parent.getRootView().getWidth() - width)), above ? contentRect.top - height : contentRect.bottom);
    }

    public void dismiss() {
        ObjectAnimator fade = ObjectAnimator.ofFloat(contentContainer, View.ALPHA, 0);
        // The fade runs to alpha 0 and AnimatorCallback with code 0 receives its events; this
        // method itself does not dismiss the popup window.
        fade.addListener(new AnimatorCallback(0, this));
        fade.start();
    }

    @Override
    public void onClick(View button) {
        // Only main panel buttons get this listener, and their tag is the MenuItem set in
        // layoutMenuItems.
        menuItemClickListener.onMenuItemClick((MenuItem) button.getTag());
    }

    /**
     * The resting state, open or closed: the container takes that panel's size and only that
     * panel shows; the overflow button sits at the end of the main panel, or at its start over
     * the open list.
     */
    public static void setPanelsAtRest(SlidingPanel p) {
        boolean open = p.overflowOpen;
        boolean rtl = p.isRtl();
        Size size = open ? p.overflowPanelSize : p.mainPanelSize;
        p.overflowButton.setEnabled(true);
        p.overflowButton.setImageDrawable(open ? p.openDrawable : p.closeDrawable);
        p.overflowPanel.awakenScrollBars();
        setSize(p.contentContainer, size.getWidth(), size.getHeight());
        p.mainPanel.setAlpha(open ? 0 : 1);
        p.mainPanel.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
        p.overflowPanel.setAlpha(open ? 1 : 0);
        p.overflowPanel.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
        // In LTR with an overflow, the container is pushed right so its end lines up with the
        // popup's end; for example, a popup 448 wide with an open list 200 wide gives x = 248. In
        // RTL, or with no overflow, x stays 0.
        float x = rtl || p.overflowPanelSize == null ? 0 : p.popupWindow.getWidth() - size.getWidth();
        p.contentContainer.setX(x);
        // Moving the hidden main panel back by x keeps it at the popup's left while the container
        // is pushed right.
        p.mainPanel.setX(open && !rtl ? -x : 0);
        if (p.overflowPanelSize != null) {
            // open == rtl puts the button at the container's right edge, which happens when closed
            // in LTR and when open in RTL; every other case puts it at the left edge.
            p.overflowButton.setX(open == rtl ? size.getWidth() - p.overflowButtonSize.getWidth() : 0);
            // In LTR the closed, hidden list lines up its right edge with the container's right
            // edge.
            p.overflowPanel.setX(open || rtl ? 0 : size.getWidth() - p.overflowPanelSize.getWidth());
        }
        // The container sits at the popup's bottom and every child at the container's bottom, so
        // the toolbar grows upwards away from the content below it.
        if (p.alignBottom) {
            p.contentContainer.setY(p.popupWindow.getHeight() - size.getHeight());
            p.mainPanel.setY(size.getHeight() - p.mainPanelSize.getHeight());
            p.overflowButton.setY(size.getHeight() - p.overflowButtonSize.getHeight());
            p.overflowPanel.setY(size.getHeight() - p.overflowPanelSize.getHeight());
        } else {
            p.contentContainer.setY(0);
            p.mainPanel.setY(0);
            p.overflowButton.setY(0);
            // The list starts just under the button.
            p.overflowPanel.setY(p.overflowButtonSize.getHeight());
        }
        // Built from the x and y set above, so the region matches the container's new resting
        // bounds.
        p.touchRegion.set((int) p.contentContainer.getX(), (int) p.contentContainer.getY(), (int) p.contentContainer.getX() + size.getWidth(), (int) p.contentContainer.getY() + size.getHeight());
    }

    public static boolean isAnimating(SlidingPanel panel) {
        // A set that has never started counts as idle.
        return panel.openAnimation.hasStarted() && !panel.openAnimation.hasEnded() || panel.closeAnimation.hasStarted() && !panel.closeAnimation.hasEnded();
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params; they are changed in place and set again, which
        // requests a new layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    // While the overflow opens upwards, the panels and the button keep to the container's bottom.
    public static void updatePositions(SlidingPanel panel) {
        // Uses the container's current laid-out height rather than a resting size, and needs
        // overflowPanelSize to be set.
        int height = panel.contentContainer.getHeight();
        panel.mainPanel.setY(height - panel.mainPanelSize.getHeight());
        panel.overflowButton.setY(height - panel.overflowButtonSize.getHeight());
        panel.overflowPanel.setY(height - panel.overflowPanelSize.getHeight());
    }

    public static Size measure(View view) {
        // MeasureSpec.UNSPECIFIED used directly as a spec carries a size of 0 and lets the view
        // take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    public boolean isRtl() {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public int getAnimationDuration() {
        return 250;
    }
}
