/*
 * Acts as the JavaScript bridge for student data and the class selector, and also as the DataPool
 * that holds the selector's results. getClassId and getStudentName look up the entry whose
 * studentId equals the saved student id, in the list that getAllStudents parses from a Company
 * row. init must run before getActivityResultHandler or callClassSelector, because both use the
 * handler created there. In the page flow, callClassSelector starts the selector, the handler
 * pools the result and calls back with a token, and getData(token) then hands that result to the
 * page.
 */
package com.garlerel.h5frame.student;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;
import com.garlerel.h5frame.service.NativeService;
import com.garlerel.h5frame.util.DataPool;
import com.garlerel.selector.ActGradeSelector;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

public class StudentContextManager  extends DataPool<ResultDataDto>  implements NativeService {
    private static final String TAG = StudentContextManager.class.getSimpleName();

    Config config;


    /**
     * This stays null until init runs, and it is the only result handler this service returns.
     */
    ClassSelectorResultHandler classSelectorResultHandler = null;

    @Override
    public List<ActivityResultHandler> getActivityResultHandler() {
        // Returns a fixed-size list with a single element.
        return Arrays.asList((ActivityResultHandler) classSelectorResultHandler);
    }

    @Override
    public void init(Config config) {
        this.config = config;
        // Passes this object in as the pool, so results the handler adds are the ones getData
        // later pops.
        this.classSelectorResultHandler = new ClassSelectorResultHandler(this.config, this);
    }


    /**
     * 获取当前选中的班级id
     * @return
     */
   @JavascriptInterface
    public long getClassId() {
        // Stays 0 when no student matches or the match has no classId. If several entries match,
        // the last one wins.
        long rt =0L;
        for (FamilyStudentEntity obj : getAllStudents() ) {

            if (obj.getStudentId().equals((SharePreferencesManagers.INSTANCE.getStudentId()))){

                if (obj.getClassId() != null) {
                    rt= obj.getClassId();
                }

            }
        }

return rt;
    }

    /**
     * 返回当前学生id
     * @return
     */
   @JavascriptInterface
    public long getStudentId() {

              Long  rt =SharePreferencesManagers.INSTANCE.getStudentId();

        // Any non-positive saved id is reported as 0; for example, -1 becomes 0.
        if (rt > 0) {

         return   Long.valueOf(rt);
        }
return 0L;
    }


    /**
     * 返回当前学生名称
     * @return
     */
   @JavascriptInterface
    public String getStudentName() {

        // Stays "" when there is no match or the name is empty. Among several matches, the last
        // non-empty name wins.
        String rt = "";
        for (FamilyStudentEntity obj : getAllStudents() ) {

            if (obj.getStudentId().equals((SharePreferencesManagers.INSTANCE.getStudentId()))){

                if (!TextUtils.isEmpty(obj.getStudentName()) ) {
                    rt = obj.getStudentName();
                }

            }
        }

        return rt;
    }


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public void onEvent(String eventId, String eventData) {
        // do nothing
    }

    @Override
    public void onFinish(Config config) {
        // do nothing
    }

    @JavascriptInterface
    public void callClassSelector(String param) {
        Timber.tag(TAG).e("callClassSelector:" + param);
        // Each call gets a fresh random token, which is sent to the selector as the "token" extra.
        String token = UUID.randomUUID().toString();
        Timber.tag(TAG).e("callClassSelector:token:" + token);
        Intent go2SelectTenant = new Intent(this.config.getCtx(), ActGradeSelector.class);
        go2SelectTenant.putExtra("maxSelecteNum", -1);
        go2SelectTenant.putExtra("token", token);
        // The handler's request code ties the selector's result back to
        // classSelectorResultHandler.
        this.config.getCtx().startActivityForResult(go2SelectTenant, classSelectorResultHandler.getRequestCode());
    }

    /**
     * The class selector's result for the token the page was called back with (JSON
     * {"token", "data"}), taken out of the pool; "" when there is none.
     */
    @JavascriptInterface
    public String getData(String token) {
        ResultDataDto data = popData(token);
        if (data == null) {
            return "";
        }
        return JSON.toJSONString(data);
    }

    /**
     * 获取当前的Company
     */
    public static List<FamilyStudentEntity> getAllStudents() {
        // A saved id of zero or less returns an empty list without touching the database.
        if (SharePreferencesManagers.INSTANCE.getStudentId() <= 0) {

            return new ArrayList<>();
        }


        // Looks up the Company row by the saved student id. Its companyContent field holds the
        // JSON list of FamilyStudentEntity.
        Company company = YxDbUtils.getYxEducationDbHelper().findById(new Company(),
              SharePreferencesManagers.INSTANCE.getStudentId());
        if (null == company) {
            Timber.tag(TAG).e("company is null");
            return new ArrayList<>();
        }
        if (StringUtils.isEmpty(company.getCompanyContent())) {
            Timber.tag(TAG).e("company is empty");
            return new ArrayList<>();
        }
        Timber.tag(TAG).e("companyContent" + company.getCompanyContent());
        // The list is read and parsed again on every call, so each getter call does a database
        // lookup.
        return JsonUtil.getList(company.getCompanyContent(), FamilyStudentEntity.class);
    }






}
