/*
 * Shows three choices and a cancel button, reports the chosen one to a listener as position 0, 1
 * or 2 together with the dialog, and then closes. Click handlers are attached only in
 * setOnItemClick, so before it is called taps on the rows do nothing, while a tap outside still
 * closes the dialog. Every handled click ends in dismiss, whatever the listener does.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.apsp.R;

//离线工具Dialog
public class Dialog_OfflineTools extends AppCompatDialog implements View.OnClickListener {
    LinearLayout fromScy;
    LinearLayout fromFxy;
    LinearLayout fromOther;
    TextView cancel;
    private OnItemClick onItemClick;
    /**
     * Attaches the handlers for all four views here; this works because the constructor has
     * already run init and looked up the views.
     */
    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
        this.fromScy.setOnClickListener(this);
        this.fromFxy.setOnClickListener(this);
        this.fromOther.setOnClickListener(this);
        this.cancel.setOnClickListener(this);
    }
    public Dialog_OfflineTools(Context context) {
        super(context, R.style.dialogTheme);
        init();
    }
    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_testtoolselect);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.fromScy = (LinearLayout) findViewById(R.id.fromScy);
        this.fromFxy = (LinearLayout) findViewById(R.id.fromFxy);
        this.fromOther = (LinearLayout) findViewById(R.id.fromOther);
        this.cancel = (TextView) findViewById(R.id.cancel);
    }
    @Override
    public void onClick(View v) {
        if (onItemClick != null) {
            switch (v.getId()) {
                // Cancel reports nothing and falls through to the shared dismiss below.
                case R.id.cancel:
                    break;
                case R.id.fromFxy:
                    // Positions follow this mapping: fromScy is 0, fromFxy is 1, fromOther is 2.
                    onItemClick.switchPosition(this, 1);
                    break;
                case R.id.fromOther:
                    onItemClick.switchPosition(this, 2);
                    break;
                case R.id.fromScy:
                    onItemClick.switchPosition(this, 0);
                    break;
            }
        }
        // Runs after the listener returns, so the dialog closes even if the listener opened
        // something else from it.
        dismiss();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    public interface OnItemClick {
        void switchPosition(Dialog_OfflineTools dialog, int position);
    }
}
