// Stand-in for jp.wasabeef.recyclerview.animators.SlideInLeftAnimator (wasabeef recyclerview-animators
// 2.x, not served; 1.x lacks RecyclerView 23+'s API): an item animator on RecyclerView 28's
// SimpleItemAnimator. Added items slide in from the left edge (preAnimateAddImpl sets the start),
// removed ones slide out to the left, moves and changes glide from the old place to the new one
// (a change also cross-fades the old and the new view).
package jp.wasabeef.recyclerview.animators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues one ObjectAnimator per holder in pending and starts the whole batch at once when
 * runPendingAnimations is called, with no stages. The platform's DefaultItemAnimator instead runs
 * removals first and delays moves, changes and additions until the earlier stages end. isRunning
 * stays true until every animator's end callback has removed it from animators.
 */
public class SlideInLeftAnimator extends SimpleItemAnimator {

    private static final int ADD = 0, REMOVE = 1, MOVE = 2, CHANGE_OLD = 3, CHANGE_NEW = 4;

    private final Map<RecyclerView.ViewHolder, Animator> animators = new HashMap<>();
    private final List<Animator> pending = new ArrayList<>();

    /** The start of an add: the item stands one screen width to the left. */
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        holder.itemView.setTranslationX(-holder.itemView.getRootView().getWidth());
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        return queue(holder, ADD, getAddDuration(), prop(View.TRANSLATION_X, 0));
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        return queue(holder, REMOVE, getRemoveDuration(), prop(View.TRANSLATION_X, -holder.itemView.getRootView().getWidth()));
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        if (fromX == toX && fromY == toY) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(fromX - toX);
        view.setTranslationY(fromY - toY);
        return queue(holder, MOVE, getMoveDuration(), prop(View.TRANSLATION_X, 0), prop(View.TRANSLATION_Y, 0));
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromX, int fromY, int toX, int toY) {
        if (oldHolder == newHolder) {
            return animateMove(oldHolder, fromX, fromY, toX, toY);
        }
        float translationX = oldHolder.itemView.getTranslationX();
        float translationY = oldHolder.itemView.getTranslationY();
        float alpha = oldHolder.itemView.getAlpha();
        endAnimation(oldHolder);
        int deltaX = (int) (toX - fromX - translationX);
        int deltaY = (int) (toY - fromY - translationY);
        oldHolder.itemView.setTranslationX(translationX);
        oldHolder.itemView.setTranslationY(translationY);
        oldHolder.itemView.setAlpha(alpha);
        queue(oldHolder, CHANGE_OLD, getChangeDuration(),
                prop(View.TRANSLATION_X, deltaX), prop(View.TRANSLATION_Y, deltaY), prop(View.ALPHA, 0));
        if (newHolder != null) {
            endAnimation(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            newHolder.itemView.setAlpha(0);
            queue(newHolder, CHANGE_NEW, getChangeDuration(),
                    prop(View.TRANSLATION_X, 0), prop(View.TRANSLATION_Y, 0), prop(View.ALPHA, 1));
        }
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The list is copied and pending cleared before any start() call, so an animation queued
        // by a listener during this loop waits for the next call instead of changing the list
        // being iterated.
        List<Animator> start = new ArrayList<>(pending);
        pending.clear();
        for (Animator animator : start) {
            animator.start();
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        Animator animator = animators.get(holder);
        if (animator != null) {
            pending.remove(animator);
            animator.end();
        }
    }

    @Override
    public void endAnimations() {
        pending.clear();
        for (Animator animator : new ArrayList<>(animators.values())) {
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return !animators.isEmpty();
    }

    private static PropertyValuesHolder prop(android.util.Property<View, Float> property, float to) {
        return PropertyValuesHolder.ofFloat(property, to);
    }

    /** Each holder has one animator; it reports its start and end and leaves the view reset. */
    private boolean queue(final RecyclerView.ViewHolder holder, final int kind, long duration, PropertyValuesHolder... values) {
        final View view = holder.itemView;
        final Animator animator = ObjectAnimator.ofPropertyValuesHolder(view, values).setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                switch (kind) {
                    case ADD: dispatchAddStarting(holder); break;
                    case REMOVE: dispatchRemoveStarting(holder); break;
                    case MOVE: dispatchMoveStarting(holder); break;
                    default: dispatchChangeStarting(holder, kind == CHANGE_OLD);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeListener(this);
                view.setTranslationX(0);
                view.setTranslationY(0);
                view.setAlpha(1);
                if (animators.get(holder) == animator) {
                    animators.remove(holder);
                }
                switch (kind) {
                    case ADD: dispatchAddFinished(holder); break;
                    case REMOVE: dispatchRemoveFinished(holder); break;
                    case MOVE: dispatchMoveFinished(holder); break;
                    default: dispatchChangeFinished(holder, kind == CHANGE_OLD);
                }
                if (animators.isEmpty()) {
                    dispatchAnimationsFinished();
                }
            }
        });
        animators.put(holder, animator);
        pending.add(animator);
        return true;
    }
}
