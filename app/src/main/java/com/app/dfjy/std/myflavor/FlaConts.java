package com.app.dfjy.std.myflavor;

/**
 * Web pages of the app's H5 site: shared links (String.format templates, placeholders in the
 * order the callers pass ids), the prefixes that scanned QR codes are matched against, and the
 * rule and customer-service pages.
 */
public class FlaConts {
    public static final String WEB_HOST = "https://h5.service.example/";

    /** goodsId, shareUser; scanned codes starting with GOOD_SHARE_URL_ZXING are goods links. */
    public static final String GOOD_SHARE_URL_ZXING = WEB_HOST + "pages/goods/detail";
    public static final String GOOD_SHARE_URL = GOOD_SHARE_URL_ZXING + "?id=%s&shareUser=%s";
    /** goodsId, shareUser, event type. */
    public static final String GOOD_GROUP_SHARE_URL = GOOD_SHARE_URL + "&eid=%s";
    /** goodsId, shareUser, eventId, groupBillId. */
    public static final String GOOD_GROUP_BILL_SHARE_URL = GOOD_SHARE_URL + "&eid=%s&gid=%s";
    /** goodsId, video objectId. */
    public static final String GOOD_GROUP_VIDEO_SHARE_URL = WEB_HOST + "pages/goods/video?id=%s&vid=%s";
    /** goodsId, goodsSpecsId, amount, shareUser. */
    public static final String GOOD_PAYLINE_SHARE_URL = WEB_HOST + "pages/goods/payline?id=%s&specsId=%s&money=%s&shareUser=%s";
    /** goodsId. */
    public static final String COURSEPALY_SHARE_URL = WEB_HOST + "pages/course/detail?id=%s";

    /** userId follows the prefix directly. */
    public static final String COMMENT_PRESONAL_SHARE_URL_ZXING = WEB_HOST + "pages/user/home?userId=";
    public static final String COMMENT_PRESONAL_SHARE_URL = COMMENT_PRESONAL_SHARE_URL_ZXING + "%s";
    /** messageId. */
    public static final String COMMENT_SHARE_URL = WEB_HOST + "pages/message/detail?id=%s";

    /** exerciseId, exerciseType, accountId, userId. */
    public static final String REPORT_SHARE_URL = WEB_HOST + "pages/report/exercise?id=%s&type=%s&accountId=%s&userId=%s";
    /** studentExamId, examType, accountId, userId, share flag. */
    public static final String EXAMREPORT_SHARE_URL = WEB_HOST + "pages/report/exam?id=%s&type=%s&accountId=%s&userId=%s&share=%s";
    /** examId, projectId. */
    public static final String MOCKEXAM_SHARE_URL = WEB_HOST + "pages/mockexam/detail?id=%s&projectId=%s";

    /** userId of the promoter follows the prefix directly. */
    public static final String EXTEND_SHARE_URL_ZXING = WEB_HOST + "pages/extend/invite?userId=";
    public static final String EXTEND_SHARE_URL = EXTEND_SHARE_URL_ZXING + "%s";
    public static final String EXTEND_RULE_URL = WEB_HOST + "pages/agreement/extend";
    public static final String EXTEND_PROMO_RULE_URL = WEB_HOST + "pages/agreement/promotion";

    public static final String COUSMER_URL = WEB_HOST + "pages/customer/service";
}
