/*
 * Lists contacts in a RecyclerView with two fixed rows in front of the data: a search box at
 * position 0 and a department entry at position 1. Contact rows follow, so adapter position p
 * shows data index p - 2. It implements SectionIndexer by using the character code of each entry's
 * first sort letter as its section. The first entry of each section gets a catalog letter header,
 * and the last entry of a section gets a full-width divider. The search row does not accept
 * typing; a touch on it fires SearchTextClickListener.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.util.List;

import timber.log.Timber;

public class ContactAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {
    private static final String TAG = "ContactAdapter>>>>>>>>>>>>>>>>>>>>>>>>>>>";
    /**
     * Number of rows placed before the data. Every conversion between adapter position and data
     * index subtracts this value.
     */
    public static final int N_TOP_ITEM = 2;
    public static final int ITEM_VIEW_TYPE_SEARCH = 0;
    public static final int ITEM_VIEW_TYPE_TOP = 1;
    /**
     * These constants are what getItemViewType returns, and onCreateViewHolder branches on them.
     */
    public static final int ITEM_VIEW_TYPE_ITEM = 2;
    private List<ContactEntity> data;
    private OnItemClickListener onItemClickListener;
    /**
     * Fired by the search row when a touch goes down, not by text changes.
     */
    private SearchTextClickListener afterTextChangedListener;

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface SearchTextClickListener {
        void txtClick();
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    public ContactAdapter(List<ContactEntity> data) {
        this.data = data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_editview, parent, false);
            view.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_E1E3E7));
            SearchViewHolder holder = new SearchViewHolder(view);
            return holder;
        } else if (viewType == ITEM_VIEW_TYPE_TOP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_top, parent, false);
            TopViewHolder holder = new TopViewHolder(view);
            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The listener captures the position at bind time. For example, adapter position 3 reports
        // 3, which is data index 1.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        // These casts rely on getItemViewType splitting positions the same way: 0 is search, 1 is
        // top, and the rest are items.
        if (position < N_TOP_ITEM) {
            if (position == 0) {
                onBindViewHolder((SearchViewHolder) holder, position);
            } else {
                onBindViewHolder((TopViewHolder) holder, position);
            }
        } else {
            onBindViewHolder((ItemViewHolder) holder, position);
        }
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.selectorImg.setVisibility(View.GONE);
        // Example: adapter position 2 maps to data index 0.
        int itemDataPosition = position - N_TOP_ITEM;
        ContactEntity personEntity = data.get(itemDataPosition);
        holder.nameTxt.setText(personEntity.getName());
        holder.positionTxt.setText(personEntity.getPosition());

        Timber.tag(TAG).d(TAG + personEntity.getHeadImgUrl());
        // A drawable is set on every bind, so a recycled holder never keeps the previous contact's
        // avatar when the URL is empty.
        if (2 == personEntity.getGender()) {
            holder.headImg.setImageResource(R.drawable.ic_head_female);
        } else {
            holder.headImg.setImageResource(R.drawable.icon_head_default);
        }
        if (!TextUtils.isEmpty(personEntity.getHeadImgUrl())) {
            ImageLoaderUtil.displayHead(holder.headImg,
                    RequestConfig.buildHeadImgUrl(personEntity.getHeadImgUrl()), -1);
        }

        // 根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(itemDataPosition);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (itemDataPosition == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            if (personEntity.getSortLetters() != null && personEntity.getSortLetters().length() > 0) {
                holder.catalog.setText(personEntity.getSortLetters().substring(0, 1));
            }

            holder.catalogLine.setVisibility(View.VISIBLE);
        } else {
            holder.catalog.setVisibility(View.GONE);
            // The catalog letter collapses with GONE, while the catalog line uses INVISIBLE and
            // keeps its space.
            holder.catalogLine.setVisibility(View.INVISIBLE);
        }




        // The divider is full width after the last row and after the last entry of a letter group,
        // and indented elsewhere. Example: if indices 3 and 4 start with B and index 5 starts with
        // C, index 4 is full width because 5 is C's first position.
        if(itemDataPosition==data.size()-1){
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.setPadding(0,0,0,0);
        }else if(itemDataPosition+1==getPositionForSection(getSectionForPosition(itemDataPosition+1))){
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.setPadding(0,0,0,0);
        }else{
            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.linearLayout.setPadding(getLineLeftPadding(), 0, 0, 0);
        }


    }

    public void onBindViewHolder(TopViewHolder holder, int position) {
        // The department entry is bound only for position 1, the single top row.
        if (position == 1) {
            holder.nameTxt.setText("部门");
            holder.headImg.setImageResource(R.drawable.icon_department);
            holder.lineLayout.setVisibility(View.VISIBLE);
            holder.lineLayout.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Nothing to bind here; the search row's touch handling is set up once in its holder's
     * constructor.
     */
    public void onBindViewHolder(SearchViewHolder holder, int position) {

    }


    private int getLineLeftPadding() {
        return (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // With null data the two fixed rows are still counted.
        if (null != data) {
            return N_TOP_ITEM + data.size();
        }
        return N_TOP_ITEM;
    }

    /**
     * Counts data entries only, without the fixed rows, and bounds the scan in
     * getPositionForSection.
     */
    public int getCount() {
        return data.size();
    }

    @Override
    public Object[] getSections() {
        // No section label objects are supplied; sections exist only as character codes.
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Takes a data index, not an adapter position. Example: sort letters "Z" give section 90.
        return data.get(position).getSortLetters().charAt(0);
    }

    public String getSortLettersForPosition(int position) {
        return data.get(position).getSortLetters();
    }

    @Override
    public int getPositionForSection(int section) {
        // Does a linear scan for the first data index whose uppercased first letter equals the
        // section code, and returns -1 if none matches. Each item bind calls this twice.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = data.get(i).getSortLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private String getAlpha(String str) {
        // Needs at least one non-blank character. Example: " li" gives "L", while "3x" gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public void setSearchTextClickListener(SearchTextClickListener listener) {
        this.afterTextChangedListener = listener;

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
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

    class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTxt;
        LinearLayout lineLayout;

        public TopViewHolder(View view) {
            super(view);
            headImg = (ImageView) view.findViewById(R.id.head_img);
            nameTxt = (TextView) view.findViewById(R.id.name_txt);
            lineLayout = (LinearLayout) view.findViewById(R.id.line_layout);

        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        ClearEditText searchTxt;

        public SearchViewHolder(View view) {
            super(view);
            searchTxt = (ClearEditText) view.findViewById(R.id.filter_etxt);
            // Returning true consumes every touch, so the field never takes input itself. On
            // ACTION_DOWN it only reports the tap.
            searchTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if (afterTextChangedListener != null) {
                            afterTextChangedListener.txtClick();
                        }
                    }
                    return true;
                }
            });
        }
    }

    public void updateListView(List<ContactEntity> list) {
        // Keeps the caller's list reference and redraws every row, including the two fixed ones.
        this.data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the search row, position 1 is the top row, and every later position is a
        // contact item.
        if (position == 0) {
            return ITEM_VIEW_TYPE_SEARCH;
        } else if (position < N_TOP_ITEM) {
            return ITEM_VIEW_TYPE_TOP;
        } else {
            return ITEM_VIEW_TYPE_ITEM;
        }
    }
}
