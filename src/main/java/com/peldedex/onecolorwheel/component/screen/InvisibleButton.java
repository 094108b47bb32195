/*
 * Provides a touch area that draws nothing: onTouchEvent sets a flag when a point falls strictly
 * inside the rectangle from position to position plus dimention, and the flag stays set until
 * update() clears it. Both PointFs are held by reference, so changing them moves or resizes the
 * area.
 */
package com.peldedex.onecolorwheel.component.screen;

import android.graphics.PointF;
import android.util.Log;

import com.peldedex.onecolorwheel.GL2GameSurfaceRenderer;

public class InvisibleButton {
    private static final String TAG = "InvisibleButton";

    private boolean isTouched = false;

    private PointF position;
    private PointF dimention;

    private GL2GameSurfaceRenderer renderer;

    public InvisibleButton(GL2GameSurfaceRenderer renderer, PointF position, PointF dimention) {
        Log.d(TAG, "InvisibleButton created");

        this.renderer = renderer;
        this.position = position;
        this.dimention = dimention;

    }

    public boolean getIsTouched() {
        return isTouched;
    }

    public void update() {
        isTouched = false;
    }

    public void onTouchEvent(PointF location) {
        if (location.x > position.x && location.x < position.x + dimention.x
                && location.y > position.y && location.y < position.y
                + dimention.y) {
            isTouched = true;
            Log.d(TAG, "touched");
        }
    }
}
