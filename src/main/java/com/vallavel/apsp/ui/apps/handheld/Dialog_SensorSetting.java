/*
 * Shows a cancelable list dialog of calibration actions for one of four sensor types and reports
 * the tapped row to a listener. The constructor stores the type and builds the list right away, so
 * the type cannot change after construction. The listener can be set at any time before a tap,
 * because the adapter callback reads it when the tap happens.
 */
package com.vallavel.apsp.ui.apps.handheld;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnChildItemClickListener;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.control.Apps_HandheldSettingAdapter;

public class Dialog_SensorSetting extends AppCompatDialog {

    Apps_HandheldSettingAdapter itemAdapter;
    RecyclerView recyclerView;
    private OnChildItemClickListener onItemClick;
    /**
     * Sensor type from the constructor: 0 selects Oxygen, 1 Ph, 2 Orp and 3 Us. It is also passed
     * back with every click.
     */
    private int which = 0;

    /**
     * Each label array ends with the factory-reset entry, so the reset row's position depends on
     * the type: 1 for Oxygen, 3 for Ph, 2 for Us and 7 for Orp.
     */
    private final String[] Oxygen = new String[]{
            "溶解氧校准",
            "恢复出厂设置"
    };
    private final String[] Ph = new String[]{
            "校准为 4.0",
            "校准为 6.86",
            "校准为 9.18",
            "恢复出厂设置"
    };

    private final String[] Us = new String[]{
            "校准为 1413us",
            "校准为 12880us",
            "恢复出厂设置"
    };
    private final String[] Orp = new String[]{
            "当前温度低于13℃ 222mV校准",
            "当前温度为13~18℃ 222mV校准",
            "当前温度为18~23℃ 222mV校准",
            "当前温度为23~28℃ 222mV校准",
            "当前温度为28~33℃ 222mV校准",
            "当前温度为33~38℃ 222mV校准",
            "当前温度为38℃以上 222mV校准",
            "恢复出厂设置"
    };

    Context context;

    public Dialog_SensorSetting(Context context, int type) {
        super(context, R.style.dialogTheme);
        this.context = context;
        which = type;
        init();
    }

    public void setOnItemClick(OnChildItemClickListener onItemClick){
        this.onItemClick = onItemClick;
    }

    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_default_list);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

        // The id comes from the picture library's R class. The dialog_default_list layout must
        // contain a view with that id, or findViewById returns null and the next line throws.
        recyclerView = (RecyclerView) findViewById(com.luck.picture.lib.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Starting with Oxygen makes any type outside 0–3 fall back to the oxygen list. Case 2
        // maps to Orp and case 3 to Us, which is not the order the arrays are declared in.
        String[] strings = Oxygen;
        switch (which) {
            case 0:
                strings = Oxygen;
                break;
            case 1:
                strings = Ph;
                break;
            case 2:
                strings = Orp;
                break;
            case 3:
                strings = Us;
                break;
        }

        itemAdapter = new Apps_HandheldSettingAdapter(context, strings);
        recyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks made before setOnItemClick is called are dropped. The position is passed
                // along with which, so one listener can tell the sensor types apart.
                if (onItemClick!=null){
                    onItemClick.onItemClick(view,position,which);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
}
