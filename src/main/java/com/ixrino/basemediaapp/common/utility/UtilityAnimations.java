/*
 * Starts the top_to_down or bottom_to_up animation resource on a view; each call loads the
 * animation anew and replaces whatever animation the view was running.
 */
package com.ixrino.basemediaapp.common.utility;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixrino.basemediaapp.R;

/**
 * Slide-in animations of detail screens.
 */
public abstract class UtilityAnimations {

    public static void topToDown(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_down));
    }

    public static void bottomToUp(Context context, View view) {
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_up));
    }
}
