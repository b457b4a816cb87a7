/*
 * Holds app-wide constant values: column type codes, page sizes, dictionary codes, order status
 * labels and codes, question type codes, file categories, payment types, regular expressions and
 * request codes. Nothing is computed here, so changing a value changes every comparison or request
 * that uses it.
 */
package com.app.dfjy.std.apiurl;

public class Conts {
    public static final String MYONLINETITLE = "myonlinetitle";
    public static final String ZHAOKAO = "招考信息";
    public static final String WENZHANDATEIL = "文章详情";
    /**
     * 最新
     */
    public static final String COLUMNSTYPE_NEW = "3";

    /**
     * 无限学
     */
    public static final String COLUMNSTYPE_INFINITELEARN = "2";
    /**
     * banner
     */
    public static final String COLUMNSTYPE_BANNER = "1";
    /**
     * 获取轮播图和导航（根据ID或名称）
     */
    public static final String COLUMNSTYPE_COUNTRY = "4";//国家
    /**
     * Column type codes 1 through 7 are Strings, not ints, so compare them with equals rather than
     * ==.
     */
    public static final String COLUMNSTYPE_PROVINCE = "5";//省
    public static final String COLUMNSTYPE_COMPANY = "6";//事业单位
    public static final String COLUMNSTYPE_TEACHER  = "7";//教师

    public static final String APP_TYPE_PHONE = "2";



    /**
     * Page sizes are ints of 10 and 20, matching the int size parameters of the paged API calls.
     */
    public static final int PAGE_SIZE = 10;
    public static final int PAGE_SIZE_D = 20;

    // 分页
    public static final String PAGEINDEX = "PAGEINDEX";

    public static final int MYADDRESS_BACK = 100;

    /**
     * EDIT and NEW are mode flags 1 and 0, so an int that is never set defaults to NEW.
     */
    public static final int EDIT = 1;
    public static final int NEW = 0;

    /**
     * 用于标记传递的类型参数
     */
    public static final String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    /**
     * The value 0 is meant to travel under the EXTRA_REQUEST_CODE key.
     */
    public static final int REQUEST_CODE_NORMAL = 0;


    /*** 正式环境 */
    public static final String FLAVOR_LINE = "inline";
    /*** 测试环境 */
    public static final String FLAVOR_TEST = "intest";
    /*** 开发环境 */
    public static final String FLAVOR_DEV = "dev";

    /*** 直播id */
    public static final String ID = "ID";

    /*** 直播类型 */
    public static final String TYPE = "TYPE";
    /**
     * 线上课程
     */
    public static final String ONLINE = "线上";
    /**
     * 直播信息
     */
    public static final String LIVESTREAMING = "直播";
    /**
     * 线下课程
     */
    public static final String OFFLINE = "线下";

    /**
     * The DICT_ values are dictionary codes. DictApi.getDict puts its argument into the URL path,
     * so one of these codes can be passed there.
     */
    public static final String DICT_COURSE_UP = "fee_type";

    public static final String DICT_PARA_TIME = "qwn_para_time";

    public static final String DICT_SERVICE = "service_item_code";

    public static final String DICT_INT_DIFFICULT = "combine_difficult";

    public static final String DICT_DIFFICULT = "difficult_level";//题目难度字典

    public static final String DICT_DIFFICULT_CAUSE = "complaint_cause";//新增纠错字典

    public static final String DICT_CORRECT_TYPED = "correct_type";//新增纠错字典

    public static final String DICT_PROJECT_TYPE = "project_type";//项目考试类型

    public static final String DICT_POLL_ITEMS = "poll_items";

    public static final String DICT_COLLECT_TYPE = "collect_type";

    public static final String DICT_H5 = "domains";
    /**
     * These H5 values are relative page paths with no host, so a base address has to be joined in
     * front of them.
     */
    public static final String H5_USER_AGREEMENT = "pages/agreement/user";//用户协议h5地址
    public static final String H5_PRIVACY_AGREEMENT = "pages/agreement/privacy";//隐私协议h5地址
    public static final String H5_SEARCH_JOB = "pages/position-search/index";//搜索岗位h5地址

    /**
     * 获取轮播图和导航（根据ID或名称） 项目标识
     */
    public static final String DICT_PARA_COUNT = "qwn_para_count";

    /**
     * Display labels for order status. They are kept separate from the numeric codes below, so a
     * label and its code must be matched on purpose.
     */
    public static final String STATUS_ALL_STR = "全部";
    public static final String STATUS_UNPAY_STR = "未付款";
    public static final String STATUS_PAY_STR = "已付款";
    public static final String STATUS_REFUND_PART_STR = "部分退款";
    public static final String STATUS_REFUND_ALL_STR = "退款";
    public static final String STATUS_REFUND_CANLE = "已取消";


    /**
     * Status codes are numeric strings from 1 to 5, except STATUS_REFUND_PAY_AFTER, which holds
     * text rather than a digit. Note that full refund is 3 while partial refund is 4.
     */
    public static final String STATUS_UNPAY = "1";//未付款
    public static final String STATUS_REFUND_PAY_AFTER = "补缴";//补缴
    public static final String STATUS_PAY = "2";//已付款
    public static final String STATUS_REFUND_PART = "4";//部分退款
    public static final String STATUS_REFUND_ALL = "3";//退款
    public static final String STATUS_REFUND_CANCEL = "5";//取消


    /**
     * Labels for five kinds of practice history. The field suffixes follow no order, so refer to
     * them by value.
     */
    public static final String LISTORY_f = "模考大赛";
    public static final String LISTORY_s = "套卷刷题";
    public static final String LISTORY_t = "模块练习";
    public static final String LISTORY_d = "历年真题";
    public static final String LISTORY_O = "考点练习";


    /**
     * 单选题
     */
    public static final String EXERCISE_SINGLE = "1";

    /**
     * 多选题
     */
    public static final String EXERCISE_MULTIPLE = "2";

    /**
     * 判断题
     */
    public static final String EXERCISE_JUDGE = "3";

    /**
     * 简答题
     */
    public static final String EXERCISE_SHORT_ANSWER = "4";

    /**
     * 填空题
     */
    public static final String EXERCISE_FILL = "5";

    /**
     * 材料题
     */
    public static final String EXERCISE_MATERIAL = "6";

    /**
     * 申论（大作文）
     */
    public static final String EXERCISE_APPLY = "7";

    /**
     * Keys for passing the address type and address data between screens.
     */
    public static final String ADDRES_TYPE = "addres_type";
    public static final String ADDRESSBEAN_DATA = "addressbean_data";


    /**
     * Payment type codes run from 1 to 3 as Strings.
     */
    public static final String PAYTYPE_WEIXIN = "1";
    public static final String PAYTYPE_ALIPAY = "2";
    public static final String PAYTYPE_JD = "3";


    /**
     * File category names, compared case-sensitively like any String.
     */
    public static final String FILE_AGREEMENT = "agreement";
    public static final String FILE_DOCUMENT= "document";
    public static final String FILE_VIDEO = "video";
    public static final String FILE_APK = "apkFile";
    public static final String FILE_EXAM_PDF = "examPDF";
    public static final String FILE_AGREE_PDF = "PDFAgree";
    public static final String FILE_COLLECT = "FileCollect";

    /**
     * Shelf status codes are two-digit strings with a leading zero, so "2" does not equal
     * SHELF_STATUS_ON.
     */
    public static final String SHELF_STATUS_ON = "02";//上架
    public static final String SHELF_STATUS_OFF = "03";//下架

    /**
     * Font file names. They must match the asset names exactly, including the .otf extension.
     */
    public static final String FONT_DIN_MEDIUM = "DIN-Medium.otf";
    public static final String FONT_DIN_BOLD = "DIN-Bold.otf";

    public static final String RESOURCE_TYPE_APP = "app";//站内信跳转接口


    /**
     * Screen mode ints run from 1 to 3, so 0 matches no mode.
     */
    public static final int F_MODE_VER = 1;//竖屏
    public static final int F_MODE_FULL = 2;//全屏
    public static final int F_MODE_HOR = 3;//去掉指令全屏
    //招考信息
    public static final String[] TITLES = {"国家公务员", "福建公务员", "事业单位", "教师招考"};


    /**
     * Verification code purposes for login and for a forgotten password.
     */
    public static final String CODE_TYPE_LOGIN = "login";
    public static final String CODE_TYPE_FORGET = "forget";
    /**
     * Declared as CharSequence but holding String literals, so compare them with a method that
     * accepts CharSequence, such as contentEquals.
     */
    public static final CharSequence SALE_TYPE_SALE = "1";//出售
    public static final CharSequence SALE_TYPE_FREE = "2";//免费
    public static final CharSequence SALE_TYPE_ENCRYPTION = "3";//加密
    public static final CharSequence SALE_TYPE_OPTION= "4";//可选
    /**
     * Matches exactly 11 digits: a leading 1, a second digit from the allowed ranges, then 9 more
     * digits. The anchors reject any extra characters. For example, 13800000000 passes through 1,
     * then 3\d as 38, then eight digits, while 12345678901 fails because 2 is not an allowed
     * second digit.
     */
    public static final String REGEX_PHONE_NUMBER = "^1(3\\d|4[5-9]|5[0-35-9]|6[2567]|7[0-8]|8\\d|9[0-35-9])\\d{8}$";//手机号码正则匹配
    /**
     * Exactly six digits, so 123456 matches while 12345 and 1234567 do not.
     */
    public static final String REGEX_6_NUMBER = "^\\d{6}$";//6位数字正则匹配

    /*面试群功能跳转to用户申请群聊*/
    public static final int ME_REQUESTCODE = 1001;
    /**
     * Request code 1001 is paired with two distinct result codes, 1002 and 1003, so a result
     * handler can tell the two outcomes apart.
     */
    public static final int ME_RESULTCODE = 1002;
    public static final int ME_RESULTCODE2 = 1003;
}
