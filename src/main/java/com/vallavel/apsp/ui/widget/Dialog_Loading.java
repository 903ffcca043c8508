/*
 * A dialog that cannot be cancelled and switches between two panes: a spinner with a label for
 * loading, and an icon with a label for a result. onLoading shows the loading pane and, when given
 * a time above zero, posts a timeout that turns it into a "wait timed out" failure if nothing else
 * has finished it. onComplete and onFail show the result pane and post runnableForLoading, which
 * dismisses the dialog after the given delay and then runs the stored OnFinish. Each public method
 * replaces the stored OnFinish, so only the callback given to the last call runs. dismiss removes
 * both pending runnables.
 */
package com.vallavel.apsp.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.wang.avi.AVLoadingIndicatorView;

/*
 *
 * 自定义加载提示框
 */
public class Dialog_Loading extends AppCompatDialog {
    AVLoadingIndicatorView animeViewLoding;
    TextView labelLoding;
    LinearLayout loding;
    AppCompatImageView animeViewComplete;
    TextView labelComplete;
    LinearLayout complete;
    //创建一个handler执行完成后的回调和失败超时
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    //记录加载超时是否生效 为true超时后执行失败 为false不执行
    private boolean stop = false;
    //加载超时时 (stop为true时 执行onFail())
    private Runnable runnableForFail = new Runnable() {
        @Override
        public void run() {
            if (stop) {
                stop = false;
                // The timeout becomes an ordinary failure: the dialog closes 1500 ms later and
                // runs any OnFinish given to onLoading.
                fail("等待超时", 1500);
            }
        }
    };
    //当调用了onComplete() onFail()方法时 (全部执行dismiss()及其余操作)
    private Runnable runnableForLoading = new Runnable() {
        @Override
        public void run() {
            // Dismiss runs before the callback, and it runs even when super.dismiss is skipped, so
            // OnFinish still fires then.
            dismiss();
            delayedDoing();
        }
    };
    //完成后的回调
    private OnFinish onFinish;
    /**
     * @param context the context
     */
    public Dialog_Loading(Context context) {
        super(context, R.style.dialogTheme);
        init();
    }
    /**
     * 初始化
     */
    private void init() {
        // Back cannot close it; it closes only through the posted runnable or an explicit dismiss.
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
        if (getWindow() != null)
            getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.animeViewLoding = (AVLoadingIndicatorView) findViewById(R.id.animeView_loding);
        this.labelLoding = (TextView) findViewById(R.id.label_loding);
        this.loding = (LinearLayout) findViewById(R.id.loding);
        this.animeViewComplete = (AppCompatImageView) findViewById(R.id.animeView_complete);
        this.labelComplete = (TextView) findViewById(R.id.label_complete);
        this.complete = (LinearLayout) findViewById(R.id.complete);
    }
    //[完成]
    public Dialog_Loading onComplete(String s, int time) {
        // Clears any OnFinish left by an earlier call, so nothing runs after this result closes.
        this.onFinish = null;
        complete(s, time);
        return this;
    }
    //执行完成语句
    private void complete(String s, int time) {
        // Example: after onLoading("x", 10000), an onComplete("ok", 1500) at 2 s clears stop, so
        // the 10 s timeout is void, and the dialog closes at 3.5 s.
        this.stop = false;
        //关停动画
        stopAnim();
        //改变布局
        this.loding.setVisibility(View.GONE);
        this.complete.setVisibility(View.VISIBLE);
        //开始动画
        this.animeViewComplete.setImageResource(R.drawable.icon_complete);
        this.labelComplete.setText(s);
        //进入超时 当超时 当前窗口会自动解除锁定
        handler.postDelayed(runnableForLoading, time);
    }
    //[停止]
    private void stopAnim() {
        //关停动画
        animeViewLoding.smoothToHide();
    }
    //完成后的行动 请在此处写
    private void delayedDoing() {
        if (onFinish != null)
            onFinish.onFinish();
    }

    public Dialog_Loading onComplete(String s, int time, OnFinish onFinsh) {
        this.onFinish = onFinsh;
        // The stored callback runs only after the success message has shown for the given time.
        this.stop = false;
        complete(s, time);
        return this;
    }

    public Dialog_Loading onFail(String s, int time, OnFinish onFinish) {
        this.onFinish = onFinish;
        fail(s, time);
        return this;
    }

    //执行Fail语句
    private void fail(String s, int time) {
        this.stop = false;
        stopAnim();
        // Besides hiding the spinner like complete, this clears any view animation on it before
        // showing the failure icon.
        animeViewLoding.clearAnimation();
        //改变布局
        this.loding.setVisibility(View.GONE);
        this.complete.setVisibility(View.VISIBLE);
        //开始动画
        this.animeViewComplete.setImageResource(R.drawable.icon_fail);
        this.labelComplete.setText(s);
        //进入超时 当超时 当前窗口会自动解除锁定
        handler.postDelayed(runnableForLoading, time);
    }

    //[加载]
    public Dialog_Loading onLoading(String s) {
        this.onFinish = null;
        // A time of 0 posts no timeout, so this loading pane stays until a result or a dismiss.
        londing(s, 0);
        return this;
    }

    //执行加载
    private void londing(String s, int time) {
        //开始动画[默认为播放转圈圈]
        startAnim();
        //改变布局
        this.loding.setVisibility(View.VISIBLE);
        this.complete.setVisibility(View.GONE);
        this.labelLoding.setText(s);
        // The timeout is armed only for a positive time; 0 or a negative time means wait with no
        // limit.
        if (time > 0)
            handler.postDelayed(runnableForFail, time);
    }
    //[开始动画]
    private void startAnim() {
        animeViewLoding.smoothToShow();
    }

    public Dialog_Loading onFail(String s, int time) {
        this.onFinish = null;
        fail(s, time);
        return this;
    }

    public Dialog_Loading onLoading(String s, int time) {
        this.onFinish = null;
        // The timeout can act only while stop is true, so it is set before londing posts it.
        this.stop = true;
        londing(s, time);
        return this;
    }

    public Dialog_Loading onLoading(String s, int time, OnFinish onFinish) {
        this.onFinish = onFinish;
        this.stop = true;
        londing(s, time);
        return this;
    }

    @Override
    public void dismiss() {
        // Removing both runnables keeps a queued timeout or delayed close from running after the
        // dialog is gone.
        handler.removeCallbacks(runnableForFail);
        handler.removeCallbacks(runnableForLoading);
        if (isShowing()) {
            // The dialog's context is expected to be a ContextWrapper around the Activity; the
            // window is closed only while that Activity is not finishing or destroyed, and any
            // other base context closes it directly.
            Context context = ((ContextWrapper) getContext()).getBaseContext();
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }
        }

    }

    public interface OnFinish {
        void onFinish();
    }
}
