package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;

import java.util.List;

/**
 * Read-only list of what the employee picker has picked: the departments first, then the
 * contacts. Either list may be null, which counts as empty.
 */
public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DepartmentEntity> departmentList;
    private List<ContactEntity> contactList;

    public SelectedAdapter(List<DepartmentEntity> departmentList, List<ContactEntity> contactList) {
        this.departmentList = departmentList;
        this.contactList = contactList;
    }

    private int departmentCount() {
        return departmentList == null ? 0 : departmentList.size();
    }

    private int contactCount() {
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public int getItemCount() {
        return departmentCount() + contactCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        holder.selectorImg.setVisibility(View.GONE);
        holder.catalog.setVisibility(View.GONE);
        holder.catalogLine.setVisibility(View.GONE);
        if (position < departmentCount()) {
            DepartmentEntity department = departmentList.get(position);
            holder.nameTxt.setText(department.getName());
            holder.positionTxt.setVisibility(View.GONE);
            holder.headImg.setImageResource(R.drawable.icon_department);
        } else {
            ContactEntity contact = contactList.get(position - departmentCount());
            holder.nameTxt.setText(contact.getName());
            holder.positionTxt.setVisibility(View.VISIBLE);
            holder.positionTxt.setText(contact.getPosition());
            holder.headImg.setImageResource(contact.getGender() == 2 ? R.drawable.ic_head_female : R.drawable.icon_head_default);
            if (!TextUtils.isEmpty(contact.getHeadImgUrl())) {
                ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(contact.getHeadImgUrl()), -1);
            }
        }
        // Full-width line under the last row, indented lines above it.
        int padding = position == getItemCount() - 1 ? 0
                : (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
        holder.linearLayout.setPadding(padding, 0, 0, 0);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView selectorImg;
        ImageView headImg;
        TextView nameTxt;
        TextView positionTxt;
        TextView catalog;
        LinearLayout catalogLine;
        LinearLayout linearLayout;

        public ItemViewHolder(View view) {
            super(view);
            selectorImg = (ImageView) view.findViewById(R.id.selector_img);
            headImg = (ImageView) view.findViewById(R.id.head_img);
            nameTxt = (TextView) view.findViewById(R.id.name_txt);
            positionTxt = (TextView) view.findViewById(R.id.position_txt);
            catalog = (TextView) view.findViewById(R.id.catalog);
            catalogLine = (LinearLayout) view.findViewById(R.id.catalog_line_layout);
            linearLayout = (LinearLayout) view.findViewById(R.id.line_layout);
        }
    }
}
