/*
 * Static factories for Android view animations: vertical slides measured in multiples of the
 * view's own height, a horizontal slide in pixels, fades, staggered layout animations for
 * container children and a scale-up transition for starting activities. Each call builds a new
 * animation object. None sets fillAfter, so once a hide animation ends the view is drawn back at
 * its laid-out position unless the caller changes its visibility.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

import com.vallavel.apsp.R;

/**
 * 动画工具类
 *
 */
public class Animation_Tools {

    /**
     * 上下平移动画
     */
    public static Animation translateAnimation(boolean show, int duration) {
        AnimationSet animationSet = new AnimationSet(true);
        // Showing slides the view up from one own height below into its place; hiding slides it
        // from its place down by one height.
        if (show) {
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1,
                    TranslateAnimation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(duration);
            animationSet.addAnimation(translateAnimation);
        } else if (!show) {
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1);
            translateAnimation.setDuration(duration);
            animationSet.addAnimation(translateAnimation);

        }
        return animationSet;
    }

    public static TranslateAnimation hidden() {
        // Moves the view from its place up by its own height in 500 ms.
        TranslateAnimation hiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        hiddenAction.setDuration(500);
        return hiddenAction;
    }

    public static TranslateAnimation show() {
        // Mirror of hidden(): starts one height above and drops into place in 500 ms.
        TranslateAnimation showAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        showAction.setDuration(500);
        return showAction;
    }

    /**
     * 设置布局子项展示的动画
     */
    public static LayoutAnimationController getAnimationController(int duration) {

        // Sharing one interpolator, the fade-in and the slide down from one height above run
        // together on each child.
        AnimationSet set = new AnimationSet(true);

        Animation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(duration);
        set.addAnimation(alpha);

        Animation translate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(duration);
        set.addAnimation(translate);

        // The delay 0.2 is a fraction of the child animation's duration, e.g. 500 ms starts each
        // child 100 ms after the previous one in layout order.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.2f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

    public static LayoutAnimationController getAnimControllerDown(Context context, int duration) {
        // Only the duration is overridden; every other property comes from the animation resource.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_down);
        animation.setDuration(duration);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.2f);
        return controller;

    }

    public static LayoutAnimationController getAnimControllerLeft(Context context, int duration) {
        // Like getAnimControllerDown but with the leftward resource; the same 0.2 stagger applies.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.translate_left);
        animation.setDuration(duration);
        LayoutAnimationController controller = new LayoutAnimationController(animation);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        controller.setDelay(0.2f);
        return controller;

    }

    public static ActivityOptionsCompat scaleUpAnimation(View view) {
        // The scale-up starts from a zero-size rectangle at the view's centre, e.g. a 200 by 80
        // view starts at (100, 40) relative to its own top-left.
        int scaleWidth = view.getWidth() / 2;
        int scaleHeight = view.getHeight() / 2;
        return ActivityOptionsCompat.makeScaleUpAnimation(view, scaleWidth, scaleHeight, 0, 0);
    }

    /**
     * 获取设置的平移动画
     *
     * @param open     是否打开
     * @param duration 持续时间
     * @return AnimationSet
     */
    public static Animation setTranslateAnimation(boolean open, int duration) {
        AnimationSet animationSet = new AnimationSet(true);
        if (open) {
            // Absolute pixel offsets, not relative ones: opening slides in from 100 px right of
            // its place, closing moves out 100 px to the right.
            TranslateAnimation translateAnimation =
                    new TranslateAnimation(
                            100.0f,
                            0.0f,
                            0.0f,
                            0.0f);
            translateAnimation.setDuration(duration);
            animationSet.addAnimation(translateAnimation);
        } else if (!open) {
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    0.0f,
                    100.0f,
                    0.0f,
                    0.0f);
            translateAnimation.setDuration(duration);
            animationSet.addAnimation(translateAnimation);
        }
        return animationSet;
    }

    /**
     * 获取设置的透明度动画
     *
     * @param open     是否打开
     * @param duration 持续时间
     * @return AnimationSet
     */
    public static Animation getAlphaAnimation(boolean open, int duration) {

        AnimationSet animationSet = new AnimationSet(true);
        if (open) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f); // 从透明到完全不透明
            //设置动画时间：毫秒为单位
            alphaAnimation.setDuration(duration);
            //添加到动画集中
            animationSet.addAnimation(alphaAnimation);
        } else if (!open) {
            // Fades from opaque to fully transparent over duration milliseconds.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            alphaAnimation.setDuration(duration);
            animationSet.addAnimation(alphaAnimation);

        }
        return animationSet;
    }
}
