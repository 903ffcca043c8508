/*
 * Builds a horizontal row of equal-weight text tabs from a list of titles, where exactly one tab
 * shows as selected. Each add call rebuilds every tab and resets the selection to the first tab. A
 * tap reads the tab's stored index, restyles the row and reports that index to the listener.
 * setCheck restyles the row without notifying the listener.
 */
package com.vallavel.apsp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.apsp.R;

import java.util.ArrayList;
import java.util.List;

public class MyTestView extends LinearLayout implements View.OnClickListener {
    private List<String> titles = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private int select =0;
    private int textSize =14;
    private Context context;
    public MyTestView(Context context) {
        super(context);
        this.context=context;
        init();
    }
    public MyTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        init();
    }

    public MyTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    private OnItemChangeListener onItemChangeListener;

    private void init() {
    }

    public void add(String title){
        titles.add(title);
        showItems();
    }

    public void add(@StringRes int title){
        titles.add(context.getString(title));
        showItems();
    }

    /**
     * The given list becomes the backing list itself, so a later add(String) appends into the
     * caller's list.
     */
    public void add(List<String> titles){
        this.titles=titles;
        showItems();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void showItems() {
        // Rebuilding from scratch keeps textViews, the child views and the tag indices in step
        // with titles.
        removeAllViews();
        textViews.removeAll(textViews);
        select =0;
        for(int i=0;i<titles.size();i++){
            String title=titles.get(i);
            TextView textView =new TextView(context);
            // The view is added before its layout params are read, because the LinearLayout
            // supplies params only on addView. Reading them earlier would give null.
            addView(textView);
            textView.setPadding(60,25,60,25);
            textView.setText(title);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(textSize);
            textView.setSingleLine(true);
            // The tag holds the tab's index, which onClick unboxes as the selected position.
            textView.setTag(i);
            textView.setOnClickListener(this);
            LinearLayout.LayoutParams params = (LayoutParams) textView.getLayoutParams();
            params.width= LayoutParams.MATCH_PARENT;
            params.height= LayoutParams.WRAP_CONTENT;
            params.weight=1;
            textViews.add(textView);
        }
        // With no titles the styling step is skipped, since setBackgroud reads index 0.
        if (textViews.size()>0){
            setBackgroud(0);
        }
    }
    public int getItemCount(){
        return textViews.size();
    }

    public void setCheck(int i){
        setBackgroud(i);
    }
    /**
     * First resets every tab to enabled, black and white-shaped, with rounded ends only on the
     * outer tabs. It then gives the checked tab the matching blue shape and white text. For
     * example, with three tabs and check 1, the first keeps bg_gcsl_white, the middle gets
     * bg_gs_blue and the last keeps bg_gcsr_white. An index outside 0 to size-1 throws when
     * textViews.get(check) is called.
     */
    private void setBackgroud(int check){
        for(TextView textView:textViews){
            textView.setEnabled(true);
            textView.setTextColor(Color.BLACK);
        }
        // The selected tab is disabled, so tapping it again fires no click.
        textViews.get(check).setEnabled(false);
        if (textViews.size()==1){
            textViews.get(0).setBackgroundResource(R.drawable.bg_gcs_white_1_15);
        }else {
            textViews.get(0).setBackgroundResource(R.drawable.bg_gcsl_white_1_15);
            for (int i =1;i<textViews.size()-1;i++) {
                textViews.get(i).setBackgroundResource(R.drawable.bg_gs_white_1);
            }
            textViews.get(textViews.size() - 1).setBackgroundResource(R.drawable.bg_gcsr_white_1_15);
        }

        if (check==0){
            if (textViews.size()==1) {
                textViews.get(0).setBackgroundResource(R.drawable.bg_gcs_blue_1_15);
            } else {
                textViews.get(0).setBackgroundResource(R.drawable.bg_gcsl_blue_1_15);
            }
            textViews.get(0).setTextColor(Color.WHITE);
        }else if (check==textViews.size()-1){
            textViews.get(textViews.size()-1).setBackgroundResource(R.drawable.bg_gcsr_blue_1_15);
            textViews.get(textViews.size()-1).setTextColor(Color.WHITE);
        }else {
            textViews.get(check).setBackgroundResource(R.drawable.bg_gs_blue_1);
            textViews.get(check).setTextColor(Color.WHITE);
        }

    }
    @Override
    public void onClick(View v) {
        select=(int)v.getTag();
        setBackgroud(select);
        if (onItemChangeListener!=null){
            onItemChangeListener.onChange(select);
        }
    }
    public interface OnItemChangeListener{
        void onChange(int select);
    }
}
