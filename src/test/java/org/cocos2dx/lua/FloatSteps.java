package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrotra.sdk.oversea.na.module.floatwindow.activity.RSFloatWindowActivity;
import com.solrotra.sdk.oversea.na.module.floatwindow.view.FloatBallView;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.Callable;

/** Shared steps of the float tests: the float ball and its windows, the float window and its screens. */
public class FloatSteps {

    /** The root of the window holding the view named, among the windows the activity's window manager added. */
    public static View window(Activity activity, String name) {
        // The ball and the hide prompt are separate windows, so every root the window manager
        // added is searched.
        int id = GameHarness.id(activity, name);
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Activity.WINDOW_SERVICE))).getViews()) {
            if (root.findViewById(id) != null) {
                return root;
            }
        }
        // Null when no window holds the view. The tests use this to check that a window is gone.
        return null;
    }

    /** Drags the float ball from where it is onto the hide zone at the bottom centre and lets it go. */
    public static void dragBallToHideZone(Activity game) {
        View ball = window(game, "rs_fl_logo_btn");
        // The centre of the hide zone from FloatBallView's bounds, using integer division. For
        // example, bounds 400 and 600 give 500.
        int x = (FloatBallView.leftBound + FloatBallView.rightBound) / 2;
        int y = (FloatBallView.topBound + FloatBallView.bottomBound) / 2;
        long now = SystemClock.uptimeMillis();
        // Down at (0, 500), a move to the zone centre, then up there, 10 ms apart, so the ball is
        // dragged rather than tapped.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 500, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Idled so the work of the drop runs before the caller checks the windows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view named, in the window (added through the window manager) that holds it. */
    public static View inWindow(Activity activity, String name) {
        // Throws NullPointerException if no window holds the view.
        return window(activity, name).findViewById(GameHarness.id(activity, name));
    }

    /**
     * Clicks a view inside an added window and idles the looper so the click's work runs.
     */
    public static void clickInWindow(Activity activity, String name) {
        inWindow(activity, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the float window the game started for result (tap on the ball, openFlowWindow, ...). */
    public static FragmentActivity openedFloatWindow(Activity game) throws Exception {
        return Robolectric.buildActivity(RSFloatWindowActivity.class, GameHarness.startedForResult(game).intent).setup().get();
    }

    /** The fragment on show in the float window. */
    public static Fragment screen(FragmentActivity window) {
        // Idled so pending fragment transactions are committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return window.getSupportFragmentManager().findFragmentById(GameHarness.id(window, "rs_fl_fw_container"));
    }

    /** Clicks a row of a list or grid as a tap would. */
    public static void clickRow(AbsListView list, int position) {
        // Uses the position as both position and id, on a freshly built row view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the text view named shows the text. */
    public static void awaitText(final Activity activity, final String name, final String text) throws Exception {
        // Fails after 20 s if the text never matches.
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) GameHarness.view(activity, name)).getText().toString());
            }
        });
    }

    /** Waits until the float window shows a screen of the class given. */
    public static void awaitScreen(final FragmentActivity window, final Class<?> screen) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(screen(window));
            }
        });
    }
}
