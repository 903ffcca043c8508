/*
 * Feeds sensor names to a Spinner from a list swapped in with setDataBeanList, which triggers a
 * redraw. Rows reuse convertView and keep their TextView in a tag holder, so the view lookup runs
 * only when a row is first inflated.
 */
package com.vallavel.apsp.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.ControllerThresholdModel;

import java.util.ArrayList;
import java.util.List;

public class Control_SensorsSpinnerAdapter extends BaseAdapter {
    private List<ControllerThresholdModel.ResultDataBean.SensorListBean> dataBeanList = new ArrayList<>();

    /**
     * The list is kept by reference and must not be null, since getCount calls size on it.
     */
    public void setDataBeanList(List<ControllerThresholdModel.ResultDataBean.SensorListBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows its place in the list, not the sensor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_control_sensors_spinner, parent, false);
            hodler.mTextView = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(hodler);
        } else {
            hodler = ((ViewHodler) convertView.getTag());
        }
        hodler.mTextView.setText(dataBeanList.get(position).getSensorName());
        return convertView;
    }

    /**
     * Caches the label view once per inflated row.
     */
    private static class ViewHodler {
        TextView mTextView;
    }
}
