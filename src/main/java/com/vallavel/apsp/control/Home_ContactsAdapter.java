/*
 * Binds a contact list grouped by letter. The first contact of each group shows its letter as a
 * label. The two lookup methods convert between adapter positions and group letters. Adapter
 * position i holds mData[i - 1].
 */
package com.vallavel.apsp.control;

import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallavel.apsp.R;
import com.vallavel.apsp.api.ApiUrl;
import com.vallavel.apsp.entity.other.ContactsModel;
import com.vallavel.apsp.tools.GlideTools;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Objects;

public class Home_ContactsAdapter extends BaseQuickAdapter<ContactsModel, BaseViewHolder> {

    public Home_ContactsAdapter(@Nullable List<ContactsModel> data) {
        super(R.layout.item_home_contacts, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsModel item) {

        if (item.isHeader()) {

            // The star group is labelled with the word for "me" instead of the star.
            helper.setText(R.id.label, item.getPxy().equals("☆") ? "我" : item.getPxy());

            helper.getView(R.id.label).setVisibility(View.VISIBLE);

        } else {

            helper.getView(R.id.label).setVisibility(View.GONE);

        }

        Glide.with(helper.itemView.getContext())
                .load(ApiUrl.BASE + item.getPicPath())
                .thumbnail(0.85f)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .into((CircleImageView) helper.getView(R.id.image));

        helper.setText(R.id.name, item.getName());

        // An identity equal to "其他" is shown blank.
        helper.setText(R.id.occupation, item.getIdentity().equals("其他") ? "" : item.getIdentity());

    }

    public int getSectionForPosition(int position) {

        // Returns the code of the group's first character, for example 65 for group "A". An empty
        // pxy would throw.
        return mData.get(position - 1).getPxy().charAt(0);

    }

    public int getPositionForSection(String pxy) {

        // Scans from position 1 and returns the first position whose contact is in the given
        // group, or -1 if none is.
        for (int i = 1; i < getItemCount(); i++) {

            if (Objects.equals(mData.get(i - 1).getPxy(), pxy)) {

                return i;

            }

        }

        return -1;

    }

}
