/*
 * Builds and starts view animations: scale-and-translate sets that move a view between two
 * rectangles or to and from another view's screen position, a fade, and loading animations by
 * resource id. Each animation is started on the view at once, and where visibility changes it is
 * set straight after starting, so the view ends in the new state after the animation.
 */
package valrirel.android.drawing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import valrirel.Copyright;

@Copyright("Copyright (C) - Sample Vendor 2012")
public final class ViewAnimations
{
    /**
     * Scale factors are new size over old size and the translation is the move of the top-left
     * corner; e.g. old width 100 and new width 150 at left 10 to 30 give sx 1.5 and tx 20. The
     * four-argument ScaleAnimation scales about the view's top-left corner.
     */
    private static void animateRect(View view, final Rect oldRect, final Rect newRect,
                                    Interpolator interpolator, int duration)
    {
        final float sx = ((float) newRect.width()) / oldRect.width();
        final float sy = ((float) newRect.height()) / oldRect.height();
        final int   tx = newRect.left - oldRect.left;
        final int   ty = newRect.top - oldRect.top;

        // Create the animation and add it to the view
        final AnimationSet animations = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, sx, 1.0f, sy);
        TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, tx, 0.0f, ty);

        animations.addAnimation(scaleAnimation);
        animations.addAnimation(translateAnimation);
        animations.setInterpolator(interpolator);
        animations.setDuration(duration);

        view.startAnimation(animations);
    }

    /**
     * Animates a view between its own place and size and those of targetView over 300 ms, using
     * screen positions so the two views may sit in different parents.
     */
    public static void animateFromView(View animated, View targetView, boolean show)
    {
        final int   targetWidth  = targetView.getWidth();
        final int   targetHeight = targetView.getHeight();
        final int   absWidth     = animated.getWidth();
        final int   absHeight    = animated.getHeight();
        final int[] targetPos    = new int[] {0, 0};
        final int[] absPos       = new int[] {0, 0};

        targetView.getLocationOnScreen(targetPos);
        animated.getLocationOnScreen(absPos);

        // E.g. a target 50 wide and an animated view 200 wide give scaleX 0.25, so the view
        // shrinks to the target's width.
        final float scaleX      = targetWidth / (float) absWidth;
        final float scaleY      = targetHeight / (float) absHeight;
        final float translateX  = targetPos[0] - absPos[0];
        final float translateY  = targetPos[1] - absPos[1];
        final long  duration    = 300;

        // Create the animation and add it to the view
        final TranslateAnimation translateAnimation;

        // When showing, the view starts at the target's offset and size and ends at its own; when
        // hiding, it goes the other way.
        if (show)
            translateAnimation = new TranslateAnimation(translateX, 0, translateY, 0);
        else
            translateAnimation = new TranslateAnimation(0, translateX, 0, translateY);

        translateAnimation.setDuration(duration);

        final ScaleAnimation scaleAnimation;

        if (show)
            scaleAnimation = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f);
        else
            scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY);

        scaleAnimation.setDuration(duration);

        final AnimationSet animations = new AnimationSet(true);

        animations.addAnimation(scaleAnimation);
        animations.addAnimation(translateAnimation);

        animated.startAnimation(animations);
        // INVISIBLE keeps the view's space in the layout.
        animated.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Fades over 500 ms, from transparent to opaque when showing and the reverse when hiding.
     */
    private static void fadeView(View view, boolean isVisible)
    {
        final AlphaAnimation animation;

        if (isVisible)
            animation = new AlphaAnimation(0.0f, 1.0f);
        else
            animation = new AlphaAnimation(1.0f, 0.0f);

        animation.setDuration(500);

        view.startAnimation(animation);
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Each loaded animation is at the same index as its id in animIds.
     */
    private static Animation[] loadAnimations(Context context, final int... animIds)
    {
        Animation[] animations = new Animation[animIds.length];

        for (int i = 0; i < animIds.length; ++i)
        {
            animations[i] = AnimationUtils.loadAnimation(context, animIds[i]);
        }

        return animations;
    }
}
