package com.garlerel.remoteservice;

import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity;

import org.litepal.crud.DataSupport;

public class RequestConfig {
    /**
     * Each path starts with "/" and carries its own version segment, because buildUrl appends it
     * directly after "/api".
     */
    public static final String INQUIREPLATFORMPLUGINLISTANON = "/v2.0/inquirePlatformPluginListAnon.json";
    public static final String INQUIREMSPUSHMESSAGEDETAILGLOBAL = "/v1.0/inquireMsPushMessageDetailGlobal.json";
    public static final String INQUIREAGENCYMESSAGEMEMBERLISTACCOUNT = "/v1.0/inquireAgencyMessageMemberListAccount.json";
    public static final String INQUIREMESSAGEAGENCYMESSAGELISTACCOUNT = "/v1.0/inquireMessageAgencyMessageListAccount.json";
    public static final String INQUIREMOBILESTUDENTADDRESSLISTACCOUNT = "/v1.0/inquireMobileStudentAddressListAccount.json";

    public static final String INSERTSTUDENTACCESSRECORD = "/v1.0/insertStudentAccessRecord.json";

    public static final String INQUIRETODOCENTERAPPSTATUSACCOUNT = "/v1.0/inquireTodoCenterAppStatusAccount.json";

    public static final String INQUIRECLOUDLISTACCOUNT = "/v1.0/inquireCloudListAccount.json";
    public static final String INQUIRECLOUDLISTGLOBAL = "/v1.0/inquireCloudListGlobal.json";
    public static final String UPDATESTUDENTPHOTO = "/v1.0/updateStudentPhoto.json";
    public static final String SELECTCLOUDACCOUNT = "/v1.0/selectCloudAccount.json";
    public static final String SELECTCLOUDGLOBAL = "/v1.0/selectCloudGlobal.json";
    public static final String INQUIREMOBILETEACHERDETAILACCOUNT = "/v1.0/inquireMobileTeacherDetailAccount.json";
    public static final String INQUIREMOBILEFAMILYDETAILACCOUNT = "/v1.0/inquireMobileFamilyDetailAccount.json";
    public static final String UPDATE_EMPLOYEE = "/v1.0/updateAccountPictureUuid.json";
    public static final String SMSLOGINSETPWDANON = "/v1.0/smsLoginSetPwdAnon.json";
    public static final String SMSLOGINVERIFYANON = "/v1.0/smsLoginVerifyAnon.json";
    public static final String SMSLOGINSENDANON = "/v2.0/smsLoginSendAnon.json";
    public static final String LOGINANON = "/v1.0/loginAnon.json";
    public static final String LOGOUT = "/v1.0/logout.json";
    public static final String CHANGE_PASSWORD = "/v1.0/changePassword.json";
    public static final String CHANGE_PASSWORD_NEW = "/v1.0/updateAccountPasswordBySmsAccount.json";
    public static final String BIND_MOBILE_CHECK_VERIFY_CODE_ACCOUNT =
            "/v1.0/bindMobileCheckVerifyCodeAccount.json";
    public static final String BIND_MOBILE_SEND_VERIFY_CODE_ACCOUNT =
            "/v1.0/bindMobileSendVerifyCodeAccount.json";

    public static final String REGISTERSENDCODEANON = "/v1.0/registerSendCodeAnon.json";
    public static final String REGISTERVERIFYANON = "/v1.0/registerVerifyAnon.json";
    public static final String REGISTERSETPASSWORDANON = "/v1.0/registerSetPasswordAnon.json";

    public static final String FORGETPASSWORDSENDCODEANON = "/v1.0/forgetPasswordSendCodeAnon.json";
    public static final String FORGETPASSWORDVERIFYANON = "/v1.0/forgetPasswordVerifyAnon.json";
    public static final String FORGETPASSWORDUPDATEPASSWORDANON = "/v1.0/forgetPasswordUpdatePasswordAnon.json";

    public static final String CHANGE_PASSWORD_SMS = "/v1.0/updateAccountPasswordBySmsSendAccount.json";
    public static final String CHECK_UPDATE = "/v1.0/checkForUpdateTenant.json";
    public static final String CREATE_FEEDBACK = "/v1.0/createFeedback.json";


    public static final String INQUIRE_GRADE_LIST_TENANT = "/v1.0/inquireGradeListTenant.json";
    public static final String INQUIRE_CLASSES_LIST_BY_GRADE = "/v1.0/inquireClassesListByGrade.json";
    public static final String INQUIRE_FAMILY_STUDENT_LIST_ACCOUNT = "/v1.0/inquireFamilyStudentListAccount.json";
    public static final String INQUIRE_ORGANIZATION_LSIT_TENANT = "/v1.0/inquireOrganizationList.json";
    public static final String INQUIRE_EMPLOYEE_DETAIL = "/v1.0/inquireEmployeeDetail.json";
    public static final String INQUIRE_ARTICLE_LIST_FOR_MOBILE = "/v1.0/inquireArticleListForMobile.json";

    public static final String INQUIRE_EMPLOYEE_POSITIONLIST_TENANT = "/v1.0/inquireEmployeePositionListTenant.json";
    public static final String INQUIRE_EMPLOYEE_POSITIONLIST_BY_ORG_ID_TENANT = "/v1.0/inquireEmployeePositionListByOrgIdTenant.json";

    public static final String SELECT_FAMILY_STUDENT = "/v1.0/selectFamilyStudent.json";
    public static final String INQUIRE_PUSH_MESSAGE_LIST_ACCOUNT="/v1.0/inquirePushMessageListAccount.json";
    public static final String INQUIRE_PUSH_MESSAGE_CODE_LIST_ACCOUNT="/v1.0/inquirePushMessageListOfPluginCodeAccount.json";
    public static final String INQUIRE_SPLASH_PICTURE_ACTION_GLOBAL = "/v1.1/inquireSplashPictureActionGlobal.json";
    public static final String UPDATE_PUSH_MESSAGE_ACCOUNT = "/v1.0/updatePushMessageAccount.json";
    public static final String UPDATE_MESSAGE_DEVICERECEIVE_STATE_ACCOUNT = "/v1.0/updateMessageDeviceReceiveStateAccount.json";
    public static final String UPDATE_PUSH_MESSAGE_DEVICERECEIVE_STATE_ACCOUNT = "/v1.0/updatePushMessageDeviceReceiveStateAccount.json";
    public static final String UPDATE_ACCOUNT_PUSHTOKEN = "/v1.0/updateAccountPushToken.json";
    public static final String INQUIRE_CLASS_DYNAMICS_UNREAD_MESSAGE_ACCOUNT = "/v1.0/inquireClassDynamicsUnreadMessageAccount.json";
    public static final String INQUIRE_CLASS_DYNAMICS_LASTEST_PHOTO_ID_ACCOULNT = "/v1.0/inquireClassDynamicsLatestPhotoIdAccount.json";
    public static final String INQUIRE_CHECK_FAMILY = "/v2.0/associatedWithChildren.json";
    public static final String INQUIRE_CURRENT_ACCOUNT_INFO = "/v2.0/inquireCurrentUserParentRoleInfoAccount.json";

    protected static final String OA = "oa";
    protected static final String YUNPAN = "yunpan";

    public static final String INQUIRE_CHECK_INVITE_CODE = "/v2.0/verificationInvitationCode.json";


    public static final String INQUIRE_PRODUCT_UN_ACTIVED_ACCOUNT = "/v1.1/inquireProductUnActivedAccount.json";
    public static final String INQUIRE_PRODUCT_ACTIVED_ACCOUNT = "/v1.1/inquireProductActivedAccount.json";
    public static final String INQUIRE_PRODUCT_USABLE_LIST_FOR_FAMILY_ACCOUNT = "/v1.1/inquireProductUsableListForFamilyAccount.json";
    /**
     * Size used by getImageAddress when it receives a negative style, including the no-argument
     * overload.
     */
    private static final int IMAGE_SIZE = 1080;

    /**
     * May be stored without a scheme, because getServerAddress adds one when needed.
     * setServerAddress overwrites it.
     */
    public static String serverAddress = "store.school-platform.example";
    /**
     * Inserted between the host and "/api" by the one- and two-argument buildUrl. Replaced through
     * setServerApp.
     */
    protected static String serverApp = "store";
    protected static String forumId;


    /**
     * Sent as the app key when TokenReceiver uploads the push token.
     */
    public static final String APPKEY = "YX_STUDENT_MOBILE";

    /**
     * Example: with serverApp "store" and LOGINANON, this returns getServerAddress() +
     * "/store/api/v1.0/loginAnon.json".
     */
    public static String buildUrl(String path) {
        return getServerAddress() + "/" + serverApp + "/api" + path;
    }
    public static String buildUrl(String serviceAdress,String path) {
        return serviceAdress+ "/" + serverApp + "/api" + path;
    }
    /**
     * The given app replaces serverApp, and serveraddr is placed between "/api" and the path.
     * Example: ("/p", "oa", "/v") returns getServerAddress() + "/oa/api/v/p".
     */
    public static String buildUrl(String path,String app,String serveraddr) {
        return getServerAddress() + "/" + app + "/api" + serveraddr + path;
    }

    /**
     * File URLs go through the "/fs" service and do not depend on serverApp. fileUuid is appended
     * as given.
     */
    public static String buildDownloadUrl(String fileUuid) {
        return getServerAddress() + "/fs/api/v1.0/downloadFile.file?fileUuid=" + fileUuid;
    }

    public static String buildUploadUrl() {
        return getServerAddress() + "/fs/api/v1.0/uploadFile.json";
    }

    /**
     * Passes -1, so the negative branch applies and the size is IMAGE_SIZE.
     */
    public static String getImageAddress() {
        return getImageAddress(-1);
    }

    /**
     * Returns a prefix ending in "fileUuid=", and the caller appends the uuid. A positive style
     * becomes the size parameter, zero omits the size parameter, and a negative style uses
     * IMAGE_SIZE. Example: 200 gives "...viewPic.file?size=200&fileUuid=".
     */
    public static String getImageAddress(int sizeStyle) {
        if (sizeStyle > 0)
            return getServerAddress() + "/fs/api/v1.0/viewPic.file?size=" + sizeStyle + "&fileUuid=";
        else if (sizeStyle == 0)
            return getServerAddress() + "/fs/api/v1.0/viewPic.file?fileUuid=";
        else
            return getServerAddress() + "/fs/api/v1.0/viewPic.file?size=" + IMAGE_SIZE + "&fileUuid=";
    }


    /**
     * Produces the same URL as getImageAddress(0) with the uuid already appended.
     */
    public static String buildHeadImgUrl(String fileUuid) {
        return getServerAddress() + "/fs/api/v1.0/viewPic.file?fileUuid=" + fileUuid;
    }





    /**
     * The file id is placed in the query part after the "#" fragment marker.
     */
    public static String buildShareUrl(String fileId) {
        return getServerAddress() + "/yunpan/files/#files.list-share-files?id=" + fileId;
    }



    /**
     * A static page under "/home" on the current server; serverApp is not used.
     */
    public static String buildAboutUrl() {

        return getServerAddress()+"/home/2.0/app/about_family.html";
    }

    public static String buildHelperUrl() {

        return getServerAddress()+"/home/2.0/app/help_family.html";
    }

    public static String getServerAddress() {
        if (serverAddress.startsWith("http")) {
            return serverAddress;
        }
        return "http://" + serverAddress;
    }

    /**
     * 从本地保存的渠道信息中读取服务器地址
     */
    public static void setServerAddress() {
        // The count check keeps findFirst from running on an empty table, and with no rows the
        // address stays as it was. A stored null address would make later startsWith calls throw.
        if (DataSupport.count(ChannelEntity.class) > 0)
            serverAddress = DataSupport.findFirst(ChannelEntity.class).getChannelServer_address();
    }


    /**
     * Only URLs built after this call use the new segment.
     */
    public static void setServerApp(String serverApp) {
        RequestConfig.serverApp = serverApp;
    }

    public static void setForumId(String forumId) {
        RequestConfig.forumId = forumId;
    }
}
