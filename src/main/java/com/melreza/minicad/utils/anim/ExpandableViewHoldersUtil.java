/*
 * openH and closeH move the height of expandView between zero and its content height through
 * animateHeight. animateHeight stores the running ValueAnimator as a tag on the view, so
 * clearAnimation can cancel it before a new change starts. While a change runs, the holder is kept
 * from being recycled. The end listener then restores WRAP_CONTENT and lets the holder be recycled
 * again.
 */
package com.melreza.minicad.utils.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melreza.minicad.R;

/**
 * Opens and closes the fold-out part of a list row (its menu under the row). With animate the
 * part grows from / shrinks to zero height; without, it is shown or hidden at once (used when a
 * row is bound).
 */
public class ExpandableViewHoldersUtil {

    /**
     * Length of each open or close animation, in milliseconds.
     */
    private static final long DURATION = 200;

    public static void openH(final RecyclerView.ViewHolder holder, final View expandView, boolean animate) {
        if (expandView == null) return;
        if (!animate) {
            // This comes before the new state is set, because cancelling a running close calls its
            // end listener, which hides the view.
            clearAnimation(expandView);
            expandView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandView.setVisibility(View.VISIBLE);
            expandView.requestLayout();
            return;
        }
        clearAnimation(expandView);
        View parent = (View) expandView.getParent();
        // The view is measured at the parent's exact width so that wrapped content reports the
        // height it will have on screen. Before the parent is laid out, its width is 0 and the
        // width is left unspecified.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent != null ? parent.getWidth() : 0,
                parent != null && parent.getWidth() > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        expandView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = expandView.getMeasuredHeight();
        // The height is set to zero before the view is made visible, so the first frame does not
        // flash the full height.
        expandView.getLayoutParams().height = 0;
        expandView.setVisibility(View.VISIBLE);
        animateHeight(holder, expandView, 0, target, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandView.requestLayout();
                holder.setIsRecyclable(true);
            }
        });
    }

    public static void closeH(final RecyclerView.ViewHolder holder, final View expandView, boolean animate) {
        if (expandView == null) return;
        // A view that is already hidden has no height to shrink from, so it is switched off at
        // once.
        if (!animate || expandView.getVisibility() != View.VISIBLE) {
            clearAnimation(expandView);
            expandView.setVisibility(View.GONE);
            expandView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            return;
        }
        clearAnimation(expandView);
        animateHeight(holder, expandView, expandView.getHeight(), 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                expandView.setVisibility(View.GONE);
                expandView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandView.requestLayout();
                holder.setIsRecyclable(true);
            }
        });
    }

    private static void animateHeight(RecyclerView.ViewHolder holder, final View view, int from, int to,
                                      AnimatorListenerAdapter end) {
        // the row must not be reused for another item while it is changing size
        holder.setIsRecyclable(false);
        // Example: opening to a target of 120 px writes values from 0 to 120 into the layout
        // height over 200 ms, with a relayout on each frame.
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        animator.addListener(end);
        view.setTag(R.id.tag_expand_animator, animator);
        animator.start();
    }

    private static void clearAnimation(View view) {
        Object running = view.getTag(R.id.tag_expand_animator);
        if (running instanceof ValueAnimator) {
            // The tag is cleared before cancel(). cancel() also runs the old end listener, which
            // restores WRAP_CONTENT and recyclability, and for a close it hides the view.
            view.setTag(R.id.tag_expand_animator, null);
            ((ValueAnimator) running).cancel();
        }
    }
}
