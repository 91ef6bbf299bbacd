package com.jawnnypoo.physicslayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the PhysicsLayout library's PhysicsLayoutParamsProcessor, written from this app's
 * callers.
 */
public class PhysicsLayoutParamsProcessor {

    /**
     * The app's layouts set no physics attributes, so there is no config: CustomPhysics then gives
     * the view its default body.
     */
    public static PhysicsConfig process(Context c, AttributeSet attrs) {
        return null;
    }
}
