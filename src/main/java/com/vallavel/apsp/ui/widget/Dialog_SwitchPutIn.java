/*
 * Shows a dialog holding a four-column grid of six labelled icons, built from two parallel arrays,
 * and hands each tap to an outside listener. The constructor fills the grid right away in init().
 * A click travels from the adapter's own listener to the one given to setOnItemClick, and only if
 * that listener is non-null. The dialog treats every entry the same and decides nothing about what
 * a tap means.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.control.Apps_ArcherivesItemAdapter;
import com.vallavel.apsp.entity.other.DefaultGridItems;

import java.util.ArrayList;
import java.util.List;

public class Dialog_SwitchPutIn extends AppCompatDialog {
    /**
     * Labels and icons are paired by index, so srcList must be at least as long as titleList,
     * because the loop in init reads srcList[i] for each title index.
     */
    private String titleList[]= {"幼苗投入","药剂投入","饲料投入","肥料投入","其他投入","取消"};
    private int srcList[]= {R.drawable.ic_archives_sapling,R.drawable.ic_archives_drug,R.drawable.ic_archives_raise,R.drawable.ic_archives_feiliao,R.drawable.ic_archives_other,R.drawable.ic_cancel};
    TextView tv_title;
    RecyclerView recyclerView;
    Context context;
    Apps_ArcherivesItemAdapter itemAdapter;
    public Dialog_SwitchPutIn(Context context) { super(context, R.style.dialogTheme) ;this.context=context; init();}
    private OnItemClickListener onItemClick;
    public void setOnItemClick(OnItemClickListener onItemClick) { this.onItemClick = onItemClick;}
    private void init() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_default_list);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        tv_title=findViewById(R.id.tv_title);
        recyclerView=findViewById(com.luck.picture.lib.R.id.recyclerView);
        // With four columns the six entries wrap into a row of four followed by a row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(context,4));
        tv_title.setText("选择投入类别");

        List<DefaultGridItems> list=new ArrayList<>();
        for (int i=0;i<titleList.length;i++){
            DefaultGridItems items=new DefaultGridItems();
            items.setName(titleList[i]);
            items.setRes(srcList[i]);
            list.add(items);
        }
        itemAdapter=new Apps_ArcherivesItemAdapter(context,list);
        recyclerView.setAdapter(itemAdapter);
        // Passes on the tapped position (0 to 5, in array order) unchanged. The dialog never
        // closes itself here, not even for the last entry with the cancel icon, so the listener
        // must call dismiss when it should close.
        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (onItemClick!=null){
                    onItemClick.onItemClick(view,position);
                }
            }
        });

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
