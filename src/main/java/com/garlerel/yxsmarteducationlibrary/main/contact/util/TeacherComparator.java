/*
 * Sorts Teacher records by the uppercased pinyin of the teacher name, with empty names ("@") first
 * and names whose pinyin does not start with A–Z ("#") last.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.util;

import android.text.TextUtils;

import com.garlerel.yxsmarteducationlibrary.db.entity.Teacher;

import java.util.Comparator;

import timber.log.Timber;

public class TeacherComparator implements Comparator<Teacher> {
    private static final String TAG = "TeacherComparator";

    public TeacherComparator() {

    }

    @Override
    public int compare(Teacher lhs, Teacher rhs) {
        String sortLetter1 = getSortLetters(lhs);
        String sortLetter2 = getSortLetters(rhs);
        if (sortLetter1.equals(sortLetter2)) {
            return 0;
        }
        if (sortLetter1.equals("@")
                || sortLetter2.equals("#")) {
            return -1;
        } else if (sortLetter1.equals("#")
                || sortLetter2.equals("@")) {
            return 1;
        } else {
            return sortLetter1.compareTo(sortLetter2);
        }
    }

    /**
     * 获取排序的字母
     */
    private String getSortLetters(Teacher teacher) {
        // Runs and logs for both sides of every comparison, since nothing is cached.
        if (TextUtils.isEmpty(teacher.getTeacherName())) {
            return "@";
        }

        String pinyin = CharacterParser.getInstance().getSelling(teacher.getTeacherName());
        String sortStr = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
        Timber.tag(TAG).d("%s:parse teacher'name to pinyin :%s", teacher.getTeacherName(), sortStr);
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("^[A-Z]*")) {
            // sortStr is one character, so the pattern passes only A–Z. The whole uppercased
            // pinyin is then the key, so names order by full pinyin. An empty pinyin set sortStr
            // to "#", which fails here.
            return pinyin.toUpperCase();
        } else {
            return "#";
        }
    }
}
