/*
 * Shows a title-less dialog that lists CloudResultBean entries, highlights the tapped one in green
 * and reports its cloud id. The caller supplies the list with setData and a ChannelClickListener
 * with setChannelListener before the dialog is shown. onViewCreated then binds that list to a
 * ChannelAdapter inside the RecyclerView. A tap stores the row index in isSelected, redraws every
 * row so convert can recolour them, and passes that row's cloud id to the listener. Dismissing the
 * dialog calls the listener's onDismiss before the base class handles it.
 */
package com.garlerel.yxsmarteducationlibrary.launch.newlogin;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.ResourceUtil;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudResultBean;
import com.garlerel.yxsmarteducationlibrary.view.DividerLineDecoration;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ChannelDialogFragment extends DialogFragment {
    private RecyclerView recyclerView;
    private ChannelAdapter channelAdapter;
    /**
     * Index of the highlighted row. -1 matches no adapter position, so every row starts black.
     */
    private int isSelected = -1;
    private Context context;
    int pos;
    private List<CloudResultBean> list;
    ChannelClickListener listener;


    public void setChannelListener(ChannelClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is dereferenced here, so the fragment has to be shown as a dialog rather
        // than added as a plain fragment.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.dialog_bottom_sheet, container, false);
    }

    /**
     * Must be called before the view is created. onViewCreated hands this list to the adapter
     * once, and later calls do not reach the adapter.
     */
    public void setData(List<CloudResultBean> list){
        this.list = list;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener hears of the dismissal before the base class finishes closing the dialog.
        if (null != listener)
            listener.onDismiss();
        super.onDismiss(dialog);
    }

    ChannelEntity oldChannel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads the first ChannelEntity stored through LitePal, or null when none is stored.
        oldChannel = DataSupport.findFirst(ChannelEntity.class);
        // This activity context supplies the layout manager and the divider thickness below.
        context = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recy);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        channelAdapter = new ChannelAdapter(R.layout.item_url);
        recyclerView.setAdapter(channelAdapter);
        channelAdapter.setNewData(list);
        DividerLineDecoration decor = new DividerLineDecoration(DividerItemDecoration.VERTICAL);
        // The divider thickness comes from the space_1 dimension, and the cast drops any
        // fractional pixels.
        decor.setSize((int) context.getResources().getDimension(R.dimen.space_1));
        decor.setColor(ResourceUtil.getColor(YxOaApplication.getInstance(), R.color.gray_e1e1e1));
        recyclerView.addItemDecoration(decor);
        channelAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                pos = position;
                // Runs on every tap, before the highlight changes and before the listener is told.
                RequestConfig.setServerAddress();
                isSelected = pos;
                // A full refresh is needed because both the old and the new highlighted rows
                // change colour. For example, moving from row 0 to row 2 turns row 0 black and row
                // 2 green.
                channelAdapter.notifyDataSetChanged();
                if (null != listener)
                    listener.onChannelSelected(channelAdapter.getData().get(pos).getCloudId());
            }
        });
    }

    /**
     * Inner class so that convert can read the fragment's isSelected when it colours each row.
     */
    public class ChannelAdapter extends BaseQuickAdapter<CloudResultBean, BaseViewHolder> {
        public ChannelAdapter(@LayoutRes int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder viewHolder, CloudResultBean bean) {
            viewHolder.setText(R.id.channel_name, bean.getCloudName());
            // getAdapterPosition uses the same indexing as the position given to the click
            // callback, so only the tapped row matches.
            if (isSelected == viewHolder.getAdapterPosition()) {
                viewHolder.setTextColor(R.id.channel_name, viewHolder.itemView.getResources().getColor(R.color.scheme_main_green));
            } else {
                viewHolder.setTextColor(R.id.channel_name, viewHolder.itemView.getResources().getColor(R.color.scheme_main_black));
            }
        }
    }
}
