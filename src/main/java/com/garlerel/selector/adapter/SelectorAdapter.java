/*
 * Backs a RecyclerView that shows selectable rows from a list of SelectorShowEntity, optionally
 * preceded by one search row. topItem is 1 when the header is shown and 0 otherwise.
 * getItemViewType, getItemCount and binding all use it to shift adapter positions onto data
 * indexes. The overriding onBindViewHolder attaches the click listener and then dispatches by cast
 * to the search or item overload. For that cast to work, the type from getItemViewType must match
 * the holder made in onCreateViewHolder. Touching the search field only notifies
 * afterTextChangedListener.
 */
package com.garlerel.selector.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.selector.entity.SelectorShowEntity;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.util.List;

import timber.log.Timber;

public class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ContactAdapter>>>>>>>>>>>>>>>>>>>>>>>>>>>";
    /**
     * View type constants; getItemViewType chooses between the search row and the item row.
     */
    public static final int ITEM_VIEW_TYPE_SEARCH = 0;
    public static final int ITEM_VIEW_TYPE_TOP = 1;
    public static final int ITEM_VIEW_TYPE_ITEM = 2;

    private List<SelectorShowEntity> data;
    private boolean isVisibleHeader = true;
    private boolean isVisibleSelector = true;

    private OnItemClickListener onItemClickListener;
    private com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectorAdapter.SearchTextClickListener afterTextChangedListener;

    /**
     * Count of rows placed before the data: 1 for the search row, or 0 when the header is hidden.
     */
    private int topItem = 1;
    public SelectorAdapter(List<SelectorShowEntity> data, boolean isVisibleHeader , boolean isVisibleSelector) {
        this.data = data;
        this.isVisibleHeader = isVisibleHeader;
        this.isVisibleSelector = isVisibleSelector;
        if (!isVisibleHeader) {
            topItem = 0;
        }
    }

    /**
     * Holds the search field shown as the first row.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        ClearEditText searchTxt;

        public SearchViewHolder(View view) {
            super(view);
            searchTxt = view.findViewById(R.id.filter_etxt);

            // Returning true consumes every touch, so the field's own touch handling does not run.
            // Only ACTION_DOWN calls txtClick, which makes the row act as a tap target.
            searchTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:

                            if(afterTextChangedListener != null){
                                afterTextChangedListener.txtClick();
                            }

                            break;
                    }
                    return true;
                }
            });
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTxt;
        LinearLayout lineLayout;
        ImageView selectorImg;

        public TopViewHolder(View view) {
            super(view);
            headImg = view.findViewById(R.id.head_img);
            nameTxt = view.findViewById(R.id.name_txt);
            lineLayout = view.findViewById(R.id.line_layout);
            selectorImg = view.findViewById(R.id.selector_img);

        }

    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView selectorImg;
        ImageView headImg;
        TextView nameTxt;
        TextView positionTxt;
        TextView catalog;//目录
        LinearLayout catalogLine;
        LinearLayout linearLayout;

        public ItemViewHolder(View view) {
            super(view);
            selectorImg = view.findViewById(R.id.selector_img);
            headImg = view.findViewById(R.id.head_img);
            nameTxt = view.findViewById(R.id.name_txt);
            positionTxt = view.findViewById(R.id.position_txt);
            catalog = view.findViewById(R.id.catalog);
            catalogLine = (LinearLayout) view.findViewById(R.id.catalog_line_layout);
            linearLayout = (LinearLayout) view.findViewById(R.id.line_layout);
        }

    }

    public void onBindViewHolder(SearchViewHolder holder, int position) {

    }

    /**
     * position is the adapter position and the data index is position minus topItem, so with the
     * header shown row 3 displays data[2].
     */
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.catalog.setVisibility(View.GONE);
        holder.catalogLine.setVisibility(View.INVISIBLE);

        SelectorShowEntity oneEntity = data.get(position - getTopItem());

        if(isVisibleSelector){
            holder.selectorImg.setVisibility(View.VISIBLE);
        } else {
            holder.selectorImg.setVisibility(View.GONE);
        }

        holder.nameTxt.setText(oneEntity.getName());
        holder.positionTxt.setVisibility(View.GONE);

        // Rows are recycled, so both states are set every time; otherwise a reused view could keep
        // the previous row's check mark.
        if(oneEntity.isSelector()){
            holder.selectorImg.setImageResource(R.drawable.icon_selector_selected);
        } else {
            holder.selectorImg.setImageResource(R.drawable.icon_selector_nomal);
        }

        Timber.tag(TAG).d(TAG + oneEntity.getHeadUrl());
        // A positive drawable id wins, while zero or less falls back to the generic head icon.
        // When a head URL is present, the remote image is then loaded over it.
        if(oneEntity.getHeadImgDefault() > 0){
            holder.headImg.setImageResource(oneEntity.getHeadImgDefault());
        } else {
            holder.headImg.setImageResource(R.drawable.icon_head_default);
        }
        if (!TextUtils.isEmpty(oneEntity.getHeadUrl())) {
            ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(oneEntity.getHeadUrl()),  - 1);
        }
    }

    private int getLineLeftPadding(){
        return (int)YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_editview, parent, false);
            view.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_E1E3E7));
            if (!isVisibleHeader) {
                ViewGroup.LayoutParams param = view.getLayoutParams();
                param.width = 0;
                param.height = 0;
                view.setLayoutParams(param);
            }

            return new SearchViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener is attached only if it was set before binding. It reports the position
        // captured at bind time, which counts the search row, so the data index is pos minus
        // getTopItem.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Positions below topItem are the search row, and the cast matches the holder created for
        // ITEM_VIEW_TYPE_SEARCH.
        if (position < getTopItem()) {
            onBindViewHolder((SearchViewHolder) holder, position);
            if (!isVisibleHeader) {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            onBindViewHolder((ItemViewHolder) holder, position);
        }


    }

    @Override
    public int getItemViewType(int position) {
        if (position < topItem) {
            return ITEM_VIEW_TYPE_SEARCH;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: five entries with the header shown give six rows, with row 0 as the search
        // field.
        return data.size() + getTopItem();
    }

    /**
     * Number of data entries, without the search row.
     */
    public int getCount(){
        return data.size();
    }

    public int getTopItem() {
        return topItem;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);

        void onImageSeletorClick(int pos);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos);
    }

    public void setSearchTextClickListener(com.garlerel.yxsmarteducationlibrary.main.contact.adapter.SelectorAdapter.SearchTextClickListener afterTextChangedListener){
        this.afterTextChangedListener = afterTextChangedListener;
    }

    public interface SearchTextClickListener {
        void txtClick();
    }


    /**
     * Replaces the list reference and redraws every row; changes to the old list after this no
     * longer reach the adapter.
     */
    public void updateListView(List<SelectorShowEntity> list) {
        this.data = list;
        notifyDataSetChanged();
    }


}
