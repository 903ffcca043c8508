/*
 * Dialog built from a layout holding a title, a message and two buttons, whose views are looked up
 * once in the constructor. Setters return this so calls can be chained before show(). Each button
 * runs its own listener first, then dismisses, so a listener passed to setOnDismiss runs after it.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallavel.apsp.R;

/**
 * Prompt with a title, a message, OK and cancel. Either button runs its listener, if any, then
 * dismisses.
 */
public class Dialog_ShowText extends AppCompatDialog {
    private TextView label;
    private TextView message;
    private Button submit;
    private Button cancel;
    private OnCompleteClickListener onCompleteClick;
    private OnCompleteClickListener onCancelClick;

    public Dialog_ShowText(Context context) {
        super(context, R.style.dialogTheme);
        setContentView(R.layout.dialog_show_text);
        // Views are looked up after setContentView; each id must exist in dialog_show_text or the
        // later setters fail on null.
        label = findViewById(R.id.label);
        message = findViewById(R.id.message);
        submit = findViewById(R.id.submit);
        cancel = findViewById(R.id.cancel);
        submit.setOnClickListener(v -> {
            // The listener runs before dismiss(), while the dialog's views still hold their text.
            if (onCompleteClick != null) onCompleteClick.complete();
            dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (onCancelClick != null) onCancelClick.complete();
            dismiss();
        });
    }

    public String getLabel() {
        return label.getText().toString();
    }

    public Dialog_ShowText setLabel(String label) {
        this.label.setText(label);
        return this;
    }

    public String getMessage() {
        return message.getText().toString();
    }

    public Dialog_ShowText setMessage(String message) {
        this.message.setText(message);
        return this;
    }

    /**
     * Text of the OK button.
     */
    public Dialog_ShowText setCompleteText(String text) {
        submit.setText(text);
        return this;
    }

    /**
     * Only the OK button is shown.
     */
    public Dialog_ShowText setOnceButtonMode() {
        // GONE also frees the space the button took.
        cancel.setVisibility(View.GONE);
        return this;
    }

    public Dialog_ShowText setOnCompleteClick(OnCompleteClickListener listener) {
        onCompleteClick = listener;
        return this;
    }

    public Dialog_ShowText setOnCancelClick(OnCompleteClickListener listener) {
        // The cancel button uses the same listener interface as OK.
        onCancelClick = listener;
        return this;
    }

    public Dialog_ShowText setOnDismiss(OnDismissListener listener) {
        // The dismiss listener fires on any dismissal, including those after either button.
        setOnDismissListener(listener);
        return this;
    }

    public interface OnCompleteClickListener {
        void complete();
    }
}
