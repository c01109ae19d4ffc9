/*
 * Drives a mixed list from a single UnActivedProduct list. getItemViewType chooses the row type
 * from whether both name fields are null, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it through an instanceof check that follows the same choice. A row bound
 * while no listener is set gets no click handler until it is bound again.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.db.entity.UnActivedProduct;

import java.util.List;

/**
 *<p>
 * 未激活产品展示
 *<p>
 * A row that carries no product (ProductDataManager writes one per group, holding only the count
 * of activated products) is shown as the "activated products" header; the others show a product
 * not activated yet.
 **/

public class UnActivedProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_COUNT = 0;
    private static final int TYPE_PRODUCT = 1;
    /**
     * Only a freeFlag equal to this shows the free badge; any other value, or null, hides it.
     */
    private static final int FREE = 1;

    /**
     * Held by reference; a null list gives zero rows.
     */
    private List<UnActivedProduct> producs;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public UnActivedProductAdapter(List<UnActivedProduct> producs) {
        this.producs = producs;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is the header only when both the product name and the short name are null; if
        // either is present it is a product row.
        UnActivedProduct product = producs.get(position);
        return product.getProductName() == null && product.getShortName() == null ? TYPE_COUNT : TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_COUNT) {
            return new CountViewHolder(inflater.inflate(R.layout.item_products_actived_count, parent, false));
        }
        return new UnActivedProductViewHolder(inflater.inflate(R.layout.item_products_unactived, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        UnActivedProduct product = producs.get(position);
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than taken from the bind, so it
                    // stays right after rows move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            });
        }
        if (holder instanceof CountViewHolder) {
            // A null count is shown as 0 in the prd_actived_count text.
            Integer count = product.getActivedProductCount();
            ((CountViewHolder) holder).mTvCount.setText(holder.itemView.getContext().getString(
                    R.string.prd_actived_count, count == null ? 0 : count));
            // Stops here because the header holder has no product views to fill.
            return;
        }
        UnActivedProductViewHolder unHolder = (UnActivedProductViewHolder) holder;
        // The short name wins; the full product name is used only when the short name is null.
        unHolder.mTvName.setText(product.getShortName() != null ? product.getShortName() : product.getProductName());
        unHolder.mTvDescription.setText(product.getDescription());
        // Checked for null before the comparison, since unboxing a null Integer would throw.
        unHolder.mImgIsFree.setVisibility(product.getFreeFlag() != null && product.getFreeFlag() == FREE ? View.VISIBLE : View.GONE);
        ImageLoaderUtil.displayHead(unHolder.mImgProduct, RequestConfig.buildHeadImgUrl(product.getPhotoUuid()), -1);
    }

    @Override
    public int getItemCount() {
        return producs == null ? 0 : producs.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class CountViewHolder extends RecyclerView.ViewHolder {
        TextView mTvCount;

        CountViewHolder(View itemView) {
            super(itemView);
            mTvCount = itemView.findViewById(R.id.tv_actived_count);
        }
    }

    static class UnActivedProductViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgProduct, mImgIsFree;
        TextView mTvName, mTvDescription;

        UnActivedProductViewHolder(View itemView) {
            super(itemView);
            mImgProduct = itemView.findViewById(R.id.img_product);
            mImgIsFree = itemView.findViewById(R.id.img_is_free);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvDescription = itemView.findViewById(R.id.tv_description);
        }
    }
}
