/*
 * Static helpers that return leanback fade transitions as plain Objects, fading in on enter and
 * out on return.
 */
package de.renmezo.seventv.fragments.leanback;

import androidx.leanback.transition.TransitionHelper;

/**
 * The fade transitions of a leanback screen.
 */
public class LeanbackTransitions {

    public static Object getEnterTransition() {
        return TransitionHelper.createFadeTransition(TransitionHelper.FADE_IN);
    }

    public static Object getReturnTransition() {
        return TransitionHelper.createFadeTransition(TransitionHelper.FADE_OUT);
    }
}
