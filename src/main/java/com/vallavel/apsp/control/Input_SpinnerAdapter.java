/*
 * Supplies spinner rows from a list of investment beans, showing each bean's name in
 * item_default_spinner. getView inflates a new row only when no convertView is offered. It finds
 * the TextView once and stores it as the view's tag, so reused rows skip the lookup.
 */
package com.vallavel.apsp.control;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.IvmListForJournalModel;

import java.util.ArrayList;
import java.util.List;

public class Input_SpinnerAdapter extends BaseAdapter {

    private List<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean> dataBeanList = new ArrayList<>();

    public List<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean> getDataBeanList() { return dataBeanList; }
    public void setDataBeanList(List<IvmListForJournalModel.ResultDataBean.OutInvestmentsBean> dataBeanList) {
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
        // The position serves as the id, so ids do not follow a bean after setDataBeanList changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHold;
        if (null == convertView) {
            viewHold = new ViewHodler();
            // Inflated with no parent, so the root's layout attributes are not resolved against
            // the spinner.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_default_spinner, null);
            viewHold.mTextView = (TextView) convertView.findViewById(R.id.label);
            convertView.setTag(viewHold);
        } else {
            viewHold = (ViewHodler) convertView.getTag();
        }

        viewHold.mTextView.setText(dataBeanList.get(position).getName());

        return convertView;
    }

    private static class ViewHodler {
        TextView mTextView;
    }
}
