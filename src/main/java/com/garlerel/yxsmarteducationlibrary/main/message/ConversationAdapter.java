/*
 * Binds NewPushMessage conversations to item_conversation rows: a module icon and title, the
 * message content, a formatted update time, an unread badge and an indented line layout. The rows
 * read the list held in the base adapter's data field, which updateDataChaged swaps out before
 * redrawing every row.
 */
package com.garlerel.yxsmarteducationlibrary.main.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.CommonRecyclerAdapter;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.yxsmarteducationlibrary.main.newmessage.NewPushMessage;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.util.List;

public class ConversationAdapter extends CommonRecyclerAdapter<NewPushMessage, ConversationAdapter.ConversationViewHolder> {

    public ConversationAdapter(List list) {
        super(list, R.layout.item_conversation);
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(View view, int viewType) {
        return new ConversationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder viewHolder, NewPushMessage reminderMessage, int position) {
        viewHolder.statusImg.setVisibility(View.GONE);
        //内容和标题处理
        displayTitleAndContent(viewHolder.headImg, viewHolder.nameTxt, viewHolder.contentTxt, reminderMessage);
        // getUpdateDatetime must be non-null; its millisecond value is formatted through
        // StringUtils with the application context.
        viewHolder.timeTxt.setText(StringUtils.buildDisplayTime(YxOaApplication.getInstance(), reminderMessage.getUpdateDatetime().getTime()));
        // The module's unread count shows only when there is one.
        viewHolder.unreadCountTxt.setText(String.valueOf(reminderMessage.getUnreadCount()));
        viewHolder.unreadCountTxt.setVisibility(reminderMessage.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        // 显示设置
        if (position == data.size() - 1) {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            viewHolder.linearLayout.setPadding(0, 0, 0, 0);
        } else {
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
            viewHolder.linearLayout.setPadding(getLineLeftPadding(), 0, 0, 0);
        }
    }

    private int getLineLeftPadding() {
        // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 81.75
        // becomes 81.
        return (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_81);
    }

    private void displayTitleAndContent(ImageView headView, TextView titleView, TextView contentView, NewPushMessage conversation) {
        // A null message clears both texts but leaves the head image as the recycled view last had
        // it.
        if (null == conversation) {
            titleView.setText("");
            contentView.setText("");
        } else {
            headView.setVisibility(View.VISIBLE);
            // getModuleName must be non-null. Only the exact name 小悦助手 gets the bundled help icon
            // and its raw name as title; every other module takes its title and bitmap from
            // CommonUtils.
            if (conversation.getModuleName().equals("小悦助手")) {
                titleView.setText(conversation.getModuleName());
                headView.setImageResource(R.drawable.icon_messagehelp);
            } else {
                titleView.setText(CommonUtils.moduleMessageTitle(conversation.getModuleName()));
                headView.setImageBitmap(CommonUtils.getModuleMessageIcon(conversation.getModuleName()));
            }
            contentView.setText(conversation.getContent());
        }
    }

    /**
     * Replaces the list reference rather than its contents, then rebinds all rows.
     */
    public void updateDataChaged(List<NewPushMessage> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no further searches.
     */
    class ConversationViewHolder extends RecyclerView.ViewHolder {

        ImageView headImg;
        TextView nameTxt;
        TextView timeTxt;
        TextView contentTxt;
        TextView unreadCountTxt;
        ImageView statusImg;
        LinearLayout linearLayout;

        public ConversationViewHolder(View view) {
            super(view);
            headImg = view.findViewById(R.id.head_img);
            nameTxt = view.findViewById(R.id.name_txt);
            contentTxt = view.findViewById(R.id.content_txt);
            timeTxt = view.findViewById(R.id.time_txt);
            unreadCountTxt = view.findViewById(R.id.unread_count_txt);
            statusImg = view.findViewById(R.id.status_img);
            linearLayout = view.findViewById(R.id.line_layout);
        }
    }
}
