// Stand-in for the ExpandableLayout library (net.cachapa.expandablelayout), written from the app's calls.
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that shows its content at a fraction of its height, from 0 (closed, as it starts) to 1
 * (open), animated or at once.
 */
public class ExpandableLayout extends FrameLayout {

    private float mExpansion;
    private boolean mExpanded;
    private ValueAnimator mAnimator;
    private OnExpansionUpdateListener mListener;

    /**
     * Only hands attrs to FrameLayout, so a layout here always starts closed and keeps no state
     * across recreation, whereas the library can start open from its el_expanded attribute and
     * saves its expansion in the instance state.
     */
    public ExpandableLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void expand(final boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(final boolean animate) {
        setExpanded(false, animate);
    }

    public void setOnExpansionUpdateListener(final OnExpansionUpdateListener listener) {
        mListener = listener;
    }

    private void setExpanded(final boolean expanded, final boolean animate) {
        mExpanded = expanded;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!animate) {
            setExpansion(expanded ? 1 : 0);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mExpansion, expanded ? 1 : 0);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /**
     * The listener hears of each change of the fraction.
     */
    private void setExpansion(final float expansion) {
        if (expansion == mExpansion) {
            return;
        }
        mExpansion = expansion;
        requestLayout();
        if (mListener != null) {
            mListener.onExpansionUpdate(expansion);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * mExpansion));
    }

    public interface OnExpansionUpdateListener {

        void onExpansionUpdate(float expansionFraction);
    }
}
