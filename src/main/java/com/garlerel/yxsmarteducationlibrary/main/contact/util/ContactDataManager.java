/*
 * Loads the contact directory from the server page by page, stores it locally and reads it back
 * for the contact screens. Teachers and parents pass through formatData into the LitePal table of
 * TeacherAndParentBean. Employees, the organization tree and the per-organization employee lists
 * go through the YxDbUtils helper. The network methods share paging state (pageIndex and the
 * accumulating lists) and two busy flags, so one instance runs one list load and one detail
 * request at a time, and a refused call returns without any callback. When stored data changes,
 * notifyUpdate posts a string key on the event bus so screens can reload through the FromDb
 * readers.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.util;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.garlerel.application.YxDbUtils;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.db.dao.EmployeeDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.OrgAndEmpDao;
import com.garlerel.yxsmarteducationlibrary.db.dao.OrganizationDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;
import com.garlerel.yxsmarteducationlibrary.db.entity.N_Teacher;
import com.garlerel.yxsmarteducationlibrary.db.entity.OrgAndEmp;
import com.garlerel.yxsmarteducationlibrary.db.entity.Organization;
import com.garlerel.yxsmarteducationlibrary.db.entity.ParentResult;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherAndParentBean;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.EmployeeListResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.OrganizationListResult;

import de.greenrobot.dao.query.QueryBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.SaveCallback;

import timber.log.Timber;

public class ContactDataManager {


    private static final String TAG = "ContactDataManager";
    /**
     * Rows requested per page. The loops stop on the server's totalPageCount, not by comparing the
     * row count with this size.
     */
    int pageSize = 200;
    /**
     * Next page to request, shared by the teacher loop and both employee loops. Each start method
     * resets it to 1, and every successful page increments it, including the last one.
     */
    int pageIndex = 1;
    /**
     * Busy flag for the paged list loads. The teacher load, the all-employee load and the
     * per-organization load all check and set it, so while one runs the others return at once
     * without calling onStart or onFinish. It is cleared when the last page is handled or a
     * request fails.
     */
    boolean isGetContactFormNet = false;
    /**
     * Busy flag shared by teacher and parent detail requests, so a running detail request of
     * either kind refuses the other until it ends.
     */
    boolean isGetDetailFormNet = false;
    /**
     * Teachers and parents gathered across pages. It is cleared when page 1 is requested and
     * written to the database after the last page.
     */
    List<TeacherAndParentBean> teachers;
    /**
     * Employees gathered across pages. Each start method replaces it with a new list, so a run
     * never mixes with records from an earlier one.
     */
    List<Employee> tempEmployeeListNet;
    PinyinComparator pinyinComparator;
    /**
     * Parsed organization tree kept between calls. paraseOrgnazitionContent replaces it whenever
     * isForce is true or it is empty.
     */
    List<OrganizationListResult> organizationListResults = new ArrayList<>();

    /**
     * Returns teachers (flag false) sorted with the PinyinComparator, followed by parents (flag
     * true) sorted the same way, so parents never appear among teachers. An empty table gives an
     * empty list.
     */
    public List<TeacherAndParentBean> getAllPeopleFromDb() {
        if (pinyinComparator == null) {
            pinyinComparator = new PinyinComparator();
        }
        DataSupport.findAll(TeacherAndParentBean.class);
        List<TeacherAndParentBean> pyList = new ArrayList<>();
        List<TeacherAndParentBean> customList = new ArrayList<>();
        for (TeacherAndParentBean teacherAndParentBean : DataSupport.findAll(TeacherAndParentBean.class)) {
            if (teacherAndParentBean.isFlag())
                customList.add(teacherAndParentBean);
            else
                pyList.add(teacherAndParentBean);
        }
        Collections.sort(pyList, pinyinComparator);
        Collections.sort(customList, pinyinComparator);
        List<TeacherAndParentBean> peopleList = new ArrayList<>();
        peopleList.addAll(pyList);
        peopleList.addAll(customList);
        return peopleList;
    }

    /**
     * Starts a full reload of teachers and parents from page 1. If a teacher or employee load is
     * already running, it logs and returns without invoking the callback.
     */
    public void getAllTeachersFromNet(NetCallBack callBack) {
        if (isGetContactFormNet) {
            Timber.tag(TAG).d("load teacher from db now:");
            return;
        }
        isGetContactFormNet = true;
        pageIndex = 1;
        getTeacherListFromNet(callBack);

    }

    /**
     * Requests one page, then recurses for the next page from onSuccess, so pages are fetched
     * strictly one after another. onStart fires for every page, while onFinish fires once, after
     * the final save or on the first failed page. With totalPageCount 3 the pages requested are 1,
     * 2 and then 3, where 3 >= 3 ends the loop.
     */
    private void getTeacherListFromNet(NetCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        if (teachers == null)
            teachers = new ArrayList<>();
        // Only a new run, at page 1, drops what an earlier run collected; later pages append.
        if (pageIndex == 1)
            teachers.clear();
        RequestHttp.inquireMobileStudentAddressListAccount(pageSize, pageIndex)
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<YxResponse<List<Object>>>(this) {
                    @Override
                    public void onSuccess(YxResponse<List<Object>> yxResponse) {
                        // The response datas are serialized back to JSON text so formatData can
                        // read teacherList and parentList from it.
                        teachers.addAll(formatData(new Gson().toJson(yxResponse.datas)));
                        // Last page reached, so the table is rebuilt from the full list. A
                        // totalPageCount of 0 or 1 also ends the loop here, after the first page.
                        if (pageIndex >= yxResponse.totalPageCount) {
                            pageIndex++;
                            // Deleting before the save replaces the stored directory instead of
                            // merging with it. Until the asynchronous save finishes,
                            // getAllPeopleFromDb can return fewer rows.
                            DataSupport.deleteAll(TeacherAndParentBean.class);
                            CharacterParser characterParser = CharacterParser.getInstance();
                            for (TeacherAndParentBean teacherBean : teachers) {
                                // The py value is getSelling of the student name for parent rows
                                // and of the teacher name for teacher rows.
                                if (teacherBean.isFlag())
                                    teacherBean.setPy(characterParser.getSelling(teacherBean.getStudentName()));
                                else
                                    teacherBean.setPy(characterParser.getSelling(teacherBean.getTeacherName()));
                            }
                            // onFinish runs whether or not the save succeeded, so the busy flag is
                            // released and the update event fires even when nothing was stored.
                            DataSupport.saveAllAsync(teachers).listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    notifyUpdate("frag_contact_update");
                                    isGetContactFormNet = false;
                                    if (netCallBack != null) {
                                        netCallBack.onFinish();
                                    }
                                }
                            });
                        } else {
                            pageIndex++;
                            getTeacherListFromNet(netCallBack);
                        }
                    }

                    @Override
                    public void onCompletes() {

                    }

                    // A failed page ends the whole run. Pages already collected stay in teachers
                    // but are not saved, and the next run clears them.
                    @Override
                    public void onFail(Throwable e) {
                        isGetContactFormNet = false;
                        if (netCallBack != null)
                            netCallBack.onFinish();
                    }
                });
    }

    /**
     * Reads the teacherList (flag false) and the parentList (flag true, uid = familyId) of the
     * first array element. An empty array throws inside the try, so the result is an empty list.
     */
    public List<TeacherAndParentBean> formatData(String dataStr) {
        List<TeacherAndParentBean> beans = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(dataStr);
            // Only the first element of the data array is read; further elements are ignored.
            JSONObject mObject = jsonArray.getJSONObject(0);
            JSONArray temArray = mObject.getJSONArray("teacherList");
            for (int i = 0; i < temArray.length(); i++) {
                JSONObject object = temArray.getJSONObject(i);
                TeacherAndParentBean tp = new TeacherAndParentBean();
                tp.setFlag(false);
                N_Teacher teacher = JsonUtil.getObject(object.toString(), N_Teacher.class);
                // courseList is read with getJSONArray, so a teacher without it throws. The catch
                // then returns the teachers added before that one, with no header swap and no
                // parents.
                tp.setCourseList(object.getJSONArray("courseList").toString());
                tp.setHeaderFlag(teacher.getHeaderFlag());
                tp.setTeacherAccountId(teacher.getTeacherAccountId());
                tp.setTeacherName(teacher.getTeacherName());
                tp.setTeacherProfileUuid(teacher.getTeacherProfileUuid());
                tp.setUid(teacher.getTeacherAccountId());
                beans.add(tp);
            }
            // Moves the teacher with headerFlag 1 to the front. The loop keeps the last match, so
            // for flags [0, 1, 0, 1] index becomes 3 and items 0 and 3 swap. With no match, index
            // stays 0 and the swap changes nothing.
            if (beans.size() > 0) {
                int index = 0;
                for (int j = 0; j < beans.size(); j++) {
                    if (beans.get(j).getHeaderFlag() == 1)
                        index = j;
                }
                Collections.swap(beans, 0, index);
            }
            // optJSONArray gives null when parentList is absent, and the loop condition turns that
            // into zero parents. optString fills missing parent fields with an empty string.
            JSONArray parentArray = mObject.optJSONArray("parentList");
            for (int i = 0; parentArray != null && i < parentArray.length(); i++) {
                JSONObject object = parentArray.getJSONObject(i);
                TeacherAndParentBean tp = new TeacherAndParentBean();
                tp.setFlag(true);
                // Parents take familyId as uid, while teachers take teacherAccountId, so uid
                // identifies a row of either kind.
                tp.setUid(object.optString("familyId"));
                tp.setFamilyName(object.optString("familyName"));
                tp.setFamilyProfileUuid(object.optString("familyProfileUuid"));
                tp.setStudentName(object.optString("studentName"));
                tp.setRelation(object.optString("relation"));
                beans.add(tp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * Returns the first stored bean whose teacherId column matches, or null when none does.
     */
    public TeacherAndParentBean getTeacherDetailByIdFromDb(@NonNull String teacherId) {
        List<TeacherAndParentBean> list = DataSupport.where("teacherId = ?", teacherId).find(TeacherAndParentBean.class);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * Entry for a teacher detail. It returns silently while any teacher or parent detail request
     * is in progress.
     */
    public void getTeacherDetailByIdFromNet(String teacherId, TeacherCallBack callBack) {
        if (isGetDetailFormNet) {
            Timber.tag(TAG).d("load teacher from db now:");
            return;
        }
        isGetDetailFormNet = true;
        getTeacherDetailFromNet(teacherId, callBack);
    }

    /**
     * Fetches the detail and hands the first result to the callback. The busy flag is cleared in
     * onCompletes or onFail, not in onSuccess.
     */
    private void getTeacherDetailFromNet(String teacherId, TeacherCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        RequestHttp.inquireMobileTeacherDetailAccount(teacherId)
                .map(datas -> datas.datas)
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<List<TeacherResult>>(this) {
                    @Override
                    public void onCompletes() {
                        isGetDetailFormNet = false;
                    }

                    @Override
                    public void onSuccess(List<TeacherResult> o) {
                        // An empty result still calls onFinish but skips getTeacherSuccess, so the
                        // caller must not wait for a teacher.
                        if (netCallBack != null) {
                            if (!o.isEmpty())
                                netCallBack.getTeacherSuccess(o.get(0));
                            netCallBack.onFinish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (netCallBack != null) {
                            netCallBack.onFinish();
                        }
                        isGetDetailFormNet = false;
                    }
                });
    }

    /**
     * Entry for a parent detail. It shares the busy flag with teacher details and returns without
     * callbacks while either kind runs.
     */
    public void getParentDetailByIdFromNet(String parentId, ParentCallBack callBack) {
        if (isGetDetailFormNet) {
            Timber.tag(TAG).d("load Parent from db now:");
            return;
        }
        isGetDetailFormNet = true;
        getParentDetailFromNet(parentId, callBack);
    }

    private void getParentDetailFromNet(String parentId, ParentCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        // map takes the first element of datas. An empty list makes get(0) throw inside map, and
        // RxJava delivers that as an error instead of a success.
        RequestHttp.inquireMobileFamilyDetailAccount(parentId)
                .map(datas -> datas.datas.get(0))
                .compose(RxUtils.io2main())
                .subscribe(new RequestCallback<ParentResult>(this) {
                    @Override
                    public void onCompletes() {
                        isGetDetailFormNet = false;
                    }

                    @Override
                    public void onSuccess(ParentResult o) {
                        if (netCallBack != null) {
                            netCallBack.getParentSuccess(o);
                            netCallBack.onFinish();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (netCallBack != null) {
                            netCallBack.onFinish();
                        }
                        isGetDetailFormNet = false;
                    }
                });
    }


    /**
     * Maps every Employee row from the YxDbUtils helper to a ContactEntity, in the order the
     * helper returns them. No sorting is applied here.
     */
    public List<ContactEntity> getAllEmployeeFromDb() {
        List<ContactEntity> datas = new ArrayList<>();
        for (Employee employee : YxDbUtils.getYxEducationDbHelper().findALL(new Employee())) {
            Timber.tag(TAG).d("loadDataFromDb employee:" + employee.getMobile());
            ContactEntity contactEntity = new ContactEntity(employee.getEmployeeId(), employee.getPhotoId(),
                    employee.getName(), employee.getPositionNames(), employee.getAccountId(), employee.getMobile(),
                    employee.getTelephone(), employee.getPy(), employee.getGender());
            datas.add(contactEntity);
            Timber.tag(TAG).d("loadDataFromDb employee:" + contactEntity.toString());
        }
        return datas;
    }

    /**
     * Starts a full employee reload. It is blocked by the same flag as the teacher load, so the
     * two cannot run together on one instance.
     */
    public void getAllEmployeeFromNet(NetCallBack callBack) {
        if (isGetContactFormNet) {
            Timber.tag(TAG).d("load employee from db now:");
            return;
        }
        isGetContactFormNet = true;
        pageIndex = 1;
        tempEmployeeListNet = new ArrayList<>();
        getEmployeeListFromNet(callBack);
    }

    /**
     * Reads the employee list cached for one organization. The OrgAndEmp row holds a JSON array of
     * Employee written by getEmployeeByOrgIdFromNet; a missing query builder or a missing row
     * gives an empty list.
     */
    public List<ContactEntity> getEmployeeListByOrgIdFromDb(long orgId) {
        List<ContactEntity> datas = new ArrayList<>();
        QueryBuilder<OrgAndEmp> orgAndEmpQueryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new OrgAndEmp());
        if (orgAndEmpQueryBuilder == null) return datas;
        List<OrgAndEmp> orgAndEmps = orgAndEmpQueryBuilder.where(OrgAndEmpDao.Properties.OrganizationId.eq(orgId)).list();
        // Only the first matching row is read. The writer updates an existing row instead of
        // adding another, so there is one row per organization id.
        if (orgAndEmps.size() > 0)
            datas.addAll(getParaseOrgAndEmps(orgAndEmps.get(0).getEmployeeContent()));
        return datas;
    }

    /**
     * Returns the departments whose parentId equals orgId, read from the tree row (id 0).
     */
    public List<DepartmentEntity> getDepartmentListByOrgIdFromDb(long orgId) {
        List<DepartmentEntity> datas = new ArrayList<>();
        QueryBuilder<Organization> organizationQueryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new Organization());
        if (organizationQueryBuilder == null) return datas;
        // The whole organization tree is stored as JSON text in the row with Organization_id 0,
        // which getOrgFromNet writes. The children of orgId are filtered from that text.
        List<Organization> organizationList = organizationQueryBuilder.where(OrganizationDao.Properties.Organization_id.eq(0)).list();
        datas.addAll(getParaseOrgnaization(organizationList, orgId));
        return datas;
    }

    /**
     * Takes no organization id: it refreshes the whole tree, after which
     * getDepartmentListByOrgIdFromDb can filter for any id. No busy flag guards it, so repeated
     * calls can overlap.
     */
    public void getDepartmentListByOrgIdFromNet(NetCallBack netCallBack) {
        getOrgFromNet(netCallBack);
    }

    /**
     * Starts a paged load of one organization's employees. Results go to the OrgAndEmp cache, not
     * the Employee table, but the busy flag and pageIndex are shared with the other list loads.
     */
    public void getEmployeeListByOrgIdFromNet(long orgId, NetCallBack netCallBack) {
        if (isGetContactFormNet) {
            Timber.tag(TAG).d("load employee from db now:");
            return;
        }
        isGetContactFormNet = true;
        pageIndex = 1;
        tempEmployeeListNet = new ArrayList<>();
        getEmployeeByOrgIdFromNet(orgId, netCallBack);
    }

    /**
     * Looks up one Employee by its key through the YxDbUtils helper.
     */
    public Employee getEmployeeByEmployeeIdFromDb(long employeeId) {
        Employee employee = YxDbUtils.getYxEducationDbHelper().findById(new Employee(), employeeId);
        return employee;
    }

    /**
     * Returns the first Employee with this mobile, or null when there is none or the helper gives
     * no query builder.
     */
    public Employee getEmployeeByMobileFromDb(String mobile) {
        QueryBuilder<Employee> employeeQueryBuilder1 = YxDbUtils.getYxEducationDbHelper().queryBuilder(new Employee());
        if (employeeQueryBuilder1 == null) return null;
        List<Employee> employeeList = employeeQueryBuilder1.where(EmployeeDao.Properties.Mobile.eq(mobile)).list();
        if (employeeList.size() > 0)
            return employeeList.get(0);
        return null;
    }

    /**
     * Uses the same page-then-recurse loop as the teacher load, but with a plain Observer. It
     * stores through the YxDbUtils helper directly inside onNext.
     */
    private void getEmployeeListFromNet(NetCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        RequestHttp.inquireEmployeePositionListTenant(pageSize, pageIndex)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<EmployeeListResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YxResponse<List<EmployeeListResult>> listYxResponse) {
                        Timber.tag(TAG).d("get employee for net:" + listYxResponse.datas);
                        for (EmployeeListResult employeeListResult : listYxResponse.datas) {
                            Timber.tag(TAG).d("get employee for net:" + employeeListResult);
                            tempEmployeeListNet.add(employeeListResult.toDbRecord());
                            Timber.tag(TAG).d("get employee for net:" + employeeListResult.toDbRecord().getMobile());
                        }
                        // On the first page of a run, when the table holds at most one row, that
                        // page is written at once and an update is posted. Screens then have data
                        // before the remaining pages arrive.
                        if (pageIndex == 1) {
                            if (YxDbUtils.getYxEducationDbHelper().totalCount(new Employee()) <= 1) {//如果表不存在,先插入前面的供其他人显示
                                YxDbUtils.getYxEducationDbHelper().insertOrupdateAll(tempEmployeeListNet);
                                notifyUpdate("frag_contact_update");
                            }
                        }
                        // After the last page, the table is emptied and refilled with every
                        // accumulated employee. If page 1 was also the last page, this write
                        // replaces the early insert above.
                        if (pageIndex >= listYxResponse.totalPageCount) {
                            pageIndex++;
                            YxDbUtils.getYxEducationDbHelper().deleteAll(new Employee());
                            YxDbUtils.getYxEducationDbHelper().insertOrupdateAll(tempEmployeeListNet);
                            notifyUpdate("frag_contact_update");
                            isGetContactFormNet = false;
                            if (netCallBack != null) {
                                netCallBack.onFinish();
                            }
                        } else {
                            pageIndex++;
                            getEmployeeListFromNet(netCallBack);
                        }
                    }

                    // A failed page ends the run. Nothing is written beyond any early first-page
                    // insert.
                    @Override
                    public void onError(Throwable e) {
                        isGetContactFormNet = false;
                        if (netCallBack != null)
                            netCallBack.onFinish();
                    }

                    // Nothing happens on completion, because each page is its own subscription and
                    // the next page is started from onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Paged load for one organization. Every page appends to tempEmployeeListNet, and the last
     * page stores the whole list as one JSON string under orgId.
     */
    private void getEmployeeByOrgIdFromNet(long orgId, NetCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        RequestHttp.inquireEmployeePositionListByOrgIdTenant(orgId, pageSize, pageIndex)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<EmployeeListResult>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YxResponse<List<EmployeeListResult>> listYxResponse) {
                        List<EmployeeListResult> datas = listYxResponse.datas;
                        for (EmployeeListResult result : datas) {
                            tempEmployeeListNet.add(result.toDbRecord());
                        }
                        if (pageIndex >= listYxResponse.totalPageCount) {
                            pageIndex++;
                            QueryBuilder<OrgAndEmp> orgAndEmpQueryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new OrgAndEmp());
                            // Without a query builder the collected list is dropped. The flag is
                            // still cleared and onFinish still called, so later loads are not
                            // blocked.
                            if (orgAndEmpQueryBuilder == null) {
                                isGetContactFormNet = false;
                                if (netCallBack != null)
                                    netCallBack.onFinish();
                                return;
                            }
                            List<OrgAndEmp> orgAndEmps = orgAndEmpQueryBuilder.where(OrgAndEmpDao.Properties.OrganizationId.eq(orgId)).list();
                            // Inserts the first row for this orgId, or else overwrites the content
                            // of the first existing row, so repeated loads keep one row per
                            // organization.
                            if (orgAndEmps.size() < 1) {
                                OrgAndEmp orgAndEmp = new OrgAndEmp();
                                orgAndEmp.setOrganizationId(orgId);
                                orgAndEmp.setEmployeeContent(JsonUtil.toJSON(tempEmployeeListNet));
                                YxDbUtils.getYxEducationDbHelper().insert(orgAndEmp);
                            } else {
                                orgAndEmps.get(0).setEmployeeContent(JsonUtil.toJSON(tempEmployeeListNet));
                                YxDbUtils.getYxEducationDbHelper().update(orgAndEmps.get(0));
                            }
                            // Receivers must listen for this exact key. The Employee table itself
                            // is not touched on this path.
                            notifyUpdate("act_empolyee_update");
                            isGetContactFormNet = false;
                            if (netCallBack != null) {
                                netCallBack.onFinish();
                            }
                        } else {
                            pageIndex++;
                            getEmployeeByOrgIdFromNet(orgId, netCallBack);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isGetContactFormNet = false;
                        if (netCallBack != null)
                            netCallBack.onFinish();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Fetches the organization tree as one string and stores it unparsed in the row with
     * Organization_id 0. Parsing happens later, when departments are read.
     */
    private void getOrgFromNet(NetCallBack netCallBack) {
        if (netCallBack != null)
            netCallBack.onStart();
        RequestHttp.inquireOrganizationList()
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(YxResponse<String> stringYxResponse) {
                        QueryBuilder<Organization> organizationQueryBuilder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new Organization());
                        // With no query builder, nothing is stored and no update is posted.
                        // onFinish then depends on onComplete or onError.
                        if (organizationQueryBuilder == null)
                            return;
                        List<Organization> organizationList = organizationQueryBuilder.where(OrganizationDao.Properties.Organization_id.eq(0)).list();
                        if (organizationList.size() < 1) {
                            Organization organization = new Organization();
                            organization.setOrganization_id(0L);
                            organization.setOrganization_content(stringYxResponse.datas);
                            YxDbUtils.getYxEducationDbHelper().insert(organization);
                        } else {
                            organizationList.get(0).setOrganization_content(stringYxResponse.datas);
                            YxDbUtils.getYxEducationDbHelper().update(organizationList.get(0));
                        }
                        // Posted after every successful store, even when the content is unchanged.
                        notifyUpdate("act_org_update");
                    }

                    // onError and onComplete both call onFinish. RxJava delivers at most one of
                    // them, so onFinish runs at most once per request.
                    @Override
                    public void onError(Throwable e) {
                        if (netCallBack != null)
                            netCallBack.onFinish();
                    }

                    @Override
                    public void onComplete() {
                        if (netCallBack != null)
                            netCallBack.onFinish();
                    }
                });
    }

    /**
     * Collects the children of id from every given row, parsing each with isForce true.
     */
    private List<DepartmentEntity> getParaseOrgnaization(List<Organization> organizationList, long id) {
        List<DepartmentEntity> datas = new ArrayList<>();
        for (Organization organization : organizationList) {
            // The stored tree is parsed again each time, so a refreshed tree is seen.
            List<DepartmentEntity> data = paraseOrgnazitionContent(organization.getOrganization_content(), id, true);
            datas.addAll(data);
        }
        return datas;
    }

    /**
     * Parses the cached JSON into Employee objects and maps them to ContactEntity in the same
     * field order as getAllEmployeeFromDb, so both sources look alike to the screens.
     */
    private List<ContactEntity> getParaseOrgAndEmps(String employeeContent) {
        List<ContactEntity> datas = new ArrayList<>();
        List<Employee> employeeList = JsonUtil.getList(employeeContent, Employee.class);
        for (Employee employee : employeeList) {
            ContactEntity contactEntity = new ContactEntity(employee.getEmployeeId(), employee.getPhotoId(),
                    employee.getName(), employee.getPositionNames(), employee.getAccountId(), employee.getMobile(),
                    employee.getTelephone(), employee.getPy(), employee.getGender());
            datas.add(contactEntity);
        }
        return datas;
    }

    /**
     * Returns the direct children of preId only; grandchildren need another call with the child's
     * id. With entries (5, parent 1), (7, parent 5) and (9, parent 1) and preId 1, the result
     * holds departments 5 and 9.
     */
    private List<DepartmentEntity> paraseOrgnazitionContent(String organizationContent, long preId, boolean isForce) {
        List<DepartmentEntity> data = new ArrayList<>();
        // A null content returns before the cache is touched, so an earlier parsed tree survives.
        if (organizationContent == null) return new ArrayList<>();
        if (isForce || organizationListResults.size() <= 0)
            organizationListResults = JsonUtil.getList(organizationContent, OrganizationListResult.class);
        for (OrganizationListResult result : organizationListResults) {
            // Entries with organizationId 0 are skipped, so that entry is never listed as a
            // department, even when its parentId matches.
            if (result.getOrganizationId() == 0) continue;
            if (result.getParentId() == preId) {
                DepartmentEntity departmentEntity = new DepartmentEntity(result.getOrganizationId(), "", result.getName(), 0);
                data.add(departmentEntity);
            }
        }
        return data;
    }

    /**
     * Puts the key under key_event in a Bundle and posts it on the event bus. The keys used here
     * are frag_contact_update, act_empolyee_update and act_org_update.
     */
    public void notifyUpdate(String value) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", value);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    //获取到老师列表的回调接口
    public interface NetCallBack {
        /**
         * Called at the start of every requested page, so a paged load can call it several times.
         */
        void onStart();

        /**
         * Called once when a load ends, after the data is stored or a request fails. It is not
         * called when the busy flag refuses a load.
         */
        void onFinish();
    }

    //获取老师详细内容的回调接口
    public interface TeacherCallBack {
        /**
         * Called before onFinish, and only when the server returned at least one teacher.
         */
        void getTeacherSuccess(TeacherResult teacher);

        void onStart();

        void onFinish();
    }

    //获取家长详细内容的回调接口
    public interface ParentCallBack {
        /**
         * Called before onFinish with the first element of the server's list.
         */
        void getParentSuccess(ParentResult parent);

        void onStart();

        void onFinish();
    }
}
