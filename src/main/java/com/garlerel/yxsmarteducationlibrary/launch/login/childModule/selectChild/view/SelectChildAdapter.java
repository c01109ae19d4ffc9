/*
 * Shows the family's students in a RecyclerView, followed by one trailing "add child" footer row.
 * getItemCount adds one to the list size, getItemViewType gives the last position type 0 (footer)
 * and every other position type 1, and onCreateViewHolder inflates a footer or student layout by
 * that type. onBindViewHolder fills a student row from the list entry at the same position. Row
 * taps, photo taps and footer taps are each passed to the supplied OnClickListener. updateData
 * swaps in a new list and rebinds every row.
 */
package com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseframe.utils.ImageLoaderUtil;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FamilyStudentEntity> mEntityList;

    private Context mContext;
    private OnClickListener mOnClickListener;
    //头像是否是圆的
    private boolean isLogoShowRound = false;

    /**
     * A null list becomes an empty list, so the adapter then shows only the footer row.
     */
    public SelectChildAdapter(Context context, List<FamilyStudentEntity> list, boolean showRoundHead, OnClickListener onClickListener) {
        if (list == null) {
            list = new ArrayList<>();
        }

        mContext = context;
        mEntityList = list;
        mOnClickListener = onClickListener;
        isLogoShowRound = showRoundHead;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for the last position only, so exactly one footer
        // holder is bound per list.
        if (viewType == 0) {
            return new SelectChildFootHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_child_foot, parent, false));
        } else {
            return new SelectChildAdapterHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_select_child_new, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SelectChildFootHolder) {
            ((SelectChildFootHolder) holder).root.setOnClickListener(view -> mOnClickListener.onAddChild());
        } else {
            SelectChildAdapterHolder selectChildAdapterHolder = (SelectChildAdapterHolder) holder;
            // The position indexes the list directly because the footer comes after every student;
            // with 3 students, positions 0 to 2 are students and position 3 is the footer.
            final FamilyStudentEntity entity = mEntityList.get(position);
            selectChildAdapterHolder.schoolName.setText(entity.getSchoolName());
            selectChildAdapterHolder.studentName.setText(entity.getStudentName());
            // Objects.toString with a "" default keeps a null grade or class from printing as
            // "null"; grade "G3" and class "C2" become "G3C2", which is shown as "-G3C2", while
            // both null gives "".
            String className = Objects.toString(entity.getStudentGrade(), "") + Objects.toString(entity.getStudentClass(), "");
            selectChildAdapterHolder.className.setText(StringUtils.isBlank(className) ? "" : "-" + className);
            // The check icon appears only on the student whose id equals the stored current
            // student id; getStudentId must not be null here, because equals is called on it.
            selectChildAdapterHolder.ivCurrent.setVisibility(entity.getStudentId().equals(Long.valueOf(SharePreferencesManagers.INSTANCE.getStudentId())) ? View.VISIBLE : View.GONE);
            // Gender 2 picks the girl drawable and any other value the boy drawable; when a photo
            // uuid exists, the same drawable is passed to the image loader alongside the built
            // head-image URL.
            if (StringUtils.isBlank(entity.getStudentPhotoUuid())) {
                selectChildAdapterHolder.mLogo.setImageResource(entity.getGender() == 2 ? R.drawable.ic_my_child_girl : R.drawable.ic_my_child_boy);
            } else {
                ImageLoaderUtil.displayHead(selectChildAdapterHolder.mLogo, RequestConfig.buildHeadImgUrl(entity.getStudentPhotoUuid()), -1, entity.getGender() == 2 ? R.drawable.ic_my_child_girl : R.drawable.ic_my_child_boy);
            }
            selectChildAdapterHolder.mRoot.setOnClickListener(view -> mOnClickListener.onClick(entity));
            selectChildAdapterHolder.mLogo.setOnClickListener(view -> mOnClickListener.onHeadClick(entity));
        }
    }

    /**
     * A null list is allowed here; getItemCount then reports 1, so only the footer is shown.
     */
    public void updateData(List<FamilyStudentEntity> list) {
        mEntityList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == getItemCount() - 1) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, which is counted even when the list is null or empty.
        return mEntityList != null ? 1 + mEntityList.size() : 1;

    }

    public interface OnItemChildClickListener {
        void onClickHead();
    }

    /**
     * Callbacks for the three tappable targets: a student row, a student's photo and the footer.
     */
    public interface OnClickListener {
        void onClick(FamilyStudentEntity entity);

        void onHeadClick(FamilyStudentEntity entity);

        void onAddChild();
    }

    public class SelectChildAdapterHolder extends RecyclerView.ViewHolder {
        private TextView schoolName, studentName, className;
        private ImageView ivCurrent;
        private ImageView mLogo;
        private RelativeLayout mRoot;

        public SelectChildAdapterHolder(View itemView) {
            super(itemView);
            schoolName = itemView.findViewById(R.id.school_name);
            className = itemView.findViewById(R.id.class_name);
            studentName = itemView.findViewById(R.id.student_name);
            mRoot = itemView.findViewById(R.id.ll_select_school_item_view);
            ivCurrent = itemView.findViewById(R.id.iv_current);
            mLogo = itemView.findViewById(R.id.logo);
        }
    }

    public class SelectChildFootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;

        public SelectChildFootHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
        }
    }
}
