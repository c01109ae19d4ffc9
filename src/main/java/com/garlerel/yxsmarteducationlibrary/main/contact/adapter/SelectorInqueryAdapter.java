/*
 * Binds a list of ContactEntity rows into the item_contact layout for a RecyclerView, showing each
 * contact's name, position, a selected or unselected check icon and a head image. RecyclerView
 * calls onCreateViewHolder to build an ItemViewHolder, then the overriding onBindViewHolder, which
 * attaches the click listener and hands off to the typed overload that fills the views. The list
 * is held by reference, so selection flags changed in the entities show on the next bind.
 * updateListView swaps the whole list and rebinds every row.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.content.res.Resources;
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

import java.util.List;

import timber.log.Timber;

public class SelectorInqueryAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Assigned as given, not copied; getItemCount and every bind read it, so it has to be non-null
     * before the RecyclerView asks for rows.
     */
    private List<ContactEntity> data;
    private AfterTextChangedListener afterTextChangedListener;
    private static final String TAG = "ContactAdapter>>>>>>>>>>>>>>>>>>>>>>>>>>>";

    public SelectorInqueryAdapter(List<ContactEntity> data){
        this.data = data;
    }

    public interface AfterTextChangedListener {
        void afterTextChanged(String text);
    }


    /**
     * 监听器
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 长按监听器
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Read at bind time, so rows already bound while it was null get no click handler until they
     * are bound again.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Fills one ItemViewHolder from the entity at position; the check icon and position text are
     * set visible on every bind because holders are reused between rows.
     */
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        holder.selectorImg.setVisibility(View.VISIBLE);//是否显示checkimg
        ContactEntity employee = data.get(position);
        holder.nameTxt.setText(employee.getName());
        holder.positionTxt.setVisibility(View.VISIBLE);//是否显示职位
        holder.positionTxt.setText(employee.getPosition());
        // The icon is chosen from isSelector on each bind, so flipping the entity's flag and
        // rebinding the row is enough to update the check mark.
        if(employee.isSelector()) {
            holder.selectorImg.setImageResource(R.drawable.icon_selector_selected);
        } else {
            holder.selectorImg.setImageResource(R.drawable.icon_selector_nomal);
        }

        Timber.tag(TAG).d(TAG+employee.getHeadImgUrl());
        // The default head is set first so a reused holder never keeps another contact's image. It
        // stays when the URL is empty; otherwise ImageLoaderUtil loads the full URL from
        // RequestConfig.buildHeadImgUrl over it.
        holder.headImg.setImageResource(R.drawable.icon_head_default);
        if(!TextUtils.isEmpty(employee.getHeadImgUrl()))
            ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(employee.getHeadImgUrl()), -1);//显示头像

        holder.catalog.setVisibility(View.GONE);
        holder.catalog.setVisibility(View.GONE);

        // Only the last row has no left inset on line_layout. In a 5-item list, position 4 gets 0
        // and positions 0 to 3 get the space_14 inset.
        if(position ==data.size() -1){
            holder.linearLayout.setPadding(0, 0, 0, 0);
        }else {
            holder.linearLayout.setPadding(getLineLeftPadding(),0,0,0);
        }

    }

    /**
     * getDimension returns pixels as a float, and the cast truncates it to whole pixels.
     */
    private int getLineLeftPadding() {
        Resources res = YxOaApplication.getInstance().getResources();
        return (int) res.getDimension(R.dimen.space_14);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(v);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (onItemClickListener != null) {   // 单击事件
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(holder.itemView, position));
        }
        onBindViewHolder((ItemViewHolder) holder, position);
    }



    @Override
    public int getItemCount() {
        return data.size();
    }

    public int getCount(){
        return data.size();
    }

    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        //check selector_img
        ImageView selectorImg;
            ImageView headImg;
            TextView nameTxt;
            TextView positionTxt;
            TextView catalog;
            LinearLayout catalogLine;
            LinearLayout linearLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);

            selectorImg = itemView.findViewById(R.id.selector_img);
            headImg = itemView.findViewById(R.id.head_img);
            nameTxt = itemView.findViewById(R.id.name_txt);
            positionTxt = itemView.findViewById(R.id.position_txt);
            catalog = itemView.findViewById(R.id.catalog);
            catalogLine =itemView.findViewById(R.id.catalog_line_layout);
            linearLayout = itemView.findViewById(R.id.line_layout);

        }
    }

    public void updateListView(List<ContactEntity> list) {
        this.data = list;
        notifyDataSetChanged();
    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same row index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
