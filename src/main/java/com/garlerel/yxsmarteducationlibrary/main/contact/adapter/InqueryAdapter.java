/*
 * Lists contacts as rows of the item_contact layout, each with name, job title and head image, and
 * hides the selection mark and catalog header that the layout also contains. The generic
 * onBindViewHolder attaches an optional click listener and then delegates to the typed overload,
 * which reads data by position. The last row gets zero left padding on its line layout, while
 * every other row is indented by the space_14 dimension. updateListView swaps the backing list and
 * redraws everything.
 */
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

import java.util.List;

import timber.log.Timber;

public class InqueryAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ContactEntity> data;
    private static final String TAG = "ContactAdapter>>>>>>>>>>>>>>>>>>>>>>>>>>>";

    public InqueryAdapter(List<ContactEntity> data) {
        this.data = data;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        ImageView selectorImg;
        LinearLayout linearLayout;
        TextView nameTxt;
        TextView positionTxt;
        TextView catalog;
        LinearLayout catalogLine;


        public ItemViewHolder(View itemView) {
            super(itemView);
            selectorImg = (ImageView) itemView.findViewById(R.id.selector_img);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
            positionTxt = (TextView) itemView.findViewById(R.id.position_txt);
            catalog = (TextView) itemView.findViewById(R.id.catalog);
            catalogLine = (LinearLayout) itemView.findViewById(R.id.catalog_line_layout);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.line_layout);
        }
    }


    /**
     * The selector and catalog views are hidden on each bind because the layout includes them and
     * this list does not use them.
     */
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.selectorImg.setVisibility(View.GONE);
        ContactEntity entity = data.get(position);
        holder.nameTxt.setText(entity.getName());
        holder.positionTxt.setVisibility(View.VISIBLE);
        holder.positionTxt.setText(entity.getPosition());

        // Logs the raw head image value for each bound row.
        Timber.tag(TAG).d(TAG + entity.getHeadImgUrl());

        // Gender 2 picks the female placeholder and any other value gets the default; a non-empty
        // head URL then loads the remote image over it.
        final int gender = entity.getGender();
        if (gender == 2) {
            holder.headImg.setImageResource(R.drawable.ic_head_female);
        } else {
            holder.headImg.setImageResource(R.drawable.icon_head_default);
        }

        if (!TextUtils.isEmpty(entity.getHeadImgUrl())) {
            ImageLoaderUtil.displayHead(holder.headImg, RequestConfig.buildHeadImgUrl(entity.getHeadImgUrl()), -1);
        }


        holder.catalog.setVisibility(View.GONE);
        holder.catalogLine.setVisibility(View.GONE);
        // With five rows, position 4 gets no indent and positions 0 to 3 are indented by space_14.
        if (position == data.size() - 1) {
            holder.linearLayout.setPadding(0, 0, 0, 0);
        } else {
            holder.linearLayout.setPadding(getLineLeftPadding(), 0, 0, 0);
        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View normal_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        ItemViewHolder normal_holder = new ItemViewHolder(normal_view);
        return normal_holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Set only when a listener was registered before binding; the position passed is the one
        // captured when the row was bound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.getPosition();
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        onBindViewHolder(viewHolder, position);

    }

    /**
     * 获取左侧缩进距离
     */
    private int getLineLeftPadding() {
        // getDimension returns pixels as a float, which is truncated to int here.
        int padding = (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
        return padding;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position; onCreateViewHolder ignores the type and always inflates item_contact.
        return position;
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns the same value as getItemCount.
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


    private AfterTextChangedListener afterTextChangedListener;

    public void setAfterTextChangedListener(AfterTextChangedListener afterTextChangedListener) {
        this.afterTextChangedListener = afterTextChangedListener;
    }

    public interface AfterTextChangedListener {
        void afterTextChanged(String s);
    }

    /**
     * Replaces the backing list, which must be non-null because getItemCount and the last-row
     * check read its size.
     */
    public void updateListView(List<ContactEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }


}
