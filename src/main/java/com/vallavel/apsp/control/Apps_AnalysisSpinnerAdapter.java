/*
 * Backs a Spinner with sensor types, and each row shows the type name and a picture loaded from
 * ApiUrl.BASE plus its picPath. It uses the classic view-holder pattern: the passed-in view is
 * reused and its two child views are cached in a tag. setDataBeanList swaps the whole list and
 * tells the spinner to refresh.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.AnalysisSensorModel;
import com.vallavel.apsp.tools.GlideTools;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     des  : 数据分析界面的 spinner
 * </pre>
 */
public class Apps_AnalysisSpinnerAdapter extends BaseAdapter {
    private List<AnalysisSensorModel.ResultDataBean> dataBeanList;

    public Apps_AnalysisSpinnerAdapter() {
        this.dataBeanList = new ArrayList<>();
    }

    public void setDataBeanList(List<AnalysisSensorModel.ResultDataBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler hodler;
        // A null view means there is nothing to recycle, so the row is inflated, its children are
        // looked up once and they are stored in the tag. Otherwise the cached ViewHodler is read
        // back from the tag.
        if (view == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_apps_analyzer_spinner, null);
            hodler.mTextView = view.findViewById(R.id.label);
            hodler.imageView = view.findViewById(R.id.image);
            view.setTag(hodler);
        } else
            hodler = (ViewHodler) view.getTag();

        hodler.mTextView.setText(dataBeanList.get(i).getTypeName());
        // The image is reloaded on every call, including for recycled rows, so Glide replaces any
        // earlier picture in that view.
        Glide.with(viewGroup.getContext())
                .load(ApiUrl.BASE + dataBeanList.get(i).getPicPath())
                .apply(GlideTools.initOptions(R.drawable.pic_nopic_not))
                .thumbnail(0.85f)
                .into(hodler.imageView);
        return view;
    }

    /**
     * Holds the row's two child views so findViewById runs only once per inflated row.
     */
    private static class ViewHodler {
        TextView mTextView;
        AppCompatImageView imageView;
    }
}
