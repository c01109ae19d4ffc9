/*
 * Orders and filters contact lists by pinyin. compare sorts TeacherAndParentBean entries by header
 * flag, highest first, and then by their py key, with "@" ahead of other keys and "#" behind them.
 * filterDatas and filterData convert the query through CharacterParser. They keep matching entries
 * in source order and drop repeats with a map keyed per entry. Both share the isMarch substring
 * helpers.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.util;

import android.text.TextUtils;

import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 给联系人列表排序(通讯录name 排序)
 */
public class PinyinComparator implements Comparator<TeacherAndParentBean> {

    @Override
    public int compare(TeacherAndParentBean o1, TeacherAndParentBean o2) {
        // A larger header flag sorts earlier: flags 2 and 1 give -1, so the flag-2 entry comes
        // first; only equal flags reach the py comparison.
        if(o1.getHeaderFlag() < o2.getHeaderFlag()){
            return 1;
        }
        if(o1.getHeaderFlag() > o2.getHeaderFlag()){
            return -1;
        }
        if (o1.getPy().equals(o2.getPy())) {
            return 0;
        }
        // Equal keys have already returned 0. "@" on the left or "#" on the right puts o1 first,
        // so "@" vs "A" gives -1 and "#" vs "A" gives 1. All other pairs use case-sensitive
        // String.compareTo.
        if (o1.getPy().equals("@") || o2.getPy().equals("#")) {
            return -1;
        } else if (o1.getPy().equals("#") || o2.getPy().equals("@")) {
            return 1;
        } else {
            return o1.getPy().compareTo(o2.getPy());
        }
    }

    /**
     * 通讯录过滤
     */
    public static List<TeacherAndParentBean> filterDatas(String filterStr, List<TeacherAndParentBean> SourceDateList) {
        CharacterParser characterParser = CharacterParser.getInstance();
        // The query is lowercased before conversion. If the converted form is empty the raw query
        // is used instead, so only an empty query reaches the unfiltered branch.
        String filterStrP = characterParser.getSelling(filterStr.toLowerCase());
        if (TextUtils.isEmpty(filterStrP))
            filterStrP = filterStr;
        List<TeacherAndParentBean> filterDateList = new ArrayList<TeacherAndParentBean>();
        Map<String, TeacherAndParentBean> filterDateMap = new HashMap<>();

        if (TextUtils.isEmpty(filterStrP)) {
            // An empty query returns the caller's own list object, so later changes to the result
            // also change SourceDateList.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (TeacherAndParentBean contact : SourceDateList) {
                String name;
                // Entries with isFlag set are matched on family name and student name joined by a
                // space; other entries are matched on teacher name only.
                if (contact.isFlag()){
                    name = contact.getFamilyName() + " " + contact.getStudentName();
                }else {
                    name = contact.getTeacherName();
                }
                if (isMarchName(characterParser, name, filterStr, filterStrP)) {
                    // The key joins uid and the boolean as text, e.g. uid 7 with flag true gives
                    // "7true", so the same uid with the other flag counts as a separate entry.
                    if (!filterDateMap.containsKey(contact.getUid() + contact.isFlag())) {
                        filterDateMap.put(contact.getUid() + contact.isFlag(), contact);
                        filterDateList.add(contact);
                    }
                }
            }
        }
        return filterDateList;
    }

    /**
     * 联系人过滤
     */
    public static List<ContactEntity> filterData(String filterStr, List<ContactEntity> SourceDateList) {
        CharacterParser characterParser = CharacterParser.getInstance();
        // Unlike filterDatas, the query is not lowercased before conversion; the empty-query
        // fallback works the same way.
        String filterStrP = characterParser.getSelling(filterStr);
        if (TextUtils.isEmpty(filterStrP))
            filterStrP = filterStr;
        List<ContactEntity> filterDateList = new ArrayList<ContactEntity>();
        Map<Long, ContactEntity> filterDateMap = new HashMap<>();

        if (TextUtils.isEmpty(filterStrP)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (ContactEntity contact : SourceDateList) {
                // Each contact is tested on name, mobile, work telephone and position. The
                // employeeId map makes a contact that matches several fields appear once, at its
                // source position.
                if (isMarchName(characterParser, contact.getName(), filterStr, filterStrP)) {
                    if (!filterDateMap.containsKey(contact.getEmployeeId())) {
                        filterDateMap.put(contact.getEmployeeId(), contact);
                        filterDateList.add(contact);
                    }
                }
                if (isMarchTelephone(contact.getMobile(), filterStr)) {
                    if (!filterDateMap.containsKey(contact.getEmployeeId())) {
                        filterDateMap.put(contact.getEmployeeId(), contact);
                        filterDateList.add(contact);
                    }
                }
                if (isMarchWorkTelephone(contact.getTelephone(), filterStr)) {
                    if (!filterDateMap.containsKey(contact.getEmployeeId())) {
                        filterDateMap.put(contact.getEmployeeId(), contact);
                        filterDateList.add(contact);
                    }
                }
                if (isMarchPosition(contact.getPosition(), filterStr)) {
                    if (!filterDateMap.containsKey(contact.getEmployeeId())) {
                        filterDateMap.put(contact.getEmployeeId(), contact);
                        filterDateList.add(contact);
                    }
                }
            }
        }
        return filterDateList;
    }

    /**
     * True if any of six substring tests passes. The name or its getSelling form may contain the
     * converted or raw query, with the getSelling side checked against the lowercased query. Or
     * the converterToFirstSpell form may contain either query unchanged.
     */
    private static boolean isMarchName(CharacterParser characterParser, String name, String filterStr, String filterStrP) {
        if (name.indexOf(filterStrP.toString()) != -1 ||
                characterParser.getSelling(name).indexOf(filterStrP.toString().toLowerCase()) != -1 ||
                name.indexOf(filterStr.toString()) != -1 ||
                characterParser.getSelling(name).indexOf(filterStr.toString().toLowerCase()) != -1 ||
                CharacterParser.converterToFirstSpell(name).indexOf(filterStr.toString()) != -1 ||
                CharacterParser.converterToFirstSpell(name).indexOf(filterStrP.toString()) != -1
                )
            return true;
        return false;
    }

    /**
     * Raw substring match on the mobile number; a number that StringUtils.isEmpty reports as empty
     * never matches.
     */
    private static boolean isMarchTelephone(String phone, String filterStr) {
        if (StringUtils.isEmpty(phone))
            return false;
        if (phone.indexOf(filterStr.toString()) != -1)
            return true;
        return false;
    }

    /**
     * Same test as isMarchTelephone, applied to the work telephone.
     */
    private static boolean isMarchWorkTelephone(String phone, String filterStr) {
        if (StringUtils.isEmpty(phone))
            return false;
        if (phone.indexOf(filterStr.toString()) != -1)
            return true;
        return false;
    }

    /**
     * Same substring test, applied to the position text.
     */
    private static boolean isMarchPosition(String position, String filterStr) {
        if (StringUtils.isEmpty(position))
            return false;
        if (position.indexOf(filterStr.toString()) != -1)
            return true;
        return false;
    }
}
