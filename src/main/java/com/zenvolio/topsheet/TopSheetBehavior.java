/*
 * Lets a CoordinatorLayout child sit at its laid-out top or slide up by its own height to hide, by
 * dragging or through setState. onLayoutChild records the two tops, restores the current state's
 * position after each layout, creates the ViewDragHelper once and keeps a weak reference to the
 * child. Touch handling and animated state changes need that first layout. Drags pass through
 * dragCallback, which clamps the sheet between the two tops and on release calls settle. settle
 * animates frame by frame, then reports the final state through setStateInternal to the optional
 * TopSheetCallback.
 */
package com.zenvolio.topsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;

/**
 * A sheet anchored to the top of a CoordinatorLayout: shown (collapsed or expanded, both fully
 * shown) or hidden above the top edge. When hideable it can be dragged or flung upward to hide.
 * States use BottomSheetBehavior's numbers.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    /**
     * Starting at COLLAPSED means a sheet laid out without any setState call appears fully shown.
     */
    private int state = STATE_COLLAPSED;
    private boolean hideable;
    /**
     * Recomputed on every layout; for a 200 px tall child laid out at top 0, shownTop is 0 and
     * hiddenTop is -200.
     */
    private int shownTop, hiddenTop;
    private ViewDragHelper dragHelper;
    private WeakReference<V> viewRef;
    private TopSheetCallback callback;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        // Casts the view's LayoutParams to CoordinatorLayout.LayoutParams and its behavior to this
        // class. The result is null when no behavior is set, and a ClassCastException is thrown
        // when the params or the behavior are of another type.
        return (TopSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // Read before the parent lays the child out, because that layout puts the child back at
        // its laid-out top.
        int savedTop = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        shownTop = child.getTop();
        hiddenTop = shownTop - child.getHeight();
        // Chooses the resting top for the current state; EXPANDED and COLLAPSED both use shownTop.
        int top = state == STATE_HIDDEN ? hiddenTop : shownTop;
        if (state == STATE_DRAGGING || state == STATE_SETTLING)
            top = savedTop;
        // Right after the parent's layout the child's top equals shownTop, so this shifts by the
        // difference; with the 200 px example, HIDDEN shifts by -200.
        ViewCompat.offsetTopAndBottom(child, top - shownTop);
        // Created once, so later layouts keep the same helper and any drag it is tracking.
        if (dragHelper == null)
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        // Re-pointed on every layout to the child just laid out; the weak reference does not keep
        // the view from being collected.
        viewRef = new WeakReference<>(child);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // False before the first layout, or while the child is not shown on screen.
        return dragHelper != null && child.isShown() && dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (dragHelper == null)
            return false;
        // Once laid out, every event is passed to the helper and reported as consumed.
        dragHelper.processTouchEvent(event);
        return true;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setTopSheetCallback(TopSheetCallback callback) {
        this.callback = callback;
    }

    public int getState() {
        return state;
    }

    /**
     * Slides the sheet to the state's position; before the first layout the state is applied
     * when the sheet is laid out.
     */
    public void setState(int state) {
        // No child is known before the first layout, or once the weak reference has been cleared.
        V child = viewRef == null ? null : viewRef.get();
        if (child == null)
            this.state = state;
        else
            settle(child, state);
    }

    private void settle(final View child, final int target) {
        // Every target except HIDDEN slides to shownTop. smoothSlideViewTo returns false when the
        // child is already there, so no animation starts.
        if (dragHelper.smoothSlideViewTo(child, child.getLeft(), target == STATE_HIDDEN ? hiddenTop : shownTop)) {
            setStateInternal(STATE_SETTLING);
            // Each animation frame, continueSettling moves the view one step and this runnable
            // posts itself again. When it returns false, the target state is set, so the state
            // reads SETTLING until the slide ends.
            ViewCompat.postOnAnimation(child, new Runnable() {
                @Override
                public void run() {
                    if (dragHelper.continueSettling(true))
                        ViewCompat.postOnAnimation(child, this);
                    else
                        setStateInternal(target);
                }
            });
        } else {
            setStateInternal(target);
        }
    }

    private void setStateInternal(int state) {
        // A repeated state returns early, so the callback hears only real changes.
        if (this.state == state)
            return;
        this.state = state;
        // Every caller runs after onLayoutChild, so viewRef is set by then.
        V child = viewRef.get();
        if (child != null && callback != null)
            callback.onStateChanged(child, state);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // When hideable is false nothing can be captured, so the sheet cannot be dragged at
            // all.
            return hideable && child == viewRef.get();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            // Only the start of a drag is reported here; settling and the final state come from
            // settle.
            if (dragState == ViewDragHelper.STATE_DRAGGING)
                setStateInternal(STATE_DRAGGING);
        }

        @Override
        public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
            // Offset is the share of the way from hiddenTop to shownTop: with tops 0 and -200, a
            // top of -100 gives (−100+200)/200 = 0.5.
            if (callback != null)
                callback.onSlide(child, (float) (top - hiddenTop) / (shownTop - hiddenTop), dy > 0);
        }

        @Override
        public void onViewReleased(View child, float xvel, float yvel) {
            // hides when flung up, or when let go in its upper half without a fling
            boolean hide = yvel < 0 || (yvel == 0 && child.getTop() < (shownTop + hiddenTop) / 2);
            // A downward fling collapses. With tops 0 and -200 the midpoint is -100, so a still
            // release at -150 hides and one at -50 collapses. A release never settles to EXPANDED.
            settle(child, hide ? STATE_HIDDEN : STATE_COLLAPSED);
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps top in [hiddenTop, shownTop]: with tops 0 and -200, 50 becomes 0 and -300
            // becomes -200.
            return Math.max(hiddenTop, Math.min(top, shownTop));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning the current left keeps the sheet from moving sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The child's height, which is also the distance from shownTop to hiddenTop. The
            // helper uses this range in its touch-slop check and to time settle animations.
            return child.getHeight();
        }
    };

    /**
     * onSlide gets 1 when fully shown and 0 when hidden; opening is true while the sheet moves
     * down.
     */
    public abstract static class TopSheetCallback {
        /**
         * Receives the sheet view and the new state, only when setStateInternal sees a change.
         */
        public abstract void onStateChanged(View topSheet, int newState);

        public abstract void onSlide(View topSheet, float slideOffset, Boolean opening);
    }
}
