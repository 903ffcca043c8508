/*
 * Dialog with two wheel pickers, for the hour and the minute, whose labels are zero-padded
 * two-digit strings. onCreate builds and styles both wheels, and their selection listeners store
 * the chosen labels in selectHour and selectMinute. The confirm button passes those labels to
 * OnTimeListener. In end-time mode the hours start at stTime, and while the first hour is selected
 * the minutes start at etTime, so no time before stTime:etTime can be picked. Otherwise the whole
 * day is offered, and etTime only sets which minute is preselected.
 */
package com.vallavel.apsp.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.apsp.R;

import java.util.ArrayList;
import java.util.List;

public class MyTimePickerDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LinearLayout view_child;
	private TextView btn_sure, btn_cancel;
	private CycleWheelView cycleWheelView1, cycleWheelView2;
	private TextView tv_title;
	private String title;

    /**
     * Defaults used by the two-argument constructor. That constructor leaves isEndTime false, so
     * 12 goes unused and 30 becomes the preselected minute.
     */
    private int stTime = 12, etTime = 30;

    private boolean isEndTime = false;

	public MyTimePickerDialog(Context context, String title) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.title = title;
	}

	public MyTimePickerDialog(Context context, String title, int stTime, int etTime, boolean isEndTime) {
		super(context, R.style.ShareDialog);
		this.isEndTime = isEndTime;
		this.context = context;
		this.title = title;
		this.stTime = stTime;
		this.etTime = etTime;
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnTimeListener {
		void onClick(MyTimePickerDialog dialog, String selectHour, String selectMinute);
	}

    private String selectHour, selectMinute;
	
	private OnTimeListener onTimeListener;

	public void setonTimeListener(OnTimeListener onTimeListener) {
		this.onTimeListener = onTimeListener;
	}

	@Override
	public void onClick(View v) {
		// Confirm does not dismiss the dialog; the listener receives the dialog and must close it
		// itself. A click on view_child is ignored, and any other view, such as the cancel button,
		// dismisses.
		if (v == btn_sure) {
			if (onTimeListener != null) {
				onTimeListener.onClick(this, selectHour, selectMinute);
			}
		} else if (v == view_child) {
			return;
		} else {
			MyTimePickerDialog.this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_timepicker_dialog);
		btn_sure = findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		btn_cancel = findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		view_child = findViewById(R.id.view_child);

		tv_title = findViewById(R.id.tv_title);
		tv_title.setText(title);

		cycleWheelView1 = findViewById(R.id.cycleWheelView1);
		List<String> hours = new ArrayList<>();

		// Shadows the field. In normal mode the hours start at 0. Values below 10 get a leading
		// zero, so 7 becomes "07".
		int stTime = isEndTime ? this.stTime : 0;
		for (int i = stTime; i < 24; i++) {
			if (i < 10) {
				hours.add("0" + i);
			} else {
				hours.add(i + "");
			}
		}

		cycleWheelView1.setLabels(hours);
		setPickerViewAfterSetLabels(cycleWheelView1);
		cycleWheelView1.setSelection(0);
		cycleWheelView1.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				LoggerUtil.d("test", label);
				selectHour = label;
				// Rebuilds the minute list on every hour change: the first hour keeps the etTime
				// floor and later hours get 00 to 59. With stTime 14 and etTime 45, picking "14"
				// lists "45" to "59" and selects index 0 ("45"). Picking "15" lists "00" to "59"
				// and selects index 45, which is "45" because that list starts at 0.
				if (isEndTime) {
					List<String> minutes = new ArrayList<>();
					int stTime = position == 0 ? etTime : 0;
					for (int i = stTime; i < 60; i++) {
						if (i < 10) {
							minutes.add("0" + i);
						} else {
							minutes.add(i + "");
						}
					}
					cycleWheelView2.setLabels(minutes);
					cycleWheelView2.setSelection(position != 0 ? etTime : 0);
				}

			}
		});

		cycleWheelView2 = findViewById(R.id.cycleWheelView2);
		List<String> minutes = new ArrayList<>();
		// In normal mode the list starts at 0, so index etTime holds minute etTime; in end-time
		// mode index 0 already holds etTime.
		int stTime1 = isEndTime ? etTime : 0;
		for (int i = stTime1; i < 60; i++) {
			if (i < 10) {
				minutes.add("0" + i);
			} else {
				minutes.add(i + "");
			}
		}
		cycleWheelView2.setLabels(minutes);
		setPickerViewAfterSetLabels(cycleWheelView2);
		if (isEndTime) {
			cycleWheelView2.setSelection(0);
		} else {
			cycleWheelView2.setSelection(etTime);
		}
		cycleWheelView2.setOnWheelItemSelectedListener(new CycleWheelView.WheelItemSelectedListener() {
			@Override
			public void onItemSelected(int position, String label) {
				LoggerUtil.d("test", label);
				selectMinute = label;
			}
		});
	}

	/**
	 * Shared styling, applied after each setLabels call: three visible rows, no wrap-around,
	 * labels fading toward the edges, a white background, and blue labels that turn red when
	 * selected. A CycleWheelViewException from setWheelSize is only printed, and the styling
	 * continues.
	 */
	private void setPickerViewAfterSetLabels(CycleWheelView cycleWheelView) {
		try {
			cycleWheelView.setWheelSize(3);
		} catch (CycleWheelView.CycleWheelViewException e) {
			e.printStackTrace();
		}
		cycleWheelView.setCycleEnable(false);
		cycleWheelView.setAlphaGradual(0.6f);
		cycleWheelView.setDivider(Color.parseColor("#abcdef"), 2);
		cycleWheelView.setSolid(Color.WHITE, Color.WHITE);
		cycleWheelView.setLabelColor(Color.BLUE);
		cycleWheelView.setLabelSelectColor(Color.RED);
	}
}
