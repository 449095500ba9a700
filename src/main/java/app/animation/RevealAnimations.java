/*
 * Builds animators that grow or shrink a circular reveal on a RevealView, and a listener that
 * reports start and end back to that view. The object animator drives the view's own reveal
 * property on every API level. From Lollipop on it runs alongside the platform circular reveal,
 * which starts from the radius in the view's current RevealInfo, so that info must be set before
 * the call.
 */
package app.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

    public static Animator createCircularRevealAnimator(final RevealView revealView,
                                                        final float centerX,
                                                        final float centerY, final float radius) {
        final ObjectAnimator revealAnimator = ObjectAnimator.ofObject(revealView, RevealView.RevealProperty.PROPERTY,
                RevealView.RevealEvaluator.EVALUATOR,
                new RevealView.RevealInfo(centerX, centerY, radius));

        // Below Lollipop ViewAnimationUtils is unavailable, so only the property animation runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return revealAnimator;
        }

        final RevealView.RevealInfo info = revealView.getRevealInfo();
        if (info == null) {
            throw new IllegalStateException(
                    "Caller must set a non-null RevealInfo before calling this.");
        }

        // The center is cast to int, so 10.7 becomes 10; revealView must also be a View or the
        // cast throws.
        final Animator exitAnimator = ViewAnimationUtils.createCircularReveal((View) revealView,
                (int) centerX, (int) centerY, info.radius, radius);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(revealAnimator, exitAnimator);
        return animatorSet;
    }

    /**
     * Attach this to the returned animator so onRevealStart and onRevealEnd bracket the run.
     */
    public static Animator.AnimatorListener createRevealListener(final RevealView revealView) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                revealView.onRevealStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                revealView.onRevealEnd();
            }
        };
    }
}
