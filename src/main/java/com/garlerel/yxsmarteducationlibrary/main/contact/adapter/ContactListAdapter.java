/*
 * Shows a flat list of Teacher rows with no leading rows, so the adapter position equals the list
 * index. Each bind sets the name and the avatar. It also builds a role line from the class-head
 * flag and a JSON array of course names. Only the first row shows the top tip and top line, and
 * only the last row gets a full-width bottom line. updateData copies new teachers into the list
 * given to the constructor.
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
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.db.entity.Teacher;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ItemViewHolder>  {
    private static final String TAG = "ContactAdapter>>>>>>>>>>>>>>>>>>>>>>>>>>>";
    /**
     * Zero leading rows, so itemDataPosition always equals position.
     */
    public static final int N_TOP_ITEM = 0;

    /**
     * 女:
     */
    public static final int GENDER_FEMALE = 2;
    /**
     * The constructor's list is kept and later cleared and refilled by updateData, so it must be
     * non-null and mutable for that call.
     */
    private List<Teacher> teacherList;
    private OnItemClickListener onItemClickListener;


    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }


    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int position);
    }

    public ContactListAdapter(List<Teacher> teacherList) {
        this.teacherList = teacherList;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);


        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        final int itemDataPosition = position - N_TOP_ITEM;
        Teacher teacher = teacherList.get(itemDataPosition);
        holder.nameTxt.setText(teacher.getTeacherName());

        String tea_position = "";
        try {
            String basePostion = "";
            String postion = "";
            // The null check comes first because comparing a null Integer with 1 would throw on
            // unboxing. A flag of 1 adds the class-teacher title.
            if (teacher.getClassHeaderFlag()!=null && 1 == teacher.getClassHeaderFlag()) {
                basePostion = "班主任";
            }
            if(teacher.getCourseList()!=null){
            // courseList holds a JSON array of course-name strings.
            List<String> teaCousesList = JsonUtil.getList(teacher.getCourseList(), String.class);
            // Example: ["语文","数学"] gives "语文老师 兼 数学老师". Joined with the class-teacher title, it
            // becomes "班主任 兼 语文老师 兼 数学老师".
            for (int j = 0; j < teaCousesList.size(); j++) {
                String couseName = teaCousesList.get(j);
                if (j == teaCousesList.size() - 1) {
                    postion += couseName + "老师";
                } else {
                    postion += couseName + "老师 兼 ";
                }
            }
            }
            // When either part is empty they are joined without the " 兼 " separator, so a lone
            // part shows alone.
            if (StringUtils.isEmpty(basePostion) || StringUtils.isEmpty(postion)) {
                tea_position = basePostion + postion;
            } else {
                tea_position = basePostion + " 兼 " + postion;
            }
        }catch (Exception e){

        }
        holder.positionTxt.setText(tea_position);

        // The default avatar is reset on every bind so a recycled row never keeps another
        // teacher's photo.
        holder.headImg.setImageResource(R.drawable.icon_parent_default);
        if (!TextUtils.isEmpty(teacher.getPhotoUuid())) {
            ImageLoaderUtil.displayHead(holder.headImg,
                    RequestConfig.buildHeadImgUrl(teacher.getPhotoUuid()), -1);
        }

        // 第一项显示顶部提示和上分隔线
        if (0 == itemDataPosition) {
            holder.textView.setVisibility(View.VISIBLE);
            holder.mLlLineTop.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setVisibility(View.GONE);
            holder.mLlLineTop.setVisibility(View.GONE);
        }

        // The bottom line always shows. Only its left padding changes: none on the last row, and
        // space_16 on the others.
        holder.mLlLineBottom.setVisibility(View.VISIBLE);

        if (itemDataPosition == teacherList.size() - 1) {

            holder.mLlLineBottom.setPadding(0, 0, 0, 0);
        } else {
            holder.mLlLineBottom.setPadding(
                    (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_16), 0, 0, 0);
        }

    }

    private int getLineLeftPadding() {
        return (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // Starts from N_TOP_ITEM (zero), and a null list gives no rows.
        int count = N_TOP_ITEM;
        if (null != teacherList) {
            count += teacherList.size();
        }
        return count;
    }


    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView headImg;
        TextView nameTxt;
        TextView positionTxt;
        LinearLayout mLlLineTop;//代表上层
        LinearLayout mLlLineBottom;//代表下层
        TextView textView;

        public ItemViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.txt_top_tip);
            headImg = (ImageView) view.findViewById(R.id.head_img);
            nameTxt = (TextView) view.findViewById(R.id.name_txt);
            positionTxt = (TextView) view.findViewById(R.id.position_txt);
            mLlLineTop = (LinearLayout) view.findViewById(R.id.ll_line_top);
            mLlLineBottom = (LinearLayout) view.findViewById(R.id.ll_line_bottom);

        }
    }


    public void updateData(List<Teacher> list) {
        // A null or empty list is ignored, so the current rows stay. Otherwise the items are
        // copied into the existing list instead of keeping the caller's list.
        if (list==null||list.isEmpty()) {
            return;
        }
        teacherList.clear();
        teacherList.addAll(list);
        notifyDataSetChanged();
    }
}
