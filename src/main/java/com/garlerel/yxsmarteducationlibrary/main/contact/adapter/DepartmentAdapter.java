/*
 * Feeds a RecyclerView with one flat list: an optional search header, then departments, then
 * contacts. topItem is the number of header slots (1, or 0 when the three-argument constructor
 * gets false), and every position is shifted by it before the lists are indexed. getItemViewType
 * and onBindViewHolder use the same topItem test, so a header position is always created as a
 * SearchViewHolder and every later one as an ItemViewHolder. With topItem 1, three departments and
 * two contacts the list has six rows: 0 is the search box, 1 to 3 are departments and 4 to 5 are
 * contacts.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.util.List;

public class DepartmentAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DepartmentEntity> data;
    private List<ContactEntity> contactList;
    public static final int ITEM_VIEW_TYPE_SEARCH = 0;
    public static final int ITEM_VIEW_TYPE_ITEM = 1;
    private boolean isVisibleHeader = true;
    /**
     * Number of leading header rows. getItemViewType, getItemCount and both onBindViewHolder paths
     * offset positions by this value, so it must stay fixed once the adapter is built.
     */
    private int topItem = 1;

    public DepartmentAdapter(List<DepartmentEntity> data, List<ContactEntity> contactList) {
        this.data = data;
        this.contactList = contactList;
    }

    public DepartmentAdapter(List<DepartmentEntity> data, List<ContactEntity> contactList,boolean isVisibleHeader) {
        this.data = data;
        this.contactList = contactList;
        if (!isVisibleHeader){
            topItem = 0 ;
        }
    }

    /**
     * Holder for both department and contact rows; position_txt holds the department count or the
     * contact's job title, depending on the row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTxt;
        TextView manCountsTxt;
        View dividerLine;


        public ItemViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
            manCountsTxt = (TextView) itemView.findViewById(R.id.position_txt);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }


    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // A row is a department while the position, less topItem, still falls inside data; for
        // example, topItem 1 with three departments covers positions 1 to 3.
        if (data.size() > 0 && position < data.size() + topItem) {
            DepartmentEntity entity = data.get(position - topItem);
            holder.nameTxt.setText(entity.getName());
            holder.nameTxt.setGravity(Gravity.BOTTOM);
            String mamCountStr = String.format(YxOaApplication.getInstance().getString(R.string.department_count), entity.getCount());
            holder.manCountsTxt.setText(mamCountStr);
            // The member count is formatted and set but the view is hidden, so department rows
            // show only the name and icon; contact rows turn the view back on.
            holder.manCountsTxt.setVisibility(View.GONE);
            holder.headImg.setImageResource(R.drawable.icon_department);
        } else {

            holder.nameTxt.setPadding(0, 0, 0, 0);

            ContactEntity entity;
            // Contacts come after the departments, so their index subtracts both offsets: position
            // 4 with topItem 1 and three departments reads contactList index 0. With no
            // departments, only topItem is subtracted.
            if (data.size() <= 0) {
                entity = contactList.get(position - topItem);
            } else {
                entity = contactList.get(position - topItem -data.size());
            }
            holder.nameTxt.setGravity(Gravity.BOTTOM);
            holder.nameTxt.setText(entity.getName());
            // Visibility must be reset here because a recycled holder may come from a department
            // row, where this view was set to GONE.
            holder.manCountsTxt.setVisibility(View.VISIBLE);
            holder.manCountsTxt.setText(entity.getPosition());

            // Gender 2 picks the female placeholder and any other value gets the default head;
            // when a head URL is present, the remote image below is loaded over this placeholder.
            final int gender = entity.getGender();
            if (gender == 2) {
                holder.headImg.setImageResource(R.drawable.ic_head_female);
            } else {
                holder.headImg.setImageResource(R.drawable.icon_head_default);
            }

            if (entity.getHeadImgUrl() != null && entity.getHeadImgUrl().length() > 0) {
                ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(entity.getHeadImgUrl()), -1);
            }

        }
    }


    public void onBindViewHolder(SearchViewHolder holder, int position) {

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View filter_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_editview, parent, false);
            filter_view.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_E1E3E7));
            SearchViewHolder filter_vh = new SearchViewHolder(filter_view);
            return filter_vh;
        } else {
            View normal_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department, parent, false);
            ItemViewHolder normal_holder = new ItemViewHolder(normal_view);
            return normal_holder;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The click handler is set only if a listener was registered before this row was bound. It
        // reports the adapter position, which includes the header offset, so callers must subtract
        // getTopItem() to index the lists.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (position < topItem) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            onBindViewHolder(viewHolder, position);
            if (!isVisibleHeader){
                viewHolder.itemView.setVisibility(View.GONE);
            }
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            onBindViewHolder(viewHolder, position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return position < topItem ? ITEM_VIEW_TYPE_SEARCH : ITEM_VIEW_TYPE_ITEM;
    }


    @Override
    public int getItemCount() {
        // When both lists are null the count is just the header slots; otherwise it is the two
        // list sizes plus topItem, e.g. 3 + 2 + 1 = 6.
        return data == null && contactList == null ? topItem : data.size() + contactList.size() + topItem;
    }

    /**
     * Counts departments only, not the header or the contacts.
     */
    public int getCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {

        ClearEditText searchTxt;

        public SearchViewHolder(View itemView) {
            super(itemView);
            searchTxt = (ClearEditText) itemView.findViewById(R.id.filter_etxt);
            searchTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    // Returning true consumes every touch event, so the edit field itself never
                    // handles the tap; a press only reaches the registered
                    // SearchTextClickListener, if one is set.
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (afterTextChangedListener != null) {
                            afterTextChangedListener.txtClick();
                        }
                    }
                    return true;
                }
            });

        }


    }


    public void setSearchTextClickListener(SearchTextClickListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    private SearchTextClickListener afterTextChangedListener;

    public interface SearchTextClickListener {
        void txtClick();
    }

    /**
     * Replaces both lists and redraws every row. Neither list may be null unless both are, since
     * getItemCount reads both sizes.
     */
    public void updateListView(List<DepartmentEntity> data, List<ContactEntity> contactList) {
        this.data = data;
        this.contactList = contactList;
        notifyDataSetChanged();
    }

    public int getTopItem() {
        return topItem;
    }
}
