/*
 * Abstract holder for the result of a remote call: the raw response text, a flag string meant to
 * be compared with the four string constants, any exception, paging counters and an integer status
 * that Status.setValue maps to a named code.
 */
package com.garlerel.baseprojectframelibrary.remoteservice;

public abstract class RequestBaseResult {

    public static final String SUCCESS = "success";
    public static final String INVALID_SESSION = "invalid_session";
    public static final String UNLOGIN = "unlogin";
    public static final String NO_PERMISSION = "no_permission";

    public String response;
    public String flag;
    public Exception e;

    public int totalRecordCount;
    public int totalPageCount;
    public int pageIndex;
    public int pageSize;

    public int status;

    public enum Status {
        UNKNOWN(-1),
        SUCCESS(200),  //请求成功
        INVALID_PASSWORD(400), //用户名密码错误
        UNLOGIN(401),  //未登录
        INVALID_SESSION(402),  //无效的SessionID 或过期
        NO_PERMISSION(403),  //无权访问
        NO_FOUND(404),
        TENANT_NOT_SPECIFIED(406),
        DUPLICATE(504),  //重复登录
        ;
        public int value;

        private Status(int value) {
            this.value = value;
        }

        /**
         * Scans every constant in declaration order and returns the first with a matching code;
         * any unlisted code, such as 500, gives UNKNOWN instead of throwing.
         */
        public static Status setValue(int value) {
            for (Status status : Status.values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }

}
