/*
 * Builds the app's calls to its backend service, one static method per endpoint, and returns each
 * call as an RxJava Observable. A typical method resolves an endpoint URL, fills an okgo
 * HttpParams with the request fields, captures the expected response shape in a Gson TypeToken and
 * passes all three to ServerApi.getData. Most URLs come from RequestConfig.buildUrl. The
 * password-reset and password-setting calls instead prefix getUrl(), which picks the scheme from
 * the current environment and the host from SharePreferencesManagers. Several requests read stored
 * values such as the session UUID, student id, class id or version name while the method runs, so
 * they send whatever is stored at that moment. The class keeps no fields of its own, so the
 * methods can be called in any order.
 */
package com.garlerel.remoteservice;

import android.os.Build;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpMethod;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.DateUtil;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.callback.YxUploadResponse;
import com.garlerel.baseprojectframelibrary.entity.CheckUpdateParams;
import com.garlerel.baseprojectframelibrary.update.UpdateBean;
import com.garlerel.env.EnvEnum;
import com.garlerel.env.EnvUtils;
import com.garlerel.h5frame.H5FinishParams;
import com.garlerel.net.RxUtils;
import com.garlerel.net.ServerApi;
import com.garlerel.selector.entity.GradeNetResult;
import com.garlerel.selector.entity.SelectorEntity;
import com.garlerel.yxsmarteducationlibrary.db.entity.ActivedProduct;
import com.garlerel.yxsmarteducationlibrary.db.entity.ParentResult;
import com.garlerel.yxsmarteducationlibrary.db.entity.TeacherResult;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity;
import com.garlerel.yxsmarteducationlibrary.launch.splash.model.SplashPictureEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.EmployeeListResult;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.netentity.UploadResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.AppListResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ClassDynamicsCountResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ClassDynamicsLastPohto;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.ImageNewsResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.TodoPluginResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.entity.UnActivedProductListResult;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.PluginsBean;
import com.garlerel.yxsmarteducationlibrary.main.homepage.newhome.TodoCenterItemCoutResult;
import com.garlerel.yxsmarteducationlibrary.main.message.TaskAlarmActivity;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.AgencyMessageMemberListBean;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MessageFromNetWorkResult;
import com.garlerel.yxsmarteducationlibrary.main.message.entity.MsPushMessageDetailBean;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class RequestHttp {

    /**
     * Picks the scheme from the current environment. Only ENV_RELEASE gets https, and every other
     * EnvEnum value falls through to http. The host is read from stored preferences on every call,
     * so a changed server address applies to the next request built here. The result ends in
     * /guac/api with no trailing slash, so the paths appended to it must begin with '/'.
     */
    public static String getUrl(){
        if(EnvUtils.INSTANCE.getCurrEnv() == EnvEnum.ENV_RELEASE) {
            return "https://"+ SharePreferencesManagers.INSTANCE.getServerAddressValue()+"/guac/api";
        }else {
            return "http://"+ SharePreferencesManagers.INSTANCE.getServerAddressValue()+"/guac/api";
        }
    }

    /**
     * 忽略推送消息
     *
     * @param messageIds
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updatePushMessageAccount(String messageIds) {
        // Uses RequestConfig.buildUrl with a path that starts with '/', as do most methods below.
        // Only the getUrl()-based calls show directly how the base address is formed.
        String url = RequestConfig.buildUrl("/v1.0/updatePushMessageAccount.json");
        HttpParams params = new HttpParams();
        params.put("messageId",messageIds);
        // The empty anonymous subclass lets Gson keep the full generic type
        // YxResponse<List<Object>>. Java erases type arguments at runtime, so a plain class
        // literal could not carry the element type. Every method in this class repeats this
        // pattern with its own response type.
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        // The message ids arrive as one string and are sent unchanged under the single key
        // messageId. Nothing here splits or joins them, so any format for several ids is set by
        // the caller.
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    /**
     * 修改密码
     * @param newPassword
     * @param oldPassword
     * @return
     */
    public static Observable<YxResponse<List<Object>>> changePassword(String newPassword,String oldPassword) {
        // Unlike the forgotten-password calls below, this change goes through
        // RequestConfig.buildUrl. Both passwords are sent exactly as given, and no comparison or
        // validation happens in this method.
        String url = RequestConfig.buildUrl("/v1.0/changePassword.json");
        HttpParams params = new HttpParams();
        params.put("newPassword",newPassword);
        params.put("oldPassword",oldPassword);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    /**
     * 忘记密码
     * @param newPassword
     * @param code
     * @return
     */
    public static Observable<YxResponse<List<Object>>> changePasswordNew(String newPassword,String code) {
        // Built by appending the path to getUrl() rather than through RequestConfig.buildUrl, as
        // changePasswordSms and setPassword also do.
        String url = getUrl()+"/v1.0/updateAccountPasswordBySmsAccount.json";
        HttpParams params = new HttpParams();
        // The new password and the code are forwarded unchanged. Any checks on their length or
        // content are not made here.
        params.put("newPassword",newPassword);
        // This call and changePasswordSms both send the same stored base session UUID.
        params.put("code",code);
        params .put("sessionUuid", SharePreferencesManagers.INSTANCE.getBaseSessionUuid());

        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    /**
     * 忘记密码
     * @return
     */
    public static Observable<YxResponse<List<Object>>> changePasswordSms() {
        // Like changePasswordNew, this endpoint sits directly under getUrl().
        String url = getUrl()+"/v1.0/updateAccountPasswordBySmsSendAccount.json";
        HttpParams params = new HttpParams();
        // The stored session UUID is the only field sent, so this request carries no input from
        // the caller.
        params .put("sessionUuid", SharePreferencesManagers.INSTANCE.getBaseSessionUuid());
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    /**
     * 机构人员列表
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static Observable<YxResponse<List<EmployeeListResult>>> inquireEmployeePositionListTenant(int pageSize, int pageIndex) {
        String url = RequestConfig.buildUrl("/v1.0/inquireEmployeePositionListTenant.json");
        HttpParams params = new HttpParams();
        // Paging values are converted to strings before they are put in the params. A caller can
        // pass any int, including zero or negative values, without a check here.
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        TypeToken<YxResponse<List<EmployeeListResult>>> typeToken = new TypeToken<YxResponse<List<EmployeeListResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 根据机构ID获取人员列表
     * @param organizationId
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static Observable<YxResponse<List<EmployeeListResult>>> inquireEmployeePositionListByOrgIdTenant(long organizationId, int pageSize, int pageIndex) {
        String url = RequestConfig.buildUrl("/v1.0/inquireEmployeePositionListByOrgIdTenant.json");
        HttpParams params = new HttpParams();
        // The long organization id is sent as its decimal string under the key orgId, next to the
        // same two paging fields as the tenant-wide list above.
        params.put("orgId", String.valueOf(organizationId));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        TypeToken<YxResponse<List<EmployeeListResult>>> typeToken = new TypeToken<YxResponse<List<EmployeeListResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取顶级机构列表
     * @return
     */
    public static Observable<YxResponse<String>> inquireOrganizationList() {
        String url = RequestConfig.buildUrl("/v1.0/inquireOrganizationList.json");
        HttpParams params = new HttpParams();
        // Takes no parameters. Its data part is declared as a plain String rather than a typed
        // list, so any structure inside it is left to the caller to parse.
        TypeToken<YxResponse<String>> typeToken = new TypeToken<YxResponse<String>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取splash页数据
     * @return
     */
    public static Observable<YxResponse<List<SplashPictureEntity>>> inquireSplashPictureActionGlobal() {
        // Requests the splash entries from a v1.1 path with empty params.
        String url = RequestConfig.buildUrl("/v1.1/inquireSplashPictureActionGlobal.json");
        HttpParams params = new HttpParams();
        TypeToken<YxResponse<List<SplashPictureEntity>>> typeToken = new TypeToken<YxResponse<List<SplashPictureEntity>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取个人明细信息
     * @return
     */
    public static Observable<YxResponse<List<Object>>> inquireEmployeeDetail(String employeeId) {
        String url = RequestConfig.buildUrl("/v1.0/inquireEmployeeDetail.json");
        HttpParams params = new HttpParams();
        // The id is forwarded as a string under employeeId. The reply is typed only as a list of
        // Object, so its fields are not mapped to an entity here.
        params.put("employeeId",employeeId);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 修改人员头像
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updateEmployee(String pictureId) {
        String url = RequestConfig.buildUrl("/v1.0/updateAccountPictureUuid.json");
        HttpParams params = new HttpParams();
        // The caller's pictureId is sent under the key pictureUuid. Callers therefore pass the
        // uuid of an image they have already stored, for example the one returned by uploadFile,
        // and not a file.
        params.put("pictureUuid",pictureId);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }
    /**
     * 修改头像
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updateStudentPhoto(Long schoolId,Long studentId,String picUuid) {
        String url = RequestConfig.buildUrl("/v1.0/updateStudentPhoto.json");
        HttpParams params = new HttpParams();
        // schoolId and studentId arrive as boxed Long values and are put in the params next to the
        // picture uuid.
        params.put("schoolId",schoolId);
        params.put("studentId",studentId);
        params.put("picUuid",picUuid);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }
    /**
     * 获取图片新闻列表
     * @return
     */
    public static Observable<YxResponse<List<ImageNewsResult>>> inquireArticleListForMobile(int pageSize) {
        String url = RequestConfig.buildUrl("/v1.0/inquireArticleListForMobile.json");
        HttpParams params = new HttpParams();
        // Only the page size comes from the caller. The request always asks for page 1, so
        // repeated calls return the same first page.
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(1));
        // The forum code is read from RequestConfig.forumId on each call, so it is not a per-call
        // choice.
        params.put("forumCode",RequestConfig.forumId);
        TypeToken<YxResponse<List<ImageNewsResult>>> typeToken = new TypeToken<YxResponse<List<ImageNewsResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取未激活列表
     * @return
     */
    public static Observable<YxResponse<List<UnActivedProductListResult>>> inquireProductUnActivedAccount (int pageSize,int page) {
        // Pages through the products not yet activated on a v1.1 path, using the same pageSize and
        // pageIndex pattern as the activated list below.
        String url = RequestConfig.buildUrl("/v1.1/inquireProductUnActivedAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(page));
        TypeToken<YxResponse<List<UnActivedProductListResult>>> typeToken = new TypeToken<YxResponse<List<UnActivedProductListResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取学校产品包列表
     * @return
     */
    public static Observable<YxResponse<List<ActivedProduct>>> inquireProductActivedAccount (int pageSize,int page) {
        // Same paging fields as the unactivated list above, with the reply mapped to
        // ActivedProduct entries.
        String url = RequestConfig.buildUrl("/v1.1/inquireProductActivedAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(page));
        TypeToken<YxResponse<List<ActivedProduct>>> typeToken = new TypeToken<YxResponse<List<ActivedProduct>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取学生列表
     * @return
     */
    public static Observable<YxResponse<List<FamilyStudentEntity>>> inquireFamilyStudentListAccount (int pageSize,int page) {
        // Returns one page of the family's students. Any separate record of the chosen child is
        // made through selectFamilyStudent.
        String url = RequestConfig.buildUrl("/v1.0/inquireFamilyStudentListAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(page));
        TypeToken<YxResponse<List<FamilyStudentEntity>>> typeToken = new TypeToken<YxResponse<List<FamilyStudentEntity>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }

    /**
     * 获取当前账户的角色等信息
     * @return
     */
    public static Observable<YxResponse<List<CurrentAccountInfoEntity>>> inquireCurrentAccountInfo () {
        // The method name and its v2.0 path differ, and no parameters are sent. The stored session
        // is all that identifies the account.
        String url = RequestConfig.buildUrl("/v2.0/inquireCurrentUserParentRoleInfoAccount.json");
        HttpParams params = new HttpParams();
        TypeToken<YxResponse<List<CurrentAccountInfoEntity>>> typeToken = new TypeToken<YxResponse<List<CurrentAccountInfoEntity>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }


    /**
     * 选择当前的孩子
     * @return
     */
    public static Observable<YxResponse<List<Object>>> selectFamilyStudent (String familyStudentId) {
        String url = RequestConfig.buildUrl("/v1.0/selectFamilyStudent.json");
        HttpParams params = new HttpParams();
        // Sends the chosen student's id under familyStudentId. The reply carries no typed data, so
        // callers learn only whether the call succeeded.
        params.put("familyStudentId",familyStudentId);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params );
    }


    /**
     * 获取服务
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static Observable<YxResponse<List<AppListResult>>> inquireProductUsableListForFamilyAccount(int pageSize, int pageIndex) {
        // This method and inquireProductUsableListForFamilyAccounts below call the same endpoint
        // with the same two paging fields. They differ only in the element type Gson maps the
        // reply into, AppListResult here and PluginsBean there.
        String url = RequestConfig.buildUrl("/v1.1/inquireProductUsableListForFamilyAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        TypeToken<YxResponse<List<AppListResult>>> typeToken = new TypeToken<YxResponse<List<AppListResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取服务
     * @param pageSize
     * @param pageIndex
     * @return
     */
    public static Observable<YxResponse<List<PluginsBean>>> inquireProductUsableListForFamilyAccounts(int pageSize, int pageIndex) {
        // Same request as inquireProductUsableListForFamilyAccount, but the reply is read as
        // PluginsBean entries.
        String url = RequestConfig.buildUrl("/v1.1/inquireProductUsableListForFamilyAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        TypeToken<YxResponse<List<PluginsBean>>> typeToken = new TypeToken<YxResponse<List<PluginsBean>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 记录插件访问记录
     * @param finishParams
     */
    public static Observable<YxResponse<List<Object>>> insertStudentAccessRecord(H5FinishParams finishParams) {
        String url = RequestConfig.buildUrl("/v1.0/insertStudentAccessRecord.json");
        HttpParams httpParams = new HttpParams();
        // The action type is turned into a string by concatenation. The start date is sent as
        // interviewTime and the end date as endTime, and both are formatted with
        // DateUtil.PATTERN_2.
        httpParams.put("actionType",""+finishParams.getActionType());
        httpParams.put("endTime", DateUtil.convertDate2Str(finishParams.getEndDate(),DateUtil.PATTERN_2));
        httpParams.put("interviewTime",DateUtil.convertDate2Str(finishParams.getStartDate(),DateUtil.PATTERN_2));
        httpParams.put("appKey",finishParams.getAppKey());
        // The same app key is sent under both appKey and appKeys.
        httpParams.put("appKeys",finishParams.getAppKey());
        httpParams.put("studentName",finishParams.getStudentName());
        // The student id is also converted by string concatenation before it is sent.
        httpParams.put("studentId",finishParams.getStudentId()+"");
        return ServerApi.getData(new TypeToken<YxResponse<List<Object>>>() {
        }.getType(), url, httpParams);
    }

    public static Observable<YxResponse<List<Object>>> inquireMobileStudentAddressListAccount(int pageSize, int pageIndex) {
        // Pages through the student address list with the usual pageSize and pageIndex strings.
        // The reply is left untyped as a list of Object.
        String url = RequestConfig.buildUrl("/v1.0/inquireMobileStudentAddressListAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取教师信息
     * @param teacherAccountId
     * @return
     */
    public static Observable<YxResponse<List<TeacherResult>>> inquireMobileTeacherDetailAccount(String teacherAccountId){
        String url = RequestConfig.buildUrl("/v1.0/inquireMobileTeacherDetailAccount.json");
        HttpParams params = new HttpParams();
        // The teacher account id is passed through as a string, and the reply is mapped into
        // TeacherResult entries.
        params.put("teacherAccountId",teacherAccountId);
        TypeToken<YxResponse<List<TeacherResult>>> typeToken = new TypeToken<YxResponse<List<TeacherResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }
    /**
     * 获取家长信息
     * @param familyId
     * @return
     */
    public static Observable<YxResponse<List<ParentResult>>> inquireMobileFamilyDetailAccount(String familyId){
        String url = RequestConfig.buildUrl("/v1.0/inquireMobileFamilyDetailAccount.json");
        HttpParams params = new HttpParams();
        // Mirrors the teacher lookup above with familyId, and the reply is mapped into
        // ParentResult entries.
        params.put("familyId",familyId);
        TypeToken<YxResponse<List<ParentResult>>> typeToken = new TypeToken<YxResponse<List<ParentResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取消息列表
     * @return
     */
    public static Observable<YxResponse<List<MessageFromNetWorkResult>>> inquireMessageAgencyMessageListAccount(int searchState,int page,int pageSize){
        String url = RequestConfig.buildUrl("/v1.0/inquireMessageAgencyMessageListAccount.json");
        HttpParams params =new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(page));
        // appKeyEnum and platform are fixed numbers, put as ints, with the values 1 and 2.
        params.put("appKeyEnum",1);
        params.put("platform",2);
        // memberDataId is read from the stored student id at call time and turned into a string by
        // concatenation.
        params.put("memberDataId",SharePreferencesManagers.INSTANCE.getStudentId()+"");
        TypeToken<YxResponse<List<MessageFromNetWorkResult>>> typeToken = new TypeToken<YxResponse<List<MessageFromNetWorkResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取推送消息列表
     * @return
     */
    public static Observable<YxResponse<List<MessageFromNetWorkResult>>> inquirePushMessageListAccount(int searchState,int page,int pageSize){
        String url = RequestConfig.buildUrl("/v1.0/inquirePushMessageListAccount.json");
        HttpParams params =new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        params.put("pageIndex",String.valueOf(page));
        // In this method searchState is sent as the read filter. The caller's int is converted to
        // a string and passed through unchanged.
        params.put("read",String.valueOf(searchState));
        // This list uses the fixed app key YX_STUDENT_MOBILE. The plugin-code list and setPassword
        // use YX_XC_STUDENT_ANDROID instead.
        params.put("appKey","YX_STUDENT_MOBILE");
        params.put("platform",2);
        params.put("memberDataId",SharePreferencesManagers.INSTANCE.getStudentId()+"");
        TypeToken<YxResponse<List<MessageFromNetWorkResult>>> typeToken = new TypeToken<YxResponse<List<MessageFromNetWorkResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取年级列表
     * @return
     */
    public static Observable<YxResponse<List<GradeNetResult>>> inquireGradeListTenant(){
        String url = RequestConfig.buildUrl("/v1.0/inquireGradeListTenant.json");
        // Takes no parameters and returns the grade list.
        HttpParams params = new HttpParams();
        TypeToken<YxResponse<List<GradeNetResult>>> typeToken = new TypeToken<YxResponse<List<GradeNetResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 根据年级获取班级列表
     * @param gradId
     * @return
     */
    public static Observable<YxResponse<List<SelectorEntity>>> inquireClassesListByGrade(String gradId){
        String url = RequestConfig.buildUrl("/v1.0/inquireClassesListByGrade.json");
        HttpParams params = new HttpParams();
        // The caller's gradId is sent under the key grade.
        params.put("grade", gradId);
        TypeToken<YxResponse<List<SelectorEntity>>> typeToken = new TypeToken<YxResponse<List<SelectorEntity>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 更新推送消息的设备接收状态
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updatePushMessageDeviceReceiveStateAccount(List<Long>  messageIdList, List<String> messegeUuidList,List<String> deviceTokenList,List<Integer> channelList){
        String url = RequestConfig.buildUrl("/v1.0/updatePushMessageDeviceReceiveStateAccount.json");
        HttpParams httpParams = new HttpParams();
        // Each id is added with isReplace set to false, so every value stays under the repeated
        // key messageIdList instead of overwriting the one before. For example, ids 5 and 7 send
        // messageIdList=5 and messageIdList=7. An empty list adds no entry, and a null list throws
        // in the for-each loop.
        for(Long messeageId:messageIdList){
            httpParams.put("messageIdList",String.valueOf(messeageId),false);
        }
        // The uuid and token lists are added whole with putUrlParams. The order of every list is
        // kept as the caller supplies it, but nothing here checks that the four lists have
        // matching lengths.
        httpParams.putUrlParams("messageUuidList",messegeUuidList);
        httpParams.putUrlParams("deviceTokenList",deviceTokenList);
        // Channels are appended the same way as the message ids, one string per Integer under the
        // repeated key channelList.
        for(Integer  channel:channelList){
            httpParams.put("channelList",String.valueOf(channel),false);
        }
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, httpParams);
    }

    /**
     * 更新消息的设备接收状态
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updateMessageDeviceReceiveStateAccount(List<Long>  messageIdList){
        String url = RequestConfig.buildUrl("/v1.0/updateMessageDeviceReceiveStateAccount.json");
        HttpParams httpParams = new HttpParams();
        for(Long messeageId:messageIdList){
            // Same append-without-replace loop as the push-message variant above, with only the
            // message id list sent.
            httpParams.put("messageIdList",String.valueOf(messeageId),false);
        }
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, httpParams);
    }

    /**
     * 推送上传
     * @return
     */
    public static Observable<YxResponse<List<Object>>> updateAccountPushToken(String deviceId,String platformCode,String deviceInfo,int channel){
        String url = RequestConfig.buildUrl("/v1.0/updateAccountPushToken.json");
        HttpParams params = new HttpParams();
        // Registers the device's push details. deviceId, platformCode and deviceInfo are passed as
        // given, and channel is put as an int.
        params.put("deviceId", deviceId);
        params.put("platformCode", platformCode);
        params.put("deviceInfo", deviceInfo);
        params.put("channel", channel);
        TypeToken<YxResponse<List<Object>>> typeToken = new TypeToken<YxResponse<List<Object>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    public static Observable<YxResponse<List<TaskAlarmActivity.MessageNetResult>>> inquirePushMessageListOfPluginCodeAccount(String pluginCode,int pageIndex,int pageSize){
        String url = RequestConfig.buildUrl("/v1.0/inquirePushMessageListOfPluginCodeAccount.json");
        HttpParams params = new HttpParams();
        params.put("pageSize",String.valueOf(pageSize));
        // Paging comes from the caller, but read is fixed at 0 and the app key is a literal.
        params.put("pageIndex",String.valueOf(pageIndex));
        params.put("pluginCode", pluginCode);
        params.put("read", String.valueOf(0));
        params.put("appKey", "YX_XC_STUDENT_ANDROID");
        // isolationId here comes from the stored class id, while the to-do center calls below use
        // the stored student id.
        params.put("isolationId",String.valueOf(SharePreferencesManagers.INSTANCE.getClassId()));
        TypeToken<YxResponse<List<TaskAlarmActivity.MessageNetResult>>> typeToken = new TypeToken<YxResponse<List<TaskAlarmActivity.MessageNetResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取班级圈未读信息条数
     *
     * @return
     */
    public static Observable<YxResponse<List<ClassDynamicsCountResult>>> inquireClassDynamicsUnreadMessageAccount(){
        String url = RequestConfig.buildUrl("/v1.0/inquireClassDynamicsUnreadMessageAccount.json");
        HttpParams params = new HttpParams();
        // Neither this request nor the latest-photo one below sends any parameters, so the server
        // answers from the session alone.
        TypeToken<YxResponse<List<ClassDynamicsCountResult>>> typeToken = new TypeToken<YxResponse<List<ClassDynamicsCountResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取班级圈相册最新图片ID
     *
     * @return
     */
    public static Observable<YxResponse<List<ClassDynamicsLastPohto>>> inquireClassDynamicsLatestPhotoIdAccount(){
        String url = RequestConfig.buildUrl("/v1.0/inquireClassDynamicsLatestPhotoIdAccount.json");
        HttpParams params = new HttpParams();
        TypeToken<YxResponse<List<ClassDynamicsLastPohto>>> typeToken = new TypeToken<YxResponse<List<ClassDynamicsLastPohto>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }
    /**
     * 获取待办中心应用状态
     * @return
     */
    public static Observable<YxResponse<List<TodoPluginResult>>> inquireTodoCenterAppStatusAccount(){
        String url = RequestConfig.buildUrl("/v1.0/inquireTodoCenterAppStatusAccount.json");
        HttpParams params = new HttpParams();
        // Sends a fixed app key, a platform given as the string "2" and the stored student id as
        // isolationId.
        params.put("appKey", "YX_STUDENT_MOBILE");
        params.put("isolationId",String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()));
        params.put("platform","2");
        TypeToken<YxResponse<List<TodoPluginResult>>> typeToken = new TypeToken<YxResponse<List<TodoPluginResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }


    public static Observable<YxResponse<List<TodoCenterItemCoutResult>>> inquireTodoCenterAppStatusAccounts(){
        String url = RequestConfig.buildUrl("/v1.0/inquireTodoCenterAppStatusAccount.json");
        HttpParams params = new HttpParams();
        params.put("appKey", "YX_STUDENT_MOBILE");
        params.put("isolationId",String.valueOf(SharePreferencesManagers.INSTANCE.getStudentId()));
        params.put("platform","2");
        TypeToken<YxResponse<List<TodoCenterItemCoutResult>>> typeToken = new TypeToken<YxResponse<List<TodoCenterItemCoutResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * 获取通知查阅人员信息
     * @return
     */
    public static Observable<YxResponse<List<AgencyMessageMemberListBean>>> inquireAgencyMessageMemberListAccount(String messageId){
        String url = RequestConfig.buildUrl("/v1.0/inquireAgencyMessageMemberListAccount.json");
        HttpParams params=new HttpParams();
        // The caller's messageId is sent under the key agencyMessageId.
        params.put("agencyMessageId",messageId);
        TypeToken<YxResponse<List<AgencyMessageMemberListBean>>> typeToken = new TypeToken<YxResponse<List<AgencyMessageMemberListBean>>>() {};
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    public static Observable<YxResponse<List<MsPushMessageDetailBean>>> inquireMsPushMessageDetailGlobal(String messageUuid){
        String url = RequestConfig.buildUrl("/v1.0/inquireMsPushMessageDetailGlobal.json");
        HttpParams params=new HttpParams();
        // clientType is fixed at 2, and the message uuid is passed through unchanged.
        params.put("clientType",2);
        params.put("messageUuid",messageUuid);
        TypeToken<YxResponse<List<MsPushMessageDetailBean>>> typeToken = new TypeToken<YxResponse<List<MsPushMessageDetailBean>>>() {};
        return ServerApi.getData(typeToken.getType(),url,params);
    }

    /**
     * 获取应用列表
     * @return
     */
    public static Observable<YxResponse<List<AppListResult>>> inquirePlatformPluginListAnon() {
        String url = RequestConfig.buildUrl("/v2.0/inquirePlatformPluginListAnon.json");
        HttpParams params = new HttpParams();
        // Asks for a single fixed page, index 1 with size 100, on an anonymous v2.0 path. Any
        // entries the server would place beyond that page are not requested.
        params.put("pageSize","100");
        params.put("pageIndex","1");
        TypeToken<YxResponse<List<AppListResult>>> typeToken = new TypeToken<YxResponse<List<AppListResult>>>() {
        };
        return ServerApi.getData(typeToken.getType(), url, params);
    }


    /**
     * 上传文件
     * @return
     */
    public static Observable<YxUploadResponse<List<UploadResult>>> uploadFile(File file){
        HttpParams params = new HttpParams();
        // The upload address comes from RequestConfig.buildUploadUrl, and the call goes through
        // RxUtils.request rather than ServerApi.getData.
        String url = RequestConfig.buildUploadUrl();
        // Adds the file under the key file, using its own name as the file name. A null file
        // throws here because getName() is called on it.
        params.put("file", file, file.getName());
        Type mType = new TypeToken<YxUploadResponse<List<UploadResult>>>() {
        }.getType();


        HttpHeaders httpHeaders = new HttpHeaders();
        // Sends the app's user agent header with the upload. The reply is mapped to
        // YxUploadResponse, not YxResponse.
        httpHeaders.put("User-Agent", CommonUtils.getUserAgent(YxOaApplication.getInstance()));

        return RxUtils.request(HttpMethod.POST, url, mType, params,httpHeaders);
    }
    /**
     * An overload for uploading to an address the caller supplies. It sets no User-Agent header
     * and returns the raw reply body as a String.
     */
    public static Observable<String> uploadFile(File file, String url){
        HttpParams params = new HttpParams();
        params.put("file", file, file.getName());
        Type mType = new TypeToken<String>() {
        }.getType();
        return RxUtils.request(HttpMethod.POST, url, mType, params);
    }

    /**
     * 设置密码
     * @return
     */
    public static Observable<YxResponse<List<LoginEntity>>> setPassword(String password,String code,String mobile) {

        // Uses the anonymous path under getUrl(), since the user is not yet logged in, and returns
        // LoginEntity data like a login call does.
        String url = getUrl() + "/v1.0/smsLoginSetPwdAnon.json";
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("password", password);
        params.put("code", code);
        params.put("appKey", "YX_XC_STUDENT_ANDROID");
        // The client type and device type are fixed at 2. The client version is the version name
        // stored in preferences.
        params.put("clientTypeEnum", 2);
        params.put("clientVersion", SharePreferencesManagers.INSTANCE.getCurrentVersionName());
        // Adds the platform's SDK level as an int and the device model string from
        // android.os.Build.
        params.put("systemVersion", Build.VERSION.SDK_INT);
        params.put("deviceModel", Build.MODEL);
        params.put("deviceTypeEnum", 2);

        TypeToken<YxResponse<List<LoginEntity>>> typeToken = new TypeToken<YxResponse<List<LoginEntity>>>() {
        };

        return ServerApi.getData(typeToken.getType(), url, params);
    }

    /**
     * h5 请求
     * @param url
     * @param headerMap
     * @param text
     * @return
     */
    public static Observable<String> h5Request(String url, HashMap<String, String> headerMap, String text) {

        HttpHeaders headers = new HttpHeaders();
        // Copies every header the caller passed into okgo HttpHeaders. A null headerMap throws
        // here.
        Iterator<Map.Entry<String, String>> entries = headerMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            headers.put(entry.getKey(), entry.getValue());
        }

        // This is set after the copy, so it replaces any User-Agent value the caller supplied,
        // because HttpHeaders keeps one value per key.
        headers.put("User-Agent", CommonUtils.getUserAgent(YxOaApplication.getInstance()));
        // The text and this form-encoded UTF-8 media type are handed to ServerApi.getH5Request,
        // and the reply comes back untyped as a String.
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded; charset=UTF-8");
        TypeToken<String> typeToken = new TypeToken<String>() {
        };
        return ServerApi.getH5Request( typeToken.getType(),url,headers,mediaType,text);
    }

    /**
     * 下载
     *
     * @param url
     * @param path
     * @param name
     * @param callback
     */
    public static Observable<Response<File>> downloadFile(String url, String path, String name, Callback<File> callback) {
        // Adds only the app's user agent header and sends empty params. The target directory, file
        // name and progress callback are passed straight to ServerApi.downloadFile.
        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", CommonUtils.getUserAgent(YxOaApplication.getInstance()));
        return ServerApi.downloadFile(url, headers, new HttpParams(), path, name, callback);
    }

    public static Observable<YxResponse<List<UpdateBean>>> checkUpdate(CheckUpdateParams checkUpdateParams) {
        // The update check posts to the URL inside the params object rather than one built in this
        // class. The base address used by the other methods therefore does not apply to it.
        String url = checkUpdateParams.url;

        HttpParams params = new HttpParams();
        params.put("appKey", checkUpdateParams.appKey);
        params.put("appVersion", checkUpdateParams.appVersion);
        // The session uuid is read from the field sessiongUUUid of the params object, not from the
        // stored preferences.
        params.put("sessionUuid", checkUpdateParams.sessiongUUUid);

        return ServerApi.getData(new TypeToken<YxResponse<List<UpdateBean>>>() {
        }.getType(), url, params);
    }
}
