/*
 * Robolectric tests of the floating text-selection toolbar. startActionMode with TYPE_FLOATING
 * goes through App and yields a FloatingActionMode, whose SlidingPanel shows in a popup window:
 * the first menu items sit in the main panel, and the rest sit in an overflow list that the
 * overflow button opens. The shared callback adds each clicked title and "destroy" to log, and
 * reports contentRect, which a test can move. Each test starts from the mode and panel built in
 * start().
 */
package com.app.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingToolbarTest {
    App app;
    ActionMode mode;
    SlidingPanel p;
    String log = "";
    /**
     * Returned by onGetContentRect, so moving it and calling invalidateContentRect shifts the
     * toolbar.
     */
    Rect contentRect = new Rect(0, 0, 200, 40);

    ActionMode.Callback callback = new ActionMode.Callback2() {
        public boolean onCreateActionMode(ActionMode m, Menu menu) {
            for (String t : "Cut,Copy,Paste,Share,Select all,Translate".split(",")) menu.add(t);
            // Seven items in all: six with titles and one with only an icon.
            menu.add("").setIcon(android.R.drawable.ic_menu_delete);
            return true;
        }
        // Returning false means the menu is not changed after it is created.
        public boolean onPrepareActionMode(ActionMode m, Menu menu) { return false; }
        public boolean onActionItemClicked(ActionMode m, MenuItem item) { log += item.getTitle() + ";"; return true; }
        public void onDestroyActionMode(ActionMode m) { log += "destroy"; }
        public void onGetContentRect(ActionMode m, View v, Rect outRect) { outRect.set(contentRect); }
    };

    @Before
    public void start() {
        app = Robolectric.buildActivity(App.class).setup().get();
        TextView view = new TextView(app);
        view.setFocusableInTouchMode(true);
        app.setContentView(view, new FrameLayout.LayoutParams(200, 40, Gravity.CENTER));
        // The view takes focus so that aNewModeFinishesTheOldOne can start a second mode from the
        // window's focused view.
        view.requestFocus();
        idle();
        mode = view.startActionMode(callback, ActionMode.TYPE_FLOATING);
        // The cast holds only because App's startActionMode returned a FloatingActionMode.
        p = ((FloatingActionMode) mode).panel;
        idle();
    }

    void idle() {
        // One second of looper time lets the panel animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showsFirstItemsAndTheRestInOverflow() {
        // Four items fit in the main panel; the overflow button lives in the content container,
        // not in the main panel.
        assertEquals(4, p.mainPanel.getChildCount());
        assertEquals("Cut", ((TextView) p.mainPanel.getChildAt(0)).getText());
        assertSame(p.contentContainer, p.overflowButton.getParent());
        ListAdapter list = p.overflowPanel.getAdapter();
        assertEquals("Select all", ((TextView) list.getView(0, null, p.overflowPanel)).getText());
        // Overflow row 2 is the icon-only item, since rows 0 and 1 are "Select all" and
        // "Translate".
        ImageView icon = list.getView(2, null, p.overflowPanel).findViewById(2131230901);
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void overflowOpensAndClosesHoldingTouchesMeanwhile() {
        // With the choreographer paused, the opening animation stays partway after the 100 ms
        // idle.
        ShadowChoreographer.setPaused(true);
        p.overflowButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View cut = p.mainPanel.getChildAt(0);
        p.mainPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cut.getX() + 5, 5, 0));
        p.mainPanel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cut.getX() + 5, 5, 0));
        ShadowChoreographer.setPaused(false);
        idle();
        // The tap made during the transition never reaches the callback.
        assertEquals("", log);
        assertEquals(View.VISIBLE, p.overflowPanel.getVisibility());
        // When open, the container takes the overflow panel's width; when closed, it takes the
        // main panel's width.
        assertEquals(p.overflowPanelSize.getWidth(), p.contentContainer.getWidth());
        p.overflowButton.performClick();
        idle();
        assertEquals(View.INVISIBLE, p.overflowPanel.getVisibility());
        assertEquals(p.mainPanelSize.getWidth(), p.contentContainer.getWidth());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rtlMirrorsTheOverflow() {
        // In right-to-left Arabic the closed overflow button sits at x 0.
        assertEquals(0, p.overflowButton.getX(), 0);
        ShadowChoreographer.setPaused(true);
        p.overflowButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, p.contentContainer.getX(), 0);
        ShadowChoreographer.setPaused(false);
        idle();
        // Once the panel is open, the button moves to the far edge: the overflow width minus the
        // button width.
        assertEquals(p.overflowPanelSize.getWidth() - p.overflowButtonSize.getWidth(), p.overflowButton.getX(), 0);
    }

    @Test
    public void clicksReachTheCallbackAndOutsideTouchesTheActivity() {
        p.mainPanel.getChildAt(0).performClick();
        p.overflowButton.performClick();
        idle();
        // Row 0 of the overflow list is "Select all".
        p.overflowPanel.performItemClick(p.overflowPanel.getChildAt(0), 0, 0);
        assertEquals("Cut;Select all;", log);
        int[] touches = {0};
        // The listener counts each touch that reaches the activity's content.
        app.findViewById(android.R.id.content).setOnTouchListener((v, e) -> ++touches[0] > 0);
        View popup = p.popupWindow.getContentView().getRootView();
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 120, 0));
        popup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 120, 0));
        // Of the two touches at y 120, only one passes through the popup to the activity.
        assertEquals(1, touches[0]);
    }

    @Test
    public void finishingDismissesAndResetsTheMode() {
        // App.actionModeType is set while the floating mode is active and goes back to 0 on
        // finish.
        assertEquals(ActionMode.TYPE_FLOATING, App.actionModeType);
        mode.finish();
        idle();
        assertEquals("destroy", log);
        assertFalse(p.popupWindow.isShowing());
        assertNull(app.actionMode);
        assertEquals(0, App.actionModeType);
    }

    @Test
    public void aSecondFinishIsIgnored() {
        mode.finish();
        mode.finish();
        idle();
        // A second finish does not call onDestroyActionMode again.
        assertEquals("destroy", log);
        assertNull(app.actionMode);
    }

    @Test
    public void invalidateContentRectMovesTheToolbar() {
        int toolbarYBefore = popupLayoutParams().y;
        contentRect.offset(0, 100);
        mode.invalidateContentRect();
        idle();
        assertTrue(p.popupWindow.isShowing());
        // Moving the content rect down 100 moves the popup's window y by the same 100.
        assertEquals(toolbarYBefore + 100, popupLayoutParams().y);
    }

    WindowManager.LayoutParams popupLayoutParams() {
        // The popup root's layout params are WindowManager params, whose y is the window's
        // position on screen.
        return (WindowManager.LayoutParams) p.popupWindow.getContentView().getRootView().getLayoutParams();
    }

    @Test
    public void aNewModeFinishesTheOldOne() {
        ActionMode second = app.getWindow().getCurrentFocus().startActionMode(callback, ActionMode.TYPE_FLOATING);
        idle();
        // Starting a second mode destroys the first and dismisses its popup.
        assertEquals("destroy", log);
        assertFalse(p.popupWindow.isShowing());
        assertSame(second, app.actionMode);
        assertTrue(((FloatingActionMode) second).panel.popupWindow.isShowing());
    }

    @Test
    public void rendersClosedAndOpen() {
        // The pixel at the button's centre has one opaque colour when the panel is closed and
        // another when it is open.
        assertEquals(0xFFF4511E, buttonPixel());
        p.overflowButton.performClick();
        idle();
        assertEquals(0xFF1E88E5, buttonPixel());
    }

    int buttonPixel() {
        View popup = p.popupWindow.getContentView().getRootView();
        Bitmap b = Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888);
        popup.draw(new Canvas(b));
        // The centre is the button's offset inside the container, plus the container's offset in
        // the popup, plus half the button's size.
        return b.getPixel((int) (p.contentContainer.getX() + p.overflowButton.getX()) + p.overflowButtonSize.getWidth() / 2, (int) (p.contentContainer.getY() + p.overflowButton.getY()) + p.overflowButtonSize.getHeight() / 2);
    }
}
