/*
 * Binds each PluginsBean to one grid cell. Every bind reloads the icon from its local file and
 * derives the badge, dot and "updating" mark from the bean's current fields, so callers change the
 * bean and refresh the item to update a cell.
 */
package com.garlerel.yxsmarteducationlibrary.main.homepage.newhome;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlerel.R;
import com.garlerel.baseframe.utils.BitmapUtil;
import com.garlerel.baseframe.utils.StringUtils;

/**
 * Plugin grid of the home tab: the plugin's icon and name, its to-do count (-1 shows only a dot)
 * and an "updating" mark while its bundle downloads.
 */
public class HomeAdapter extends BaseQuickAdapter<PluginsBean, BaseViewHolder> {

    public HomeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, PluginsBean item) {
        helper.setText(R.id.tv_plugin_name, item.getAppName());

        ImageView icon = helper.getView(R.id.iv_plugin_icon);
        // An empty path or a file that cannot be decoded falls back to default_img, so a recycled
        // cell never keeps another plugin's icon.
        Bitmap bitmap = StringUtils.isEmpty(item.getLogoPath()) ? null : BitmapUtil.getImageByPath(item.getLogoPath());
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
        } else {
            icon.setImageResource(R.drawable.default_img);
        }

        int count = item.getMessageCount();
        // setGone shows the view when the flag is true and hides it otherwise, so the count
        // appears only for positive values.
        helper.setGone(R.id.tv_plugin_count, count > 0);
        // For example, 150 shows "99+" and 5 shows "5".
        helper.setText(R.id.tv_plugin_count, count > 99 ? "99+" : String.valueOf(count));
        // A count of 0 shows neither the number nor the dot.
        helper.setGone(R.id.iv_plugin_dot, count == -1);

        helper.setGone(R.id.tv_plugin_downing, item.isDowning());
    }
}
