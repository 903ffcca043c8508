/*
 * Maps input list entries onto item_production_input rows: name, supplier, weight as text, and an
 * icon chosen from the certificate value.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.InputListModel;

import java.util.ArrayList;

public class Production_InputListAdapter extends BaseQuickAdapter<InputListModel.ResultDataBean.ListsBean, BaseViewHolder> {
    public Production_InputListAdapter() {
        super(R.layout.item_production_input, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, InputListModel.ResultDataBean.ListsBean item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_from, item.getSupplier());
        // Concatenating with an empty string turns the weight into text, so the CharSequence
        // overload of setText is used rather than the one taking a string resource id.
        helper.setText(R.id.tv_wei, item.getWeight() + "");
        // Only certificate value 1 shows ic_auth_yes; every other value, such as 0 or 2, shows
        // ic_auth_no.
        helper.setImageResource(R.id.image, item.getCertificate() == 1 ? R.drawable.ic_auth_yes : R.drawable.ic_auth_no);
    }
}
