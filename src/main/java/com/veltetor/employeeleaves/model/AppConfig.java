/*
 * Collects the server endpoint addresses as static strings, each made by appending a fixed API
 * path to baseUrl, so callers reach every endpoint through one shared host.
 */
package com.veltetor.employeeleaves.model;

public class AppConfig {
    // Server base url, over HTTPS; the system property hr.baseUrl points it at another server
    public static String baseUrl = System.getProperty("hr.baseUrl", "https://hr.example");

    /**
     * Every URL field is concatenated once, when the class initializes. Assigning baseUrl later
     * leaves these strings on the old host, so set the hr.baseUrl property before first use or
     * reassign each URL as well.
     */
    public static String URL_LOGIN = baseUrl+ "/api/auth/login";
    public static String URL_RESETPASSWORD = baseUrl + "/api/auth/newPassword";
    public static String URL_RECOVERPASSWORD = baseUrl + "/api/auth/verify_code_api";
    public static String URL_PASSRECOVERYCODE = baseUrl + "/api/auth/password_recovery";
    public static String URL_RELIEVER = baseUrl + "/api/department_employees";
    public static String URL_LEAVEHISTORY = baseUrl + "/api/leaveHistory";
    public static String URL_RELIVERREQUESTS = baseUrl + "/api/reliever-requests";
    public static String URL_RELIEVERAPPROVE = baseUrl + "/api/reliever-approve";
    public static String URL_RELIEVERREJECT = baseUrl + "/api/reliever-reject";
    public static String LEAVEDAYS = baseUrl + "/api/employee/leave/days";
    public static String URL_MY_VISITORS = baseUrl + "/api/my_visitors";

    /**
     * Separate request, approve and reject paths exist for reliever2 and reliever3, parallel to
     * the reliever ones above.
     */
    public static String URL_RELIEVER2REQUESTS = baseUrl + "/api/reliever2-requests";
    public static String URL_RELIEVER3REQUESTS = baseUrl + "/api/reliever3-requests";
    public static String URL_RELIEVER2ACCEPT = baseUrl + "/api/reliever2-approve";
    public static String URL_RELIEVER2REJECT = baseUrl + "/api/reliever2-reject";
    public static String URL_RELIEVER3ACCEPT = baseUrl + "/api/reliever3-approve";
    public static String URL_RELIEVER3REJECT = baseUrl + "/api/reliever3-reject";
    public static String URL_MULTIPLE_RELIEVERS = baseUrl + "/api/multiple_relievers";

    public static String URL_APPLY_LEAVE = baseUrl + "/api/applyLeave";
}
