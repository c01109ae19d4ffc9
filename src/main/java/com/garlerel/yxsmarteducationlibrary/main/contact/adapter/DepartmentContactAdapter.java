/*
 * Shows a list of contacts, one row per entry in data, reusing the department row layout and
 * binding only each contact's name. onCreateViewHolder always builds an ItemViewHolder, so the
 * cast in the generic onBindViewHolder always holds. Clicks go to an optional OnItemClickListener
 * along with the row position.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;

import java.util.List;

/**
 * 部门人员列表
 */
public class DepartmentContactAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public DepartmentContactAdapter(List<ContactEntity> data) {
        this.data = data;
    }

    private List<ContactEntity> data;

    /**
     * Holds the views of item_department; this adapter writes only nameTxt.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTxt;
        TextView positionTxt;
        View dividerLine;


        public ItemViewHolder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            nameTxt = (TextView) itemView.findViewById(R.id.name_txt);
            positionTxt = (TextView) itemView.findViewById(R.id.position_txt);
            dividerLine = itemView.findViewById(R.id.divider_line);

        }
    }


    /**
     * Only the name is filled in; the head image, position text and divider keep whatever the
     * item_department layout defines.
     */
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        ContactEntity entity = data.get(position);

        holder.nameTxt.setText(entity.getName());


    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View normal_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department, parent, false);
        ItemViewHolder normal_holder = new ItemViewHolder(normal_view);
        return normal_holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The listener must be registered before rows are bound; rows bound earlier get no click
        // handler until they are rebound.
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


    @Override
    public int getItemCount() {
        // data must be non-null here; an empty list shows no rows.
        return data.size();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Swaps in the new list and redraws every row.
     */
    public void updateListView(List<ContactEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }


}
