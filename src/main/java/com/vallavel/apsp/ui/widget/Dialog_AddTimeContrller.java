/*
 * Collects a start and a stop time as hour and minute in four fields, checks their ranges and
 * passes them to the listener as a list of four integers. Typing two characters into an hour field
 * moves focus to its minute field. On submit, an empty field or an out-of-range value is shown in
 * a new Dialog_Loading and the form stays open. Valid values go to the listener in the order start
 * hour, start minute, stop hour, stop minute, and then the dialog closes.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavel.apsp.R;

import java.util.ArrayList;
import java.util.List;

// 定时控制
public class Dialog_AddTimeContrller extends AppCompatDialog {

    private OnSubmitListener onSubmitListener;

    private Dialog_Loading dialog;
    private TextView btnCancel, btnSubmit;
    /**
     * Start and stop hour and minute inputs, read only when submit is pressed.
     */
    private EditText tvStartHour, tvStartMinute, tvStopHour, tvStopMinute;  //开始,结束时分
    private Context context;

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public Dialog_AddTimeContrller(Context context) {
        super(context, R.style.dialogTheme);
        this.context = context;
        init();
    }

    /**
     * Only delegates to the superclass; the Nullable mark is the one change, and init still calls
     * setWindowAnimations on it directly.
     */
    @Nullable
    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    private void init() {
        // Tapping outside closes the dialog without notifying the listener, the same as the cancel
        // button.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_select_devtimectrl);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        tvStartHour = (EditText) findViewById(R.id.tvStartHour);
        tvStartMinute = (EditText) findViewById(R.id.tvStartMinute);
        tvStopHour = (EditText) findViewById(R.id.tvStopHour);
        tvStopMinute = (EditText) findViewById(R.id.tvStopMinute);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvStartHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Two characters fill an hour field, so "08" moves focus to the start minute; the
                // minute fields have no such watcher.
                if (editable.length() >= 2) {
                    tvStartHour.clearFocus();
                    tvStartMinute.requestFocus();
                }
            }
        });
        tvStopHour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same auto-advance for the stop time: a two-character hour hands focus to the
                // stop minute.
                if (editable.length() >= 2) {
                    tvStopHour.clearFocus();
                    tvStopMinute.requestFocus();
                }
            }
        });

        btnSubmit = (TextView) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new loading dialog is made on every submit, but it is shown only when a check
                // fails.
                dialog = new Dialog_Loading(context);
                // Any one empty field stops the submit with a "fill in all" message for 1200 ms.
                if (TextUtils.isEmpty(tvStartHour.getText()) || TextUtils.isEmpty(tvStartMinute.getText())
                        || TextUtils.isEmpty(tvStopHour.getText()) || TextUtils.isEmpty(tvStopMinute.getText())) {
                    dialog.show();
                    dialog.onFail("请填写完整", 1200);
                    return;
                }
                // The text is parsed as a whole integer, so "7" and "07" both give 7.
                int hourStart = Integer.valueOf(tvStartHour.getText().toString());
                int minuteStart = Integer.valueOf(tvStartMinute.getText().toString());
                int hourStop = Integer.valueOf(tvStopHour.getText().toString());
                int minuteStop = Integer.valueOf(tvStopMinute.getText().toString());
                // Only upper bounds are checked: 24 is rejected and 23 accepted, and a start later
                // than the stop, such as 22:00 to 06:00, passes unchanged.
                if (hourStart > 23 || hourStop > 23) {
                    dialog.show();
                    dialog.onFail("\"时\"取值0->23以内", 2000);
                    return;
                }
                if (minuteStart > 59 || minuteStop > 59) {
                    dialog.show();
                    dialog.onFail("\"分\"取值0->59以内", 2000);
                    return;
                }
                // The receiver depends on this fixed order: start hour, start minute, stop hour,
                // stop minute.
                List<Integer> data = new ArrayList<>();
                data.add(hourStart);
                data.add(minuteStart);
                data.add(hourStop);
                data.add(minuteStop);
                // With no listener set, valid input just closes the dialog.
                if (onSubmitListener != null)
                    onSubmitListener.onSubMit(data);
                dismiss();
            }

        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnSubmitListener {
        void onSubMit(List<Integer> data);
    }
}
