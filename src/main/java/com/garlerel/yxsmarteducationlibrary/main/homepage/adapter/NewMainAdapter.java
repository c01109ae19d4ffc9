/*
 * Fills each grid cell from an AppEntity in convert, which BaseQuickAdapter calls for each bound
 * row. The icon and title are looked up in CommonUtils by appKey, while the moment app's count and
 * head image come from values stored for the current account, not from the entity. setSpanCount
 * has to match the grid's column count before rows are bound, or the right divider lands on the
 * wrong cells.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppEntity;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

/**
 * Grid cell of the legacy home (FragApp): the app's icon and title from its deployed bundle, an
 * unread dot, and for the moments app its unread count and the latest head image. The last cell
 * of each row has no right-hand divider.
 */
public class NewMainAdapter extends BaseQuickAdapter<AppEntity, BaseViewHolder> {

    private int spanCount = 1;

    public NewMainAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Columns of the grid this adapter fills, used for the dividers.
     */
    public void setSpanCount(int spanCount) {
        // A zero or negative count falls back to 1, so the modulo in convert never divides by
        // zero.
        this.spanCount = spanCount > 0 ? spanCount : 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, AppEntity data) {
        ImageView icon = helper.getView(R.id.app_icon_img);
        Bitmap bitmap = CommonUtils.getModuleMessageIcon(data.getAppKey());
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.default_img);
        }
        helper.setText(R.id.app_name_txt, CommonUtils.moduleMessageTitle(data.getAppKey()));

        boolean moment = "YX_STUDENT-PARENT_MOMENT_APP".equals(data.getAppKey());
        // The moment app never gets the dot; its count text and head image below take its place.
        helper.setGone(R.id.tip_unread_icon, data.getMessageCount() > 0 && !moment);
        helper.setGone(R.id.tv_app_downing, data.isDowning());

        // Both start hidden on every bind, so a recycled cell of another app never keeps the
        // moment badge.
        helper.setGone(R.id.unread_count_txt, false);
        helper.setGone(R.id.head_img, false);
        if (moment) {
            String count = SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsCount();
            // A stored "0" counts as no unread, the same as an empty value.
            if (!StringUtils.isEmpty(count) && !count.equals("0")) {
                helper.setGone(R.id.unread_count_txt, true);
                helper.setText(R.id.unread_count_txt, count);
            }
            if (SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsNew()) {
                ImageView head = helper.getView(R.id.head_img);
                helper.setGone(R.id.head_img, true);
                head.setImageResource(R.drawable.icon_parent_default);
                String headUrl = SharePreferencesManagers.INSTANCE.getCurrentAccountDynamicsPhoto();
                if (!StringUtils.isEmpty(headUrl)) {
                    ImageLoaderUtil.displayHead(head, headUrl, -1);
                }
            }
        }

        // Header rows are subtracted so that columns count from the first app; with spanCount 4,
        // positions 0 to 2 show the divider and position 3, the last cell of the row, hides it.
        int position = helper.getAdapterPosition() - getHeaderLayoutCount();
        helper.setGone(R.id.right_line, position % spanCount != spanCount - 1);
    }
}
