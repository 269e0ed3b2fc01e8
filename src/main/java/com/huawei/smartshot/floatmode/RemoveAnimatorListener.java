/*
 * Links the slide-out animation to the window's lifetime. At start it turns dragging off and sets
 * a timed fallback removal. At end it requests the removal at once and turns dragging back on.
 */
package com.huawei.smartshot.floatmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.huawei.screenshot.utils.ScreenshotLog;

/**
 * @Description：移除动画
 */
class RemoveAnimatorListener extends AnimatorListenerAdapter {
    final FloatView floatView;

    RemoveAnimatorListener(FloatView floatView) {
        this.floatView = floatView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Clearing first leaves a single pending removal timer, even if one was queued earlier.
        ScreenshotLog.info(FloatView.TAG, "FloatView remove animation start");
        // 防止动画长时间执行，设置新的超时延时
        floatView.mHandler.removeMessages(FloatView.MSG_REMOVE_VIEW);
        floatView.mHandler.sendEmptyMessageDelayed(FloatView.MSG_REMOVE_VIEW, FloatView.HIDE_VIEW_DELAY);

        // 动画执行期间不响应拖拽操作
        floatView.setDragMode(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ScreenshotLog.info(FloatView.TAG, "FloatView remove animation end");
        // Also runs after cancel(), as in FloatView.show, which clears this message right away.
        floatView.mHandler.sendEmptyMessage(FloatView.MSG_REMOVE_VIEW);

        // 恢复拖拽模式为默认
        floatView.setDragMode(true);
    }
}
