/*
 * Binds activated products to item_products_actived rows, showing a name, a description, a free
 * mark, a state badge and a product image. The list is held by reference, so the owning screen
 * refills it and calls notifyDataSetChanged. Each row's badge is first chosen from the state
 * (trying or activated) and then overridden by the out-of-time badge when the due flag matches. A
 * click listener, if one is set before a row is bound, gets that row's view and its position.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;

import java.util.List;

/**
 *<p>
 * 已激活产品展示
 *<p>
 **/

public class ActivedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference, and a null list gives zero rows.
     */
    private List<ActivedProduct> producs;

    /**
     * All three constants equal 1, so each flag is compared against 1. For example, getFreeFlag()
     * returning 1 shows the free mark.
     */
    private static int STATE_TRYING = 1;
    private static int FREE = 1;
    private static int OUT_OF_TIME = 1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ActivedProductAdapter(List<ActivedProduct> producs) {
        this.producs = producs;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_products_actived, parent, false);
        return new ActivedProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        ActivedProductViewHolder actHolder = (ActivedProductViewHolder) holder;
        // The free mark is shown only when the free flag equals FREE; otherwise it is GONE and
        // takes no space.
        int freeVisibility = producs.get(position).getFreeFlag() == FREE ? View.VISIBLE : View.GONE;
        int stateColor = producs.get(position).getState() == STATE_TRYING
                ? R.drawable.ic_product_trying : R.drawable.ic_product_actived;
        String stateString = producs.get(position).getState() == STATE_TRYING
                ? context.getResources().getString(R.string.prd_trying)
                : context.getResources().getString(R.string.prd_actived);

        // This check runs after the state choice, so out-of-time wins. For example, state 1 with
        // due flag 1 shows the out-of-time badge and text, not "trying".
        if (producs.get(position).getDueFlag() == OUT_OF_TIME) {
            stateColor = R.drawable.ic_product_out_of_time;
            stateString = context.getResources().getString(R.string.prd_out_of_time);
        }
        // The listener is attached only if one was set before this bind, and the position it
        // reports is the one captured at bind time.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        actHolder.mTvName.setText(producs.get(position).getShortName());
        actHolder.mTvdesctiption.setText(producs.get(position).getDescription());
        actHolder.mImgIsFree.setVisibility(freeVisibility);
        actHolder.mTvState.setBackgroundResource(stateColor);
        actHolder.mTvState.setText(stateString);

        // The image URL is built from the product's photo UUID and then loaded into the product
        // image view.
        String photoUrl = RequestConfig.buildHeadImgUrl(producs.get(position).getPhotoUuid());
        ImageLoaderUtil.displayHead(actHolder.mImgProduct, photoUrl, -1);
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing.
        return producs == null ? 0 : producs.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Looks up each row's views once when the row is inflated, so rebinding needs no further
     * lookups.
     */
    class ActivedProductViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgProduct, mImgIsFree;
        TextView mTvName, mTvdesctiption, mTvState;

        public ActivedProductViewHolder(View itemView) {
            super(itemView);
            mImgProduct = (ImageView) itemView.findViewById(R.id.img_product);
            mImgIsFree = (ImageView) itemView.findViewById(R.id.img_is_free);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvdesctiption = (TextView) itemView.findViewById(R.id.tv_description);
            mTvState = (TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
