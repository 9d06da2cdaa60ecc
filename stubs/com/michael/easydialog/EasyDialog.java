// Stand-in for the EasyDialog library (com.michael.easydialog), written from the app's calls.
package com.michael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup shown above or below an anchor view: a full-screen dialog painted in the outside colour
 * that holds the layout in a box of the background colour. Show and dismiss animate the box.
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    /** The animated property for each translation direction (0 and 1). */
    private static final String[] TRANSLATIONS = {"translationY", "translationX"};

    private final Dialog mDialog;
    private final FrameLayout mBox;
    private final FrameLayout.LayoutParams mBoxParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
    private final FrameLayout mRoot;
    private final AnimatorSet mShowAnimation = new AnimatorSet();
    private final AnimatorSet mDismissAnimation = new AnimatorSet();
    private View mAnchor;
    private int mGravity;
    private boolean mTouchOutsideDismiss;

    public EasyDialog(final Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mBox = new FrameLayout(activity);
        // Taps inside the box must not reach the root, which dismisses.
        mBox.setClickable(true);
        mRoot = new FrameLayout(activity) {

            /**
             * Moves the box vertically so that it touches the anchor's top (GRAVITY_TOP) or bottom.
             */
            @Override
            protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                final int[] rootLocation = new int[2];
                final int[] anchorLocation = new int[2];
                getLocationOnScreen(rootLocation);
                mAnchor.getLocationOnScreen(anchorLocation);
                final int height = mBox.getMeasuredHeight();
                final int boxTop = anchorLocation[1] - rootLocation[1]
                        + (GRAVITY_TOP == mGravity ? -height : mAnchor.getHeight());
                mBox.layout(mBox.getLeft(), boxTop, mBox.getRight(), boxTop + height);
            }
        };
        mRoot.addView(mBox, mBoxParams);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (mTouchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        mDialog.setContentView(mRoot);
        mDismissAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                mDialog.dismiss();
            }
        });
    }

    public EasyDialog setLayout(final View layout) {
        mBox.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(final int color) {
        mBox.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(final View anchor) {
        mAnchor = anchor;
        return this;
    }

    /**
     * @param gravity {@link #GRAVITY_TOP} shows the box above the anchor, {@link #GRAVITY_BOTTOM} below it
     */
    public EasyDialog setGravity(final int gravity) {
        mGravity = gravity;
        return this;
    }

    /**
     * @param direction 0 moves the box along Y, 1 along X
     */
    public EasyDialog setAnimationTranslationShow(final int direction, final int duration, final float... values) {
        return addAnimation(mShowAnimation, TRANSLATIONS[direction], duration, values);
    }

    public EasyDialog setAnimationAlphaShow(final int duration, final float... values) {
        return addAnimation(mShowAnimation, "alpha", duration, values);
    }

    /**
     * @param direction 0 moves the box along Y, 1 along X
     */
    public EasyDialog setAnimationTranslationDismiss(final int direction, final int duration, final float... values) {
        return addAnimation(mDismissAnimation, TRANSLATIONS[direction], duration, values);
    }

    public EasyDialog setAnimationAlphaDismiss(final int duration, final float... values) {
        return addAnimation(mDismissAnimation, "alpha", duration, values);
    }

    public EasyDialog setTouchOutsideDismiss(final boolean touchOutsideDismiss) {
        mTouchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    public EasyDialog setMatchParent(final boolean matchParent) {
        mBoxParams.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    /**
     * Margins are in pixels.
     */
    public EasyDialog setMarginLeftAndRight(final int left, final int right) {
        mBoxParams.leftMargin = left;
        mBoxParams.rightMargin = right;
        return this;
    }

    public EasyDialog setOutsideColor(final int color) {
        mRoot.setBackgroundColor(color);
        return this;
    }

    public void show() {
        mDialog.show();
        mShowAnimation.start();
    }

    /**
     * Plays the dismiss animations; the dialog closes when they end.
     */
    public void dismiss() {
        mDismissAnimation.start();
    }

    private EasyDialog addAnimation(final AnimatorSet set, final String property, final int duration, final float... values) {
        set.play(ObjectAnimator.ofFloat(mBox, property, values).setDuration(duration));
        return this;
    }
}
