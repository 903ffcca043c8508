/*
 * Runs a confirm-then-wait dialog whose submit button goes through three phases, kept in the
 * isFinish flag and the time counter. addCallBack must be called to wire the buttons, because
 * nothing is clickable before it. The first submit tap calls onStart and starts a once-per-second
 * Handler countdown. When the countdown reaches zero, the button is re-enabled and onComplete
 * fires. The caller then marks the work done with isFinish or isWaitFinish, and the next submit
 * tap calls onFinish and closes the dialog. The setters return this so they can be chained after
 * construction.
 */
package com.vallavel.apsp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;

public class Dialog_WattingDo extends AppCompatDialog implements View.OnClickListener {
    private AppCompatImageView image;
    private TextView content;
    private TextView label;
    private AppCompatButton cancel;
    private AppCompatButton submit;
    /**
     * False means a submit tap starts the countdown. True means a submit tap finishes and
     * dismisses.
     */
    private boolean isFinish = false;
    private String submitText2 = "正在校准...";
    private String submitText3 = "完成";
    private String submitErr = "不能执行校准...";
    /**
     * Countdown seconds. With the default of 60, the button shows counts 60 down to 1 over about
     * 60 seconds before completion.
     */
    private int time = 60;
    public Dialog_WattingDo(Context context) {
        super(context, R.style.dialogTheme);
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_wait_deafult);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        image = findViewById(R.id.image);
        content = findViewById(R.id.content);
        label = findViewById(R.id.label);
        cancel = findViewById(R.id.cancel);
        submit = findViewById(R.id.submit);
    }

    /**
     * Sets the submit text right away, unlike setSubmitText2 and setSubmitText3, which only store
     * text for later phases.
     */
    public Dialog_WattingDo setSubmitText0(String name) {
        submit.setText(name);
        return this;
    }

    public Dialog_WattingDo setSubmitText2(String submitText2) {
        this.submitText2 = submitText2;
        return this;
    }

    public Dialog_WattingDo setSubmitText3(String submitText3) {
        this.submitText3 = submitText3;
        return this;
    }

    public Dialog_WattingDo setSubmitErr(String submitErr) {
        this.submitErr = submitErr;
        return this;
    }

    public Dialog_WattingDo setImageAsGif(String url) {
        Glide.with(image).asGif().load(url).into(image);
        return this;
    }

    public Dialog_WattingDo setImageAsGif(@DrawableRes int url) {
        Glide.with(image).asGif().load(url).into(image);
        return this;
    }

    public Dialog_WattingDo setImage(String url) {
        Glide.with(image).load(url).into(image);
        return this;
    }

    public Dialog_WattingDo setImage(@DrawableRes int url) {
        Glide.with(image).load(url).into(image);
        return this;
    }

    public Dialog_WattingDo setInfo(String content) {
        this.content.setText(content);
        return this;
    }

    public Dialog_WattingDo setInfo(@StringRes int content) {
        this.content.setText(content);
        return this;
    }

    public Dialog_WattingDo setLabel(String label) {
        this.label.setText(label);
        return this;
    }

    public Dialog_WattingDo setLabel(@StringRes int label) {
        this.label.setText(label);
        return this;
    }

    public Dialog_WattingDo setTime(int time) {
        // A negative value is clamped to 0, so the first tick goes straight to completion and
        // onComplete runs on the first message.
        if (time < 0) time = 0;
        this.time = time;
        return this;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The check comes before the decrement, so a start value of 3 shows 3, 2, 1 and
                // completes on the fourth message, about 3 seconds after the tap.
                if (time > 0) {
                    submit.setText("确认等待 (" + time + ")");
                    submit.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                    submit.setBackgroundResource(R.drawable.button_submit_enabled);
                    submit.setEnabled(false);
                    time--;
                    sendEmptyMessageDelayed(1, 1000);
                } else {
                    submit.setText(submitText2);
                    submit.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    submit.setBackgroundResource(R.drawable.button_submit_blue);
                    submit.setEnabled(true);
                    // The countdown only starts when waitCallBack was non-null at tap time, so
                    // this call has a listener. If isFinish is not called, a later tap restarts
                    // with time already at 0, and onComplete runs again at once.
                    waitCallBack.onComplete(Dialog_WattingDo.this);
                }
            }
        }
    };

    /**
     * Switches the dialog to its done state: a new image and message, the stored finish text, and
     * no cancel button. After this, the next submit tap ends the dialog.
     */
    public void isFinish(String text) {
        image.setImageResource(R.drawable.ic_weixiao);
        content.setText(text);
        submit.setText(submitText3);
        cancel.setVisibility(View.GONE);
        isFinish = true;
        submit.setEnabled(true);
    }

    public void isFinish(@StringRes int text) {
        image.setImageResource(R.drawable.ic_weixiao);
        content.setText(text);
        submit.setText(submitText3);
        cancel.setVisibility(View.GONE);
        isFinish = true;
        submit.setEnabled(true);
    }

    /**
     * A lighter done state that only relabels submit and leaves the image, message and cancel
     * button unchanged.
     */
    public void isWaitFinish(String text) {
        submit.setText(text);
        isFinish = true;
        submit.setEnabled(true);
    }

    public void isWaitFinish(@StringRes int text) {
        submit.setText(text);
        isFinish = true;
        submit.setEnabled(true);
    }

    @Override
    public void dismiss() {
        // Removing pending tick messages stops the countdown from touching views or calling
        // onComplete after the dialog closes.
        handler.removeMessages(1);
        super.dismiss();
    }

    private WaitCallBack waitCallBack;

    /**
     * This is the only place the button listeners are set. Passing null still wires them, and a
     * submit tap then shows submitErr and disables the button.
     */
    public Dialog_WattingDo addCallBack(WaitCallBack waitCallBack) {
        this.waitCallBack = waitCallBack;
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.submit:
                if (!isFinish) {
                    if (waitCallBack != null) {
                        waitCallBack.onStart(this);
                        // Disabling the button stops a second tap from queuing a second chain of
                        // tick messages that would decrement time twice per second.
                        submit.setEnabled(false);
                        //模拟等待...
                        handler.sendEmptyMessage(1);
                    } else {
                        submit.setText(submitErr);
                        submit.setEnabled(false);
                    }
                } else {
                    if (waitCallBack != null) {
                        waitCallBack.onFinish(this);
                    }
                    dismiss();
                }
                break;
        }
    }

    public interface WaitCallBack {
        void onStart(Dialog_WattingDo dialog);

        void onFinish(Dialog_WattingDo dialog);

        void onComplete(Dialog_WattingDo dialog);
    }
}
