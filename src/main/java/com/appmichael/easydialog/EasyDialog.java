/*
 * Builds a popup inside a Dialog whose window background is transparent. An outer FrameLayout
 * fills the window and catches taps around the popup, and an inner LinearLayout holds the inflated
 * content. The setters only store options and return this for chaining. show() opens the dialog,
 * then on a posted run place() measures the content and sets its margins next to the attached view
 * before any show animation starts. dismiss() goes through the alpha animation when one is set,
 * and that animation closes the dialog when it ends.
 */
package com.appmichael.easydialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A popup laid over a dimmed screen, placed above (gravity 0) or below (gravity 1) the view it
 * is attached to, with optional show and dismiss animations.
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0, GRAVITY_BOTTOM = 1;
    public static final int DIRECTION_X = 0, DIRECTION_Y = 1;

    private final Activity activity;
    private final Dialog dialog;
    private final FrameLayout outside;
    private final LinearLayout content;
    private View attachedView;
    /**
     * The popup goes below the view unless told otherwise; the margins are in pixels and narrow
     * the width the content may use.
     */
    private int gravity = GRAVITY_BOTTOM, marginLeft, marginRight;
    /**
     * By default a tap outside closes the popup, and the content spans the window width minus the
     * margins.
     */
    private boolean touchOutsideDismiss = true, matchParent = true;
    private ObjectAnimator showAnimator, dismissAnimator;

    public EasyDialog(Activity activity) {
        this.activity = activity;
        outside = new FrameLayout(activity);
        content = new LinearLayout(activity);
        // Touches on the popup itself stay in it; only those around it reach the outside.
        content.setClickable(true);
        outside.addView(content);
        outside.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchOutsideDismiss && event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismiss();
                }
                // Every touch on the outer layer is consumed, even when outside dismissal is off.
                return true;
            }
        });
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(outside);
        // With a transparent window background, only the outer layer and the content paint
        // anything.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        // Replaces any earlier content; inflating with content as parent, but not attaching, gives
        // the view LinearLayout params from its XML.
        content.removeAllViews();
        content.addView(LayoutInflater.from(activity).inflate(layoutResourceId, content, false));
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        // Only stored; the view's position is read when place() runs after show(), so the view
        // must be laid out by then.
        attachedView = view;
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        // DIRECTION_X animates translationX and any other value animates translationY; the values
        // are the translation keyframes in pixels.
        showAnimator = ObjectAnimator.ofFloat(content, direction == DIRECTION_X ? "translationX" : "translationY", values);
        showAnimator.setDuration(duration);
        return this;
    }

    /** The dialog closes when this animation ends. */
    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        dismissAnimator = ObjectAnimator.ofFloat(content, "alpha", values);
        dismissAnimator.setDuration(duration);
        // Each call builds a new animator with its own listener, and only the last one built is
        // used.
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outside.setBackgroundColor(color);
        return this;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public EasyDialog show() {
        dialog.show();
        // Placed once the window is laid out, when both the window's and the view's screen
        // positions are known.
        outside.post(new Runnable() {
            @Override
            public void run() {
                // place() runs before the animation starts, so the translation plays from the
                // content's final position.
                place();
                if (showAnimator != null) {
                    showAnimator.start();
                }
            }
        });
        return this;
    }

    private void place() {
        // The room left after the side margins; for example, a 1080 px window with margins of 40
        // and 40 leaves 1000.
        int width = outside.getWidth() - marginLeft - marginRight;
        // With matchParent the content is measured at exactly that width, otherwise at most that
        // width; height is unbounded, so the measured height is the content's natural height.
        content.measure(View.MeasureSpec.makeMeasureSpec(width, matchParent ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        if (attachedView != null) {
            int[] window = new int[2], view = new int[2];
            outside.getLocationOnScreen(window);
            attachedView.getLocationOnScreen(view);
            // Above the view, the popup's bottom meets the view's top; below, its top meets the
            // view's bottom. For example, with a view at screen y 600 that is 100 tall and content
            // 300 tall, below gives 700 and above gives 300.
            int top = gravity == GRAVITY_TOP ? view[1] - content.getMeasuredHeight() : view[1] + attachedView.getHeight();
            // Converts to window coordinates and keeps the content inside the window. With the
            // window top at 50, an outer layer 1800 tall and content 300 tall, 700 becomes 650;
            // anything past 1500 is held at 1500 and anything below 0 at 0.
            params.topMargin = Math.max(0, Math.min(top - window[1], outside.getHeight() - content.getMeasuredHeight()));
            if (!matchParent) {
                // Centres the content on the view: with the view at x 200, the view 100 wide and
                // the content 400 wide, this gives 200 + (100 - 400) / 2 = 50, minus the window's
                // x.
                int left = view[0] + (attachedView.getWidth() - content.getMeasuredWidth()) / 2 - window[0];
                // Held between the left margin and the last x that keeps the right margin free;
                // for example, with the outer layer 1080 wide, margins of 40 and content 400 wide,
                // it stays between 40 and 640.
                params.leftMargin = Math.max(marginLeft, Math.min(left, outside.getWidth() - marginRight - content.getMeasuredWidth()));
            }
        }
        content.setLayoutParams(params);
    }

    public void dismiss() {
        if (dismissAnimator != null) {
            // While the fade runs, further calls are ignored, so repeated taps do not restart it.
            if (!dismissAnimator.isRunning()) {
                dismissAnimator.start();
            }
        } else {
            // With no dismiss animator, the dialog closes at once.
            dialog.dismiss();
        }
    }
}
