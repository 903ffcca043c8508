/*
 * Feeds contact cards into a RecyclerView, with AuthoritySliderCardModel as the holder type. datas
 * starts null, and getItemCount reads its size, so setDatas must run before the adapter is
 * attached. Each card shows the contact's picture path and name. Each holder receives the click
 * listener when it is created.
 */
package com.vallavel.apsp.control;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallavel.apsp.R;
import com.vallavel.apsp.callback.OnItemClickListener;
import com.vallavel.apsp.entity.other.AuthoritySliderCardModel;
import com.vallavel.apsp.entity.other.ContactsModel;

import java.util.List;

public class Iot_AuthoritySliderAdapter extends RecyclerView.Adapter<AuthoritySliderCardModel> {

    private List<ContactsModel> datas;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDatas(List<ContactsModel> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Reads datas directly, so position must be below datas.size().
     */
    public ContactsModel getItemData(int position) {
        return datas.get(position);
    }

    @Override
    public AuthoritySliderCardModel onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_iot_authority_cardlayout, parent, false);
        AuthoritySliderCardModel holder = new AuthoritySliderCardModel(view);
        holder.setOnItemClickListener(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AuthoritySliderCardModel holder, int position) {
        // The modulo keeps the index inside the list; with 3 contacts, positions 0 to 2 map to
        // themselves.
        ContactsModel item = datas.get(position % datas.size());
        holder.setContent(item.getPicPath(), item.getName());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onViewRecycled(AuthoritySliderCardModel holder) {
    }

}
