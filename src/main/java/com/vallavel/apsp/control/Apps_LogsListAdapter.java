/*
 * Shows log entries in a BaseQuickAdapter list, each row giving the creation time and the writer's
 * nickname after a "log writer:" prefix. The data starts empty.
 */
package com.vallavel.apsp.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.entity.LogsModel;

import java.util.ArrayList;

public class Apps_LogsListAdapter extends BaseQuickAdapter<LogsModel.ResultDataBean.ListsBean, BaseViewHolder> {

    public Apps_LogsListAdapter() {
        super(R.layout.item_apps_log_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder holder, LogsModel.ResultDataBean.ListsBean item) {
        holder.setText(R.id.time, item.getCreateTime());
        holder.setText(R.id.name, "写日志人：" + item.getNickName());
    }
}
