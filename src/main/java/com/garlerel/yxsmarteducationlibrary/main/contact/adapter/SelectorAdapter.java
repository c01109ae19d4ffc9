package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.main.contact.adapter.ContactAdapter.ItemViewHolder;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.view.ClearEditText;

import java.util.List;

/**
 * Employee picker list in three runs: getTopItem() search header slots (1 with the header, 0
 * without), then the departments, then the contacts. With a header, 1 department and 3 contacts,
 * position 0 is the search box, 1 the department and 2 to 4 the contacts. Contacts show their
 * selection icon and a letter header on the first contact of each letter; departments show a
 * selection icon only when department selection is on, and a tap on that icon is reported through
 * onImageSeletorClick.
 */
public class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_VIEW_TYPE_SEARCH = 0;
    public static final int ITEM_VIEW_TYPE_DEPARTMENT = 1;
    public static final int ITEM_VIEW_TYPE_ITEM = 2;

    private List<DepartmentEntity> departmentList;
    private List<ContactEntity> contactList;
    private boolean isVisibleHeader;
    private boolean isDepartmentSelector;
    private boolean isVisibleSelector;
    private int topItem = 1;

    private OnItemClickListener onItemClickListener;
    private SearchTextClickListener searchTextClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onImageSeletorClick(int position);
    }

    public interface SearchTextClickListener {
        void txtClick();
    }

    /**
     * @param isVisibleHeader      whether row 0 is the search box
     * @param isDepartmentSelector whether department rows show a selection icon
     * @param isVisibleSelector    whether contact rows show a selection icon
     */
    public SelectorAdapter(List<DepartmentEntity> departmentList, List<ContactEntity> contactList,
                           boolean isVisibleHeader, boolean isDepartmentSelector, boolean isVisibleSelector) {
        this.departmentList = departmentList;
        this.contactList = contactList;
        this.isVisibleHeader = isVisibleHeader;
        this.isDepartmentSelector = isDepartmentSelector;
        this.isVisibleSelector = isVisibleSelector;
        if (!isVisibleHeader) {
            topItem = 0;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSearchTextClickListener(SearchTextClickListener searchTextClickListener) {
        this.searchTextClickListener = searchTextClickListener;
    }

    /**
     * The number of search header slots before the departments.
     */
    public int getTopItem() {
        return topItem;
    }

    private int departmentCount() {
        return departmentList == null ? 0 : departmentList.size();
    }

    private int contactCount() {
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public int getItemCount() {
        return topItem + departmentCount() + contactCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < topItem) {
            return ITEM_VIEW_TYPE_SEARCH;
        } else if (position < topItem + departmentCount()) {
            return ITEM_VIEW_TYPE_DEPARTMENT;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_TYPE_SEARCH) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_editview, parent, false);
            view.setBackgroundColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_E1E3E7));
            return new SearchViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(holder.itemView, current);
                    }
                }
            });
        }
        int viewType = getItemViewType(position);
        if (viewType == ITEM_VIEW_TYPE_DEPARTMENT) {
            bindDepartment((ItemViewHolder) holder, position);
        } else if (viewType == ITEM_VIEW_TYPE_ITEM) {
            bindContact((ItemViewHolder) holder, position);
        }
    }

    private void bindDepartment(final ItemViewHolder holder, int position) {
        DepartmentEntity entity = departmentList.get(position - topItem);
        holder.catalog.setVisibility(View.GONE);
        holder.catalogLine.setVisibility(View.GONE);
        showDepartment(holder, entity);
        if (isDepartmentSelector) {
            holder.selectorImg.setVisibility(View.VISIBLE);
            holder.selectorImg.setImageResource(entity.isSelector() ? R.drawable.icon_selector_selected : R.drawable.icon_selector_nomal);
            holder.selectorImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (onItemClickListener != null && current != RecyclerView.NO_POSITION) {
                        onItemClickListener.onImageSeletorClick(current);
                    }
                }
            });
        } else {
            holder.selectorImg.setVisibility(View.GONE);
            holder.selectorImg.setOnClickListener(null);
        }
        // The last department has a full-width line; the ones above it are indented.
        holder.linearLayout.setPadding(position - topItem == departmentCount() - 1 ? 0 : getLineLeftPadding(), 0, 0, 0);
    }

    private void bindContact(ItemViewHolder holder, int position) {
        int index = position - topItem - departmentCount();
        ContactEntity entity = contactList.get(index);
        holder.selectorImg.setOnClickListener(null);
        holder.selectorImg.setClickable(false);
        if (isVisibleSelector) {
            holder.selectorImg.setVisibility(View.VISIBLE);
            holder.selectorImg.setImageResource(entity.isSelector() ? R.drawable.icon_selector_selected : R.drawable.icon_selector_nomal);
        } else {
            holder.selectorImg.setVisibility(View.GONE);
        }
        showContact(holder, entity);

        // The first contact of each letter shows the letter above it.
        String letter = entity.getSortLetters();
        if (index == getPositionForSection(letter.charAt(0))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
            holder.catalogLine.setVisibility(View.VISIBLE);
        } else {
            holder.catalog.setVisibility(View.GONE);
            holder.catalogLine.setVisibility(View.GONE);
        }

        // Full-width line under the last contact and under the last one of a letter; indented
        // otherwise.
        boolean lastOfLetter = index == contactCount() - 1
                || !letter.equals(contactList.get(index + 1).getSortLetters());
        holder.linearLayout.setPadding(lastOfLetter ? 0 : getLineLeftPadding(), 0, 0, 0);
    }

    private int getLineLeftPadding() {
        return (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
    }

    /**
     * The index in the contact list (not the adapter position) of the first contact whose sort
     * letter is section, or -1 when there is none. "B" is section 66.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < contactCount(); i++) {
            if (contactList.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The sort letter of the contact at this index of the contact list, or null when the index is
     * outside it.
     */
    public String getSortLettersForPosition(int position) {
        if (position < 0 || position >= contactCount()) {
            return null;
        }
        return contactList.get(position).getSortLetters();
    }

    /**
     * The given list becomes the contact rows (not copied) and every row is redrawn.
     */
    public void updateContactListView(List<ContactEntity> list) {
        this.contactList = list;
        notifyDataSetChanged();
    }

    /**
     * The given list becomes the department rows (not copied) and every row is redrawn.
     */
    public void updateDepartmentListView(List<DepartmentEntity> list) {
        this.departmentList = list;
        notifyDataSetChanged();
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        ClearEditText searchTxt;

        public SearchViewHolder(View view) {
            super(view);
            searchTxt = (ClearEditText) view.findViewById(R.id.filter_etxt);
            // The box is not typed into here: a press opens the search page through txtClick.
            searchTxt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN && searchTextClickListener != null) {
                        searchTextClickListener.txtClick();
                    }
                    return true;
                }
            });
        }
    }

    /** A department row's name and icon (it has no position line). */
    static void showDepartment(ItemViewHolder holder, DepartmentEntity entity) {
        holder.nameTxt.setText(entity.getName());
        holder.positionTxt.setVisibility(View.GONE);
        holder.headImg.setImageResource(R.drawable.icon_department);
    }

    /** A contact row's name, position and head picture. */
    static void showContact(ItemViewHolder holder, ContactEntity entity) {
        holder.nameTxt.setText(entity.getName());
        holder.positionTxt.setVisibility(View.VISIBLE);
        holder.positionTxt.setText(entity.getPosition());
        // The placeholder is set first, so a recycled row never keeps another person's face.
        holder.headImg.setImageResource(entity.getGender() == 2 ? R.drawable.ic_head_female : R.drawable.icon_head_default);
        if (!TextUtils.isEmpty(entity.getHeadImgUrl())) {
            ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(entity.getHeadImgUrl()), -1);
        }
    }
}
