/*
 * Animates a view's background from one color to another with an ARGB evaluator, so each channel
 * blends on its own, and starts as soon as an instance is built. The three init factories differ
 * only in how they get the colors: raw ARGB ints, color resource ids resolved through
 * ContextCompat, or a random opaque start color with a resource end color.
 */
package miveren.hlibs.android.animators;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;

import java.util.Random;

public class AniColors {
    /**
     * No fields are kept, so the animator runs on its own once started; each update writes the
     * interpolated int straight to the view's background.
     */
    private AniColors(int Colors1, int Colors2, View view, int duration) {
        final ValueAnimator colorAnimation = new ValueAnimator();
        colorAnimation.setIntValues(Colors1, Colors2);
        colorAnimation.addUpdateListener(animator -> view.setBackgroundColor((int) animator.getAnimatedValue()));
        colorAnimation.setEvaluator(new ArgbEvaluator());
        colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        colorAnimation.setDuration(duration);
        colorAnimation.start();
    }

    public static AniColors init(int Colors1, int Colors2, View view, int duration) {
        return new AniColors(Colors1, Colors2, view, duration);
    }

    public static AniColors init(Context context, int Colors1, int Colors2, View view, int duration) {
        return new AniColors(ContextCompat.getColor(context, Colors1), ContextCompat.getColor(context, Colors2), view, duration);
    }

    public static AniColors init(Context context, int Colors2, View view, int duration) {
        Random rnd = new Random();
        // Alpha is fixed at 255 so the random start color is fully opaque; each channel is drawn
        // from 0 to 255 inclusive.
        int Colors1 = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        return new AniColors(Colors1, ContextCompat.getColor(context, Colors2), view, duration);
    }
}
