/*
 * Binds class contact rows in which each TeacherAndParentBean is either a parent (isFlag true) or
 * a teacher, and fills in the head image, name and description to match. The section tip above a
 * row is shown for the first parent in a run of parents and, for teachers, for the first data row
 * or any head teacher. realPosition removes header views from the adapter position so that it can
 * index getData().
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.widget.ImageView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garlerel.R;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.db.entity.CourseList;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;

import java.util.List;

import timber.log.Timber;

public class N_ContactListAdapter extends BaseQuickAdapter<TeacherAndParentBean, BaseViewHolder> {

    public N_ContactListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(BaseViewHolder helper, TeacherAndParentBean item) {
        Timber.e("eee %s", helper.getAdapterPosition());

        /**
         * 真实 项目 position
         */
        int realPosition = helper.getAdapterPosition() - getHeaderLayoutCount();

        if (item.isFlag()) {  // 判断是否是家长
            String FamilyProfileUuid = item.getFamilyProfileUuid();     // 家长 头像Uuid
            Integer defaultImgResource = R.drawable.icon_parent_default; // 默认图片
            if (!StringUtils.isEmpty(FamilyProfileUuid)) { // 判断是否 有头像
                Glide.with(helper.itemView.getContext()).load(RequestConfig.buildHeadImgUrl(FamilyProfileUuid))
                        .into((ImageView) helper.getView(R.id.head_img));  // 家长有头像加载 家长的头像
            } else {
                Glide.with(helper.itemView.getContext()).load(defaultImgResource)
                        .into((ImageView) helper.getView(R.id.head_img));  // 家长没有头像加载 默认头像
            }
            helper.setText(R.id.name_txt, item.getStudentName() + " " + item.getRelation());//家长和家长的子女关系

            // setGone with false hides the tip and with true shows it. The tip appears on a parent
            // at data index 0 or one that follows a non-parent row; the realPosition check
            // short-circuits before the previous item would be read at index -1.
            if ( realPosition != 0 && getData().get(realPosition - 1).isFlag()) {  // 判断上一项是否也是家长
                helper.setGone(R.id.txt_top_tip, false);// 上一项也是家长 不显示头部
            } else {
                helper.setGone(R.id.txt_top_tip, true);// 第一个家长 显示头部
                helper.setText(R.id.txt_top_tip, "同班家长");
            }
            helper.setText(R.id.position_txt, item.getFamilyName());//家长名称
        } else {
            String TeacherProfileUuid = item.getTeacherProfileUuid();// 老师Uuid

            if (!StringUtils.isEmpty(TeacherProfileUuid)) { // 判断是否 有头像
                Glide.with(helper.itemView.getContext()).load(RequestConfig.buildHeadImgUrl(TeacherProfileUuid))
                        .into((ImageView) helper.getView(R.id.head_img));// 老师有头像加载 老师头像
            } else {
                Glide.with(helper.itemView.getContext()).load(R.drawable.icon_parent_default)
                        .into((ImageView) helper.getView(R.id.head_img));// 老师没有头像加载 默认头像
            }
            helper.setText(R.id.name_txt, item.getTeacherName());// 设置 老师名称

            //老师担任的课程
            String courseLists = "";
            // The course list is stored on the bean as a JSON string and parsed here; a null
            // result is treated as no courses.
            List<CourseList> courseList = (List<CourseList>) JsonUtil.getList(item.getCourseList(), CourseList.class);

            // 判断是否班主任
            if (item.getHeaderFlag() == 1) {
                if (courseList != null && courseList.size() != 0) {
                    courseLists += "班主任 兼 ";
                } else {
                    courseLists += "班主任 ";
                }
            }
            // 老师带的科目
            for (int i = 0; courseList != null && i < courseList.size(); i++) {
                if (i == courseList.size() - 1) {
                    courseLists += " " + courseList.get(i).getCourseName() + "老师";
                } else {
                    courseLists += " " + courseList.get(i).getCourseName() + "老师 兼";
                }
                Timber.tag(TAG).e(courseLists);
            }
            helper.setText(R.id.position_txt, courseLists);// 设置 班主任 老师带的科目
            // The teacher tip is shown for head teachers and for the first data row, and hidden
            // otherwise.
            if(item.getHeaderFlag() != 1 && realPosition != 0){
                helper.setGone(R.id.txt_top_tip, false);// 非班主任且非首项 不显示头部
            }else {
                helper.setGone(R.id.txt_top_tip, true);// 显示头部
                helper.setText(R.id.txt_top_tip, "任课老师");
            }
        }
    }

}
