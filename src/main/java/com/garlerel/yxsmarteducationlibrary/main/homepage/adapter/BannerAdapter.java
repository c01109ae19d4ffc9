/*
 * Supplies the pages of an endlessly scrolling banner of image news items, each page showing a
 * title and a picture. Data comes in through setDataList, which rejects a null or empty list.
 * getView reuses a recycled page by reading its holder back from the view's tag. Each holder
 * stores the position it was last bound to, so the click listener set once at inflation reports
 * the item currently on that page. Pictures load from a URL whose size part is the shorter screen
 * side, or fall back to a default drawable.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.ScreenUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ImageNewsResult;
import com.zanlabs.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.List;

/**
 *<p>
 * 首页轮播适配器
 *<p>
 **/

public class BannerAdapter extends InfinitePagerAdapter {
    /**
     * This stays null until setDataList is called, and getItemCount returns 0 until then.
     */
    private List<ImageNewsResult> mList;
    private final Context mContext;
    private final LayoutInflater mInflater;
    private ItemClickListener itemClickListener;

    public BannerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public void setDataList(List<ImageNewsResult> newsList) {
        // A null or empty list throws IllegalArgumentException, so callers must check before
        // calling.
        if (newsList == null || newsList.size() == 0) {
            throw new IllegalArgumentException("list can not be null or has an empty size");
        }
        mList = newsList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        // A recycled page already carries its holder in its tag, so no inflation or new listener
        // is needed.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.item_news, container, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            // The listener reads itemHolder.position when clicked, not when created, so a page
            // rebound to another item reports the new item.
            final ViewHolder itemHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check skips the click if the list is now shorter than the stored
                    // position.
                    if (itemClickListener != null && mList.size() > itemHolder.position) {
                        ImageNewsResult data = mList.get(itemHolder.position);
                        itemClickListener.onClick(data);
                    }
                }
            });
        }
        ImageNewsResult data = mList.get(position);
        holder.position = position;
        holder.titleTxt.setText(data.getArticleTitle());
        // The default image is set first so that a recycled page does not keep the previous
        // picture while the new one loads.
        holder.newgImg.setImageResource(R.drawable.default_img);

        // The shorter screen side is used; for example, 1080 by 1920 gives 1080.
        int picSize = ScreenUtil.screenWidth >ScreenUtil.screenHeight
                ?ScreenUtil.screenHeight:ScreenUtil.screenWidth;
        // An empty picture URL or the "default_news" marker uses the default background instead of
        // a network load.
        if (StringUtils.isEmpty(data.getPicUrl()) || data.getPicUrl().equals("default_news")) {
            holder.newgImg.setBackgroundResource(R.drawable.default_img);
        } else {
            String bannerUrl = RequestConfig.getImageAddress(picSize) + data.getPicUrl();
            ImageLoaderUtil.displayTopImage(holder.newgImg,bannerUrl);
        }
        return convertView;
    }

    @Override
    public int getItemCount() {
        return mList==null?0:mList.size();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(ImageNewsResult data);
    }

    /**
     * Static so it holds no reference to the adapter; position is rewritten on every bind.
     */
    private static class ViewHolder {
        TextView titleTxt;
        ImageView newgImg;
        RelativeLayout newsLayout;
        public int position;

        public ViewHolder(View itemView) {
            titleTxt = itemView.findViewById(R.id.news_title_txt);
            newgImg = itemView.findViewById(R.id.news_img);
            newsLayout = itemView.findViewById(R.id.news_layout);
        }
    }
}
