/*
 * Turns HTTP status codes into Chinese description strings, pulls a user-facing message out of a
 * JSON error body, and checks whether a server status counts as success. getStausCode looks a code
 * up by index in two parallel static arrays. The errorToast overloads first test the text with
 * isJsonObject, which uses fastjson, and then map it through GsonUtil into ToastMessages.
 * checkCode accepts 20 or 200 and otherwise shows the given message through ToastHelper. All state
 * is static and is set when the class loads.
 */
package com.app.dfjy.std.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.ToastMessages;

import okhttp3.ResponseBody;

import retrofit2.Response;

//本类用来对http应答状态码进行描述
//使用本类请导入gson
public class StatusCodeUtil {
    public static final int CODE_200 = 200;
    //后台请求结果资源被创建
    public static final int CODE_201 = 201;
    //后台请求结果资源被创建
    static String code_201 = "后台请求结果资源被创建";
    public static final int CODE_202 = 202;
    //请求已经被接受到
    static String code_202 = "后台已接受处理请求，但处理尚未完成";
    public static final int CODE_204 = 204;
    //服务器已成功完成请求，并且在响应有效负载正文中没有要发送的内容
    static String code_204 = "服务器已成功完成请求，并且在响应有效负载正文中没有要发送的内容";
    public static final int CODE_20 = 20;
    public static final int CODE_42 = 42;
    public static final int CODE_422 = 422;
    static String code_400 = "(错误请求)服務器不理解請求的語法。";
    static String code_401 = "(未授权)请求要求身份验证。对于需要登录的网页，服务器可能返回此响应。";
    static String code_403 = "(禁止)服务器拒绝请求。";
    static String code_404 = "(未找到)服务器找不到请求的网页。";
    static String code_405 = "(方法禁用)禁用请求中指定的方法。";
    static String code_406 = "(不接受)无法使用请求的内容特性响应请求的网页。";
    static String code_407 = "(需要代理授权)此状态代码与 401（未授权）类似，但指定请求者应当授权使用代理。";
    static String code_408 = "(请求超时) 服务器等候请求时发生超时。";
    static String code_409 = "(冲突) 服务器在完成请求时发生冲突。 服务器必须在响应中包含有关冲突的信息。";
    static String code_410 = "(已删除) 如果请求的资源已永久删除，服务器就会返回此响应。";
    static String code_411 = "(需要有效长度)服务器不接受不含有效内容长度标头字段的请求。";
    static String code_412 = "(未满足前提条件)服务器未满足请求者在请求中设置的其中一个前提条件。";
    static String code_413 = "(请求实体过大)服务器无法处理请求，因为请求实体过大，超出服务器的处理能力。";
    static String code_414 = "(请求的 URI 过长)请求的 URI（通常为网址）过长，服务器无法处理。";
    static String code_415 = "(不支持的媒体类型)请求的格式不受请求页面的支持。";
    static String code_416 = "(请求范围不符合要求)如果页面无法提供请求的范围，则服务器会返回此状态代码。";
    static String code_417 = "(未满足期望值)服务器未满足”期望”请求标头字段的要求。";
    static String code_500 = "(服务器内部错误) 服务器遇到错误，无法完成请求。";
    static String code_501 = "(尚未实施)服务器不具备完成请求的功能。 例如，服务器无法识别请求方法时可能会返回此代码。";
    static String code_502 = "(错误网关)服务器作为网关或代理，从上游服务器收到无效响应。";
    static String code_503 = "(服务不可用)服务器目前无法使用（由于超载或停机维护）。 通常，这只是暂时状态。";
    static String code_504 = "(网关超时) 服务器作为网关或代理，但是没有及时从上游服务器收到请求。";
    static String code_505 = "(HTTP版本不受支持)服务器不支持请求中所用的 HTTP 协议版本。";
    /**
     * stausCodes and stausCodei are parallel arrays, so entry i of one describes entry i of the
     * other. A new code must go into both arrays at the same position, or lookups will return the
     * wrong text.
     */
    static String[] stausCodes = {code_201, code_202,
            code_204, code_400,
            code_401, code_403,
            code_404, code_405,
            code_406, code_407,
            code_408, code_409,
            code_410, code_411,
            code_412, code_413,
            code_414, code_415,
            code_416, code_417,
            code_500, code_501,
            code_502, code_503,
            code_504, code_505};
    static int[] stausCodei = {201, 202,
            204, 400,
            401, 403,
            404, 405,
            406, 407,
            408, 409,
            410, 411,
            412, 413,
            414, 415,
            416, 417,
            500, 501,
            502, 503,
            504, 505};


    //获取状态码描述
    public static String getStausCode(int key) {
        // The lookup is a linear scan. For example, key 404 matches index 6 and returns "[404]"
        // followed by code_404. An unlisted key such as 200 or 418 falls through to the generic
        // retry text.
        for (int i = 0; i < stausCodei.length; i++) {
            if (key == stausCodei[i]) {
                return "[" + key + "]" + stausCodes[i];
            }
        }
        return "[" + key + "]" + "请稍后再试";
    }

    //从结果中获取错误信息并提示用户  返回一个错误信息
    public static String errorToast(Response<ResponseBody> response, String errorStr) {
        // A null or empty body gives the generic retry text, and no parsing is attempted. The
        // message comes only from errorStr.
        if (TextUtils.isEmpty(errorStr)) {
            return "请稍后再试";
        }
        // isJsonObject only checks that the text parses. The real mapping into ToastMessages is
        // done separately by GsonUtil.
        if (isJsonObject(errorStr)) {
            ToastMessages toastMessages = GsonUtil.buildGson().fromJson(errorStr, ToastMessages.class);
            // A JSON object whose message is missing or empty also gives the generic text.
            if (TextUtils.isEmpty(toastMessages.getMessage())) {
                return "请稍后再试";
            } else {
                return toastMessages.getMessage() + "";
            }
        }
        // Text that is not a JSON object, such as a plain-text or HTML error page, gets the
        // generic text.
        return "请稍后再试";
    }

    //从结果中获取错误信息并提示用户  返回一个错误信息
    public static String errorToast(int i, String errorStr1) {
        // This overload follows the same steps as the Response overload, and its result depends
        // only on errorStr1.
        if (TextUtils.isEmpty(errorStr1)) {
            return "请稍后再试";
        }
        if (isJsonObject(errorStr1)) {
            ToastMessages toastMessages = GsonUtil.buildGson().fromJson(errorStr1, ToastMessages.class);
            if (TextUtils.isEmpty(toastMessages.getMessage())) {
                return "请稍后再试";
            } else {
                return toastMessages.getMessage() + "";
            }
        }
        return "请稍后再试";
    }

    //判断对象是不是jsonobject
    public static boolean isJsonObject(String str) {
        try {
            // The parsed object is discarded. Any exception thrown while parsing is reported as
            // false.
            JSONObject.parseObject(str);
        } catch (Exception e) {
            return false;
        }
        return true;
    }



    /**
     * <p>some error throwed for some exception,this method to handle the exception</p>
     * <p>only prints the stack trace</p>
     */
    public static void errorException(Exception e) {
        // The exception is only printed; nothing is rethrown or shown to the user.
        e.printStackTrace();
    }

    /**
     * <p>some error throwed for some exception,this method to handle the exception</p>
     * <p>only prints the stack trace</p>
     */
    public static void handleErrorException(Throwable throwable){
        throwable.printStackTrace();
    }

    /** 检查服务器结果
     * <p>状态码不是20或200时，提示错误消息</p>
     * @param statusCode 状态码
     * @param errorMsg 错误消息
     * @return true代表服务器返回结果没有错误；false代表服务器返回结果有错误
     */
    public static boolean checkCode(int statusCode, String errorMsg) {
        // Both 20 and 200 count as success, so a status of 20 returns true with no toast. A status
        // of 500 with message "fail" shows that toast and returns false. A non-success status with
        // an empty message returns false without any toast.
        if (statusCode == CODE_20 || statusCode == CODE_200) {
            return true;
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastHelper.show(errorMsg);
        }
        return false;
    }

}
