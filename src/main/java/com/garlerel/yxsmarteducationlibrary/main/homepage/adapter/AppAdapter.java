package com.garlerel.yxsmarteducationlibrary.main.homepage.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.adapter.CommonRecyclerAdapter;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppEntity;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.util.List;

/**
 * <p>
 * 普通应用适配器
 * <p>
 */

public class AppAdapter extends CommonRecyclerAdapter<AppEntity, AppAdapter.AppViewHolder> {

    /**
     * Rows use item_app. The base class keeps the list in this.data.
     */
    public AppAdapter(List<AppEntity> data) {
        super(data, R.layout.item_app);
    }

    @Override
    public AppViewHolder onCreateViewHolder(View view, int viewType) {
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, AppEntity data, int position) {
        // Icon and title are both looked up by app key, so an unknown key depends on CommonUtils'
        // fallback.
        holder.appIconImg.setImageBitmap(CommonUtils.getModuleMessageIcon(data.getAppKey()));
        // The unread dot shows for a message count above zero, except for the moment app, which
        // shows a count and a head image instead.
        if (data.getMessageCount() > 0) {
            holder.tipUnreadIcon.setVisibility(View.VISIBLE);
            if (data.getAppKey().equals("YX_STUDENT-PARENT_MOMENT_APP")) {
                holder.tipUnreadIcon.setVisibility(View.GONE);
            }
        } else {
            holder.tipUnreadIcon.setVisibility(View.GONE);
        }
        holder.nameTxt.setText(CommonUtils.moduleMessageTitle(data.getAppKey()));
        // Every visibility is reset on each bind because holders are recycled, and a view left
        // unset would keep a previous row's state.
        holder.ivCornerMark.setVisibility(View.GONE);
        holder.topLine.setVisibility(View.GONE);
        holder.dividerView.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        // Row 0 always gets the divider and top line. Row 1 gets them too when row 0 is the moment
        // app.
        if (position == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            if (position == 1) {
                if ("YX_STUDENT-PARENT_MOMENT_APP".equals(this.data.get(position - 1).getAppKey())) {
                    holder.dividerView.setVisibility(View.VISIBLE);
                    holder.topLine.setVisibility(View.VISIBLE);
                }
            }
            // The last row's bottom line loses its padding, so it spans the full width.
            if (position == this.data.size() - 1) {
                holder.bottomLine.setPadding(0, 0, 0, 0);
            }
        }

        // Count and head views start hidden and are shown only for the moment app below.
        holder.unreadCountTxt.setVisibility(View.GONE);
        holder.headNews.setVisibility(View.GONE);
        holder.headImg.setVisibility(View.GONE);
        //验证是否有微抛
        if (data.getAppKey().equals("YX_STUDENT-PARENT_MOMENT_APP")) {
            // The count is stored as a string and stays hidden when empty or "0". For example, "5"
            // shows the text 5.
            String comentSum = SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsCount();
            if (!StringUtils.isEmpty(comentSum) && !comentSum.equals("0")) {
                holder.unreadCountTxt.setVisibility(View.VISIBLE);
                holder.unreadCountTxt.setText(comentSum);
            }
            boolean messageNew = SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsNew();
            String headUrl = SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsPhoto();
            // A default head is set first and then replaced by the stored URL when that URL is
            // non-empty.
            if (messageNew) {
                holder.headNews.setVisibility(View.VISIBLE);
                holder.headImg.setVisibility(View.VISIBLE);
                holder.headImg.setImageResource(R.drawable.icon_parent_default);
                if (!StringUtils.isEmpty(headUrl)) {
                    ImageLoaderUtil.displayHead(holder.headImg, headUrl, -1);
                }

            }
        }

    }

    /**
     * Replaces the list reference and redraws all rows.
     */
    public void updateList(List<AppEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView appIconImg, ivCornerMark;
        TextView nameTxt, unreadCountTxt;
        ImageView tipUnreadIcon;
        LinearLayout topLine, bottomLine;
        private ImageView headImg;
        private ImageView headNews;
        private View dividerView;

        public AppViewHolder(View itemView) {
            super(itemView);
            dividerView = itemView.findViewById(R.id.divider_view);
            appIconImg = itemView.findViewById(R.id.app_icon_img);
            nameTxt = itemView.findViewById(R.id.app_name_txt);
            unreadCountTxt = itemView.findViewById(R.id.unread_count_txt);
            topLine = itemView.findViewById(R.id.top_line);
            tipUnreadIcon = itemView.findViewById(R.id.tip_unread_icon);
            ivCornerMark = itemView.findViewById(R.id.iv_corner_mark);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            headImg = itemView.findViewById(R.id.head_img);
            headNews = itemView.findViewById(R.id.head_news);
        }
    }
}
