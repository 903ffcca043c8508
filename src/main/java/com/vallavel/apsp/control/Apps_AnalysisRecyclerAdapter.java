/*
 * Fills a small RecyclerView with a random number of rows, from one to three. Each row pairs a
 * fixed label with a fixed percentage string from two parallel arrays, and no outside data is
 * used.
 */
package com.vallavel.apsp.control;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.holder.Apps_AnalysisRecyclerHolder;

/**
 * <pre>
 *     des  : analysis主页的单条 recycler 适配器
 * </pre>
 */
public class Apps_AnalysisRecyclerAdapter extends RecyclerView.Adapter<Apps_AnalysisRecyclerHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private int count = 5;
    private String[] labels = {"亚硝酸盐", "硝酸盐", "氨氮"};
    private String[] values = {"22.0%", "21.03%", "3.41%"};

    public Apps_AnalysisRecyclerAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Replaces the initial 5 with a value from 1 to 3. Math.random() is in [0,1), so
        // multiplying by 3 and truncating gives 0 to 2, and then 1 is added; e.g. 0.7 gives 2.1,
        // then 2, then 3.
        count = (int) (Math.random() * 3) + 1;
    }

    @Override
    public int getItemCount() {
        return count == 0 ? 1 : count;
    }

    @Override
    public Apps_AnalysisRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_apps_analysis_recycler, viewGroup, false);

        return new Apps_AnalysisRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(Apps_AnalysisRecyclerHolder holder, int i) {
        // i is below count, which is at most 3, so it stays within the three entries of labels and
        // values.
        holder.title.setText(labels[i]);
        holder.value.setText(values[i]);
    }
}
