/*
 * Lets the user drag this SurfaceView inside its parent. ACTION_DOWN records the raw finger
 * position. Each ACTION_MOVE adds the change since the last event to the left and top margins,
 * clamps them so the view stays in the parent, and records the new position.
 */
package com.elbevel.miramusic;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A SurfaceView that follows a finger drag inside its parent by moving its layout margins.
 */
public class DragSurfaceView extends SurfaceView {
    private float lastX, lastY;

    public DragSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                View parent = (View) getParent();
                // The limit is the parent size minus params.width; for example, a 200px-wide view
                // in a 1080px parent gets a leftMargin from 0 to 880.
                params.leftMargin = within(params.leftMargin + (int) (event.getRawX() - lastX), parent.getWidth() - params.width);
                params.topMargin = within(params.topMargin + (int) (event.getRawY() - lastY), parent.getHeight() - params.height);
                setLayoutParams(params);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Clamps value to the range 0..max; when max is negative, as when the view is larger than its
     * parent, the result is 0.
     */
    private static int within(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
