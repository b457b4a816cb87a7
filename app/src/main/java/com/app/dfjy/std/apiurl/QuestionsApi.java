/*
 * Declares the Retrofit calls for messages, comments, topics, follows, rankings, study groups and
 * open content. Each method becomes one HTTP request when its RxJava Observable is subscribed,
 * with @Query, @Path, @QueryMap and @Body arguments filled into that request. Most paths are
 * absolute URLs and so skip the Retrofit base URL; the few relative ones, such as mmc/..., are
 * resolved against it. Paged reads take a page number and a size, and write actions send a
 * fastjson JSONObject body. Results come either as a raw ResponseBody that the caller parses, or
 * as BaseBean/BaseSuccessBean wrappers decoded by the configured converter, and every result is
 * wrapped in Response.
 */
package com.app.dfjy.std.apiurl;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.bean.ChannelBean;
import com.app.dfjy.std.bean.ComentNumBean;
import com.app.dfjy.std.bean.CommentsDetailBean;
import com.app.dfjy.std.bean.CommentsShareBean;
import com.app.dfjy.std.bean.GoodsListNewBean;
import com.app.dfjy.std.bean.GroupAddBean;
import com.app.dfjy.std.bean.HomeDetailBean;
import com.app.dfjy.std.bean.HomeGroupItemBean;
import com.app.dfjy.std.bean.HomeListBean;
import com.app.dfjy.std.bean.HomeListDetailBean;
import com.app.dfjy.std.bean.HomeNoteBean;
import com.app.dfjy.std.bean.HomePointBean;
import com.app.dfjy.std.bean.HomeSettingBean;
import com.app.dfjy.std.bean.HomeUserBean;
import com.app.dfjy.std.bean.QUsersBean;
import com.app.dfjy.std.bean.QuestionBean;
import com.app.dfjy.std.bean.QuestionCommentBean;
import com.app.dfjy.std.bean.QuestionDetailBean;
import com.app.dfjy.std.bean.QuestionEditDetailBean;
import com.app.dfjy.std.bean.QuestionHomeCommentBean;
import com.app.dfjy.std.bean.TopicBean;
import com.app.dfjy.std.bean.UserBgBean;
import com.app.dfjy.std.bean.UserTopicBean;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Methods here have no bodies; Retrofit builds the implementation through a proxy, which needs an
 * RxJava2 call adapter and a converter that can encode JSONObject and decode the bean types. Calls
 * are cold: creating the Observable sends nothing, and each subscribe sends a new request, so
 * subscribing twice to a do... action posts it twice. Because every result type is Response<...>,
 * a non-2xx reply still arrives in onNext with body() null and the server text in errorBody().
 * Only network or conversion failures reach onError.
 */
public interface QuestionsApi {

    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcUserFollowAppPage")
    Observable<Response<ResponseBody>> getMmcUserFollowAppPage(@Query("nickName") String nickName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * A relative path with no leading slash, appended to the base URL's path. Retrofit only
     * accepts a base URL ending in '/', so this resolves under it. The raw body must be read once
     * and closed by the caller.
     */
    @GET("mmc/mmcMessageApp/getUserFollowCount")
    Observable<Response<ResponseBody>> getUserFollowCount();

    /**
     * Raw ResponseBody: no converter runs, so the caller parses the JSON itself and must consume
     * or close the body to free the connection. The body can be read only once, so parsing it
     * twice in a subscriber fails on the second read.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getMessageEsKeyPage")
    Observable<Response<ResponseBody>> getMessageEsPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Same query shape as getMessageEsPage (title, page, size) on the experience search path; the
     * server decides what title matches against.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getMessageExperienceKeyPage")
    Observable<Response<ResponseBody>> getMessageExperience(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The non-search experience listing on mmcMessageApp. Its parameters match the mmcSearch
     * variant, so only the path tells them apart.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageExperiencePage")
    Observable<Response<ResponseBody>> getMessageExperiencePage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Reads the current user's follow list. name is an optional filter that is left out when null.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeFollowList")
    Observable<Response<ResponseBody>> getHomeFollowList(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of the follow list: userId picks whose list is read. A null userId is left out
     * rather than sent empty.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeFollowPerUser")
    Observable<Response<ResponseBody>> getHomeFollowPerUser(@Query("name") String name, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Followers of the given userId. Same four-parameter shape as getHomeFollowPerUser, on its own
     * path.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeFollowersPerUser")
    Observable<Response<ResponseBody>> getHomeFollowersPerUser(@Query("name") String name, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The current user's own followers, so there is no userId; the user is whoever the request is
     * authenticated as.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeMyFollowers")
    Observable<Response<ResponseBody>> getHomeMyFollowers(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Ask-type message search on mmcSearch; the paged listing counterpart is getMessageAskPage on
     * mmcMessageApp.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getMessageAskEsKeyPage")
    Observable<Response<ResponseBody>> getMessageAskEsPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Same parameters as the other mmcMessageApp page readers; the result is raw and is parsed by
     * the caller.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageAskPage")
    Observable<Response<ResponseBody>> getMessageAskPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Reads the follow feed page of messages, filtered by an optional title.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageFollowPage")
    Observable<Response<ResponseBody>> getMessageFollowPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Takes no parameters and decodes straight into a list of QuestionBean.Data.Records inside
     * BaseBean. If the JSON does not fit that shape, the converter error reaches onError instead
     * of producing a Response.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getMessageHotEs")
    Observable<Response<BaseBean<ArrayList<QuestionBean.Data.Records>>>> getMessageHotEs();

    /**
     * Hot messages for the home screen; a separate path from getMessageHotPage, with the same
     * title/page/size query.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageHotHomePage")
    Observable<Response<ResponseBody>> getMessageHotHomePage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Same query as getMessageHotHomePage, on the full hot-list path.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageHotPage")
    Observable<Response<ResponseBody>> getMessageHotPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Newest-messages page; identical parameter handling to the hot pages.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageNewPage")
    Observable<Response<ResponseBody>> getMessageNewPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * provinceId is an extra String filter. When it is null it is dropped while title, page and
     * size are still sent.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageSellPage")
    Observable<Response<ResponseBody>> getMessageSellPage(@Query("title") String title, @Query("provinceId") String provinceId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * No parameters; the keyword list comes back raw.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearchKeyword/getMmcSearchKeyword")
    Observable<Response<ResponseBody>> getMmcSearchKeyword();

    /**
     * Relative path. The JSONObject becomes the request body through the registered converter,
     * carrying whatever keys the caller put in it, since the interface fixes no fields.
     */
    @POST("mmc/mmcSearch/doCreateKeywords")
    Observable<Response<ResponseBody>> doCreateKeywords(@Body JSONObject jsonObject);

    // 我的同学
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getFriendsPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getFriendsPage(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Returns the same GroupAddBean.DataBean page type as getFriendsPage, so one parser handles
     * friends, teachers and tutors.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getContactTeacher")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getContactTeacher(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Tutor contacts, with the same name/page/size query and result type as getContactTeacher.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getContactTutor")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getContactTutor(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * User search on mmcSearch. Unlike the contact lookups it returns a raw body.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getUserEsPage")
    Observable<Response<ResponseBody>> getUserEsPage(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    // 商品目录
    @GET("https://api01.service.example/api/v2/basic/gsmCatalogGoods/getCatalogGoodsAppPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getCatalogGoodsAppPage(@Query("appColumnsId") String appColumnsId, @Query("content") String content, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Reads questions addressed to the current user, so no userId is sent.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getAskMePage")
    Observable<Response<ResponseBody>> getAskMePage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Returns BaseSuccessBean only, so the caller learns whether the ask succeeded but gets no new
     * message data back.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doAskQuestionsMessage")
    Observable<Response<BaseSuccessBean>> doAskQuestionsMessage(@Body JSONObject jsonObject);

    /**
     * Companion post to doAskQuestionsMessage on a separate publish path. It also returns only
     * BaseSuccessBean.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doAskPublishMessage")
    Observable<Response<BaseSuccessBean>> doAskPublishMessage(@Body JSONObject jsonObject);

    /**
     * The current user's own questions, filtered by an optional title.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMyQuestionPage")
    Observable<Response<ResponseBody>> getMyQuestionPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * Collections of another user chosen by userId. The current-user form,
     * getMmcMessageCollectPage, sends no userId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgPerUserCollect")
    Observable<Response<ResponseBody>> getMsgPerUserCollect(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Likes of the user given by userId; the current-user counterpart is getMsgCurUserLikes.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgPerUserLikes")
    Observable<Response<ResponseBody>> getMsgPerUserLikes(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The Java name differs from the endpoint: this method requests getMsgCurUserCollect. Match
     * server logs by path, not by method name.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgCurUserCollect")
    Observable<Response<ResponseBody>> getMmcMessageCollectPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Again the name differs from the path: the request goes to getMsgCurUser.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgCurUser")
    Observable<Response<ResponseBody>> getMmcMessageCurrentUserPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Sends userId and goes to getMsgPerUser; the current-user form is
     * getMmcMessageCurrentUserPage.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgPerUser")
    Observable<Response<ResponseBody>> getMmcMessagePersonalUserPage(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Current-user likes. Name and path match here, unlike the collect and own-message readers
     * above.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgCurUserLikes")
    Observable<Response<ResponseBody>> getMsgCurUserLikes(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * The Java name leaves "Opn" out of the path getMmcMessageAppOpnPage. goodsId narrows the page
     * and is left out when null. The result decodes into a QuestionBean.Data page object, whereas
     * getMessageHotEs returns a bare Records list.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageAppOpnPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageAppPage(@Query("title") String title,@Query("goodsId") String goodsId, @Query("page") int pageNo, @Query("size") int pageSize);

    // 获取单个消息
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/{messageId}")
    Observable<Response<BaseBean<QuestionDetailBean.Data>>> getMessage(@Path("messageId") String messageId);

    /**
     * Hot knowledge messages, with the same title/goodsId/page/size query and page type as
     * getMmcMessageAppPage.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMesKnowledgeHotAppOpnPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMesKnowledgeHotAppPage(@Query("title") String title,@Query("goodsId") String goodsId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Non-hot counterpart of getMmcMesKnowledgeHotAppPage; the requests differ only in path.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMesKnowledgeAppOpnPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMesKnowledgeAppPage(@Query("title") String title,@Query("goodsId") String goodsId,@Query("page") int pageNo, @Query("size") int pageSize);

    // 获取专属直播正在直播列表
    @GET("https://api01.service.example/api/v2/basic/opnHome/getExclusiveLiveDoingList")
    Observable<Response<BaseBean<ArrayList<HomeListDetailBean>>>> getExclusiveLiveDoingList();

    /**
     * Uses PUT rather than POST, and the JSONObject is sent as the request body.
     */
    @PUT("https://api01.service.example/api/v2/mmc/mmcMessageApp/doUserIntroduction")
    Observable<Response<BaseSuccessBean>> doUserIntroduction(@Body JSONObject jsonObject);

    /**
     * The edit is posted under mmcHomeApp, not mmcMessageApp; the same split applies to
     * doMessageRemove.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcHomeApp/doMessageEdit")
    Observable<Response<BaseSuccessBean>> doMessageEdit(@Body JSONObject jsonObject);

    /**
     * The path spells Commen without a t, and the Java name copies it; renaming the method does
     * not change the path.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMessageCloseCommen")
    Observable<Response<BaseSuccessBean>> doMessageCloseCommen(@Body JSONObject jsonObject);

    /**
     * Result is a BaseSuccessBean, so the caller reloads the message to see the new state.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMessagePublishFlag")
    Observable<Response<BaseSuccessBean>> doMessagePublishFlag(@Body JSONObject jsonObject);

    /**
     * Removal sits under mmcHomeApp, next to doMessageEdit, while the comment and publish toggles
     * sit under mmcMessageApp.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcHomeApp/doMessageRemove")
    Observable<Response<BaseSuccessBean>> doMessageRemove(@Body JSONObject jsonObject);

    /**
     * Whether comments are allowed is whatever the JSONObject body carries; the interface adds no
     * fields of its own.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doAllowComment")
    Observable<Response<BaseSuccessBean>> doAllowComment(@Body JSONObject jsonObject);

    /**
     * Same shape as doAllowComment, on the message path.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doAllowMessage")
    Observable<Response<BaseSuccessBean>> doAllowMessage(@Body JSONObject jsonObject);

    /**
     * A PUT, like doUserIntroduction; these are the only two PUT calls in this interface.
     */
    @PUT("https://api01.service.example/api/v2/mmc/mmcMessageApp/doUserPrivacy")
    Observable<Response<BaseSuccessBean>> doUserPrivacy(@Body JSONObject jsonObject);

    // 完善个人资料-隐私设置
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcUserPrivacy")
    Observable<Response<BaseBean<HomeSettingBean.Data>>> getMmcUserPrivacy();

    // 完善个人资料-个人简介的获取
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcUserIntroduction")
    Observable<Response<BaseBean<String>>> getMmcUserIntroduction();

    /**
     * Takes no parameters and returns a single HomePointBean.Data object rather than a page.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getVisitLatestQty")
    Observable<Response<BaseBean<HomePointBean.Data>>> getVisitLatestQty();

    /**
     * Overloaded with a three-argument getMmcTopics. This one-argument form calls mmcMessageApp
     * and returns a bare list of QUsersBean.QUsersData. The other form calls mmcSearch and returns
     * a paged UserTopicBean.DataBean, so adding page and size changes both the endpoint and the
     * result type.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcTopics")
    Observable<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>> getMmcTopics(@Query("topicName") String topicName);


    /**
     * One of three sysUser update posts; each takes a JSONObject and returns only BaseSuccessBean.
     */
    @POST("https://api01.service.example/api/v2/basic/sysUser/updateImUrl")
    Observable<Response<BaseSuccessBean>> updateImUrl(@Body JSONObject jsonObject);

    /**
     * Same contract as updateImUrl, on its own path.
     */
    @POST("https://api01.service.example/api/v2/basic/sysUser/updateMsUrl")
    Observable<Response<BaseSuccessBean>> updateMsUrl(@Body JSONObject jsonObject);

    /**
     * Same contract as updateImUrl and updateMsUrl.
     */
    @POST("https://api01.service.example/api/v2/basic/sysUser/updateMsTran")
    Observable<Response<BaseSuccessBean>> updateMsTran(@Body JSONObject jsonObject);

    // 获取课程正在直播的频道信息
    @GET("https://api01.service.example/api/v2/basic/goods/getLiveChannel/{goodsId}")
    Observable<Response<BaseBean<ChannelBean>>> getLiveChannel(@Path("goodsId") String goodsId);

    // 同学圈首页
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/homePageCurrentUser")
    Observable<Response<BaseBean<HomeDetailBean.Data>>> homePageCurrentUser();

    /**
     * userId picks whose home page is read. If it is null, Retrofit drops it and the request
     * carries no userId at all.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/homePagePersonalUser")
    Observable<Response<BaseBean<HomeDetailBean.Data>>> homePagePersonalUser(@Query("userId") String userId );

    /**
     * Shares its URL with getJoinedGroupList. This form sends only account and decodes the full
     * answer into a HomeGroupItemBean list.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinedGroupList")
    Observable<Response<BaseBean<ArrayList<HomeGroupItemBean>>>> getJoinedAllGroupList(@Query("account") String account );

    /**
     * Same endpoint as getJoinedAllGroupList, with paging and a raw body. The first int argument
     * goes out as limit and the second as offset, whatever the Java parameter names say.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinedGroupList")
    Observable<Response<ResponseBody>> getJoinedGroupList(@Query("account") String account, @Query("limit") int pageNo, @Query("offset") int pageSize);


    /**
     * Returns ComentNumBean.Data rather than a bare success flag, the same result type used by the
     * like, collect and follow actions.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageShared")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageShared(@Body JSONObject jsonObject);

    /*
    * 提问问题
    * */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doAskKnowledgeMessage")
    Observable<Response<BaseSuccessBean>> doAskKnowledgeMessage(@Body JSONObject jsonObject);

    /**
     * Overloaded with the four-argument form of the same endpoint. This one sends no commentId,
     * e.g. messageId=m1&page=1&size=10.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentAppPage(@Query("messageId") String messageId, @Query("page") int page, @Query("size") int size);

    /**
     * A null commentId here produces exactly the request of the three-argument overload, because
     * Retrofit leaves null query values out.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentAppPage(@Query("messageId") String messageId, @Query("commentId") String commentId, @Query("page") int page, @Query("size") int size);
    //回复消息
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentReplyAppPage")
    Observable<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>> getMmcCommentReplyAppPage(@Query("commentId") String commentId, @Query("messageId") String messageId, @Query("offset") int pageIndex);

    /**
     * Mirrors getMmcCommentReplyAppPage but on basic/opnHome, keyed by openCtnId instead of
     * messageId. Both send only an offset and no size, so the server decides how many replies come
     * back.
     */
    @GET("https://api01.service.example/api/v2/basic/opnHome/getMmcCommentReplyAppPage")
    Observable<Response<BaseBean<ArrayList<QuestionCommentBean.Data.Children>>>> getMmcCommentReplyAppPageopn(@Query("commentId") String commentId, @Query("openCtnId") String openCtnId, @Query("offset") int pageIndex);


    @GET("https://api01.service.example/api/v2/basic/opnHome/getOpnCommentAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getOpnCommentAppPage(@QueryMap Map<String, String> parameters);

    /**
     * Collect action for a message; its undo is doCancelMmcMessageCollect, and both return
     * ComentNumBean.Data.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageCollect")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageCollect(@Body JSONObject jsonObject);

    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageView/{messageId}")
    Observable<Response<BaseBean<QuestionDetailBean.Data>>> getMmcMessageView(@Path("messageId") String messageId);

    /**
     * Relative path with a raw body, so unlike the absolute like calls the response is not
     * decoded.
     */
    @POST("mmc/mmcMessageApp/doUserLikes")
    Observable<Response<ResponseBody>> doUserLikes(@Body JSONObject jsonObject);


    /**
     * Undo of doUserLikes: also relative and raw, taking the same kind of JSONObject.
     */
    @POST("mmc/mmcMessageApp/doCancelUserLikes")
    Observable<Response<ResponseBody>> doCancelUserLikes(@Body JSONObject jsonObject);


    /**
     * Messages shared by the current user, so no userId is sent.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageShareCurrentUser")
    Observable<Response<ResponseBody>> getMmcMessageShareCurrentUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of getMmcMessageShareCurrentUser, adding userId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageSharePersonalUser")
    Observable<Response<ResponseBody>> getMmcMessageSharePersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Current-user "bored" list; the per-user form adds userId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageBoredCurrentUser")
    Observable<Response<ResponseBody>> getMmcMessageBoredCurrentUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * userId selects the user; if it is null it is left out, which makes the query identical to
     * the current-user path apart from the URL.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageBoredPersonalUser")
    Observable<Response<ResponseBody>> getMmcMessageBoredPersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Comments still waiting for a reply. commentContent filters them and is left out when null.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentToBeReturned")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentToBeReturned(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Comments already answered; same parameters and result type as getMmcCommentToBeReturned.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentReturned")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentReturned(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Message counterpart of getMmcCommentToBeReturned, filtered by title and decoded into
     * QuestionBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageToBeReturned")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageToBeReturned(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Answered messages, in the same page shape as getMmcMessageToBeReturned.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageReturned")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageReturned(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Absolute and typed, while the BeLike per-user and current-user variants are relative and
     * return raw bodies.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageBeLike")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageBeLike(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative path with a raw body, so the caller parses the liked-messages page itself.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageBeLikePersonalUser")
    Observable<Response<ResponseBody>> getMmcMessageBeLikePersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Current-user form of getMmcMessageBeLikePersonalUser; also relative and raw.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageBeLikeCurrentUser")
    Observable<Response<ResponseBody>> getMmcMessageBeLikeCurrentUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative and raw, like the BeLike current-user call.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageUsefulCurrentUser")
    Observable<Response<ResponseBody>> getMmcMessageUsefulCurrentUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of getMmcMessageUsefulCurrentUser, adding userId.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageUsefulPersonalUser")
    Observable<Response<ResponseBody>> getMmcMessageUsefulPersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Messages with no reply yet, decoded into QuestionBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageNoReplyAppPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageNoReplyAppPage(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Comment counterpart of getMmcMessageNoReplyAppPage, filtered by commentContent instead of
     * title.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentNoReplyAppPage")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentNoReplyAppPage(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Undo of doMmcMessageOption. Both take a JSONObject and return ComentNumBean.Data, so the
     * caller refreshes its counts from either.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageOptionCancel")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageOptionCancel(@Body JSONObject jsonObject);

    /**
     * The option the user picks is carried entirely in the JSONObject body.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageOption")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageOption(@Body JSONObject jsonObject);

    /**
     * Undo of doMmcMessageLikes, with the same result type.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageLikesCancel")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageLikesCancel(@Body JSONObject jsonObject);

    /**
     * Posts a like on a message. The mmcMessageApp/doUserLikes call is a separate relative
     * endpoint with a raw result.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doMmcMessageLikes(@Body JSONObject jsonObject);

    /**
     * Posts a complaint about a comment; only a success flag comes back.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcCommentComplaint")
    Observable<Response<BaseSuccessBean>> doMmcCommentComplaint(@Body JSONObject jsonObject);

    /**
     * Posts a reply to a message; only BaseSuccessBean comes back, so any new reply has to be
     * fetched again.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcMessageReply")
    Observable<Response<BaseSuccessBean>> doMmcMessageReply(@Body JSONObject jsonObject);


    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getMsgCurtUserEdit/{messageId}")
    Observable<Response<BaseBean<QuestionEditDetailBean.Data>>> getMsgCurtUserEdit(@Path("messageId") String messageId);


    /**
     * Posts to basic/sysUser like the update calls; the JSONObject content decides what is sent.
     */
    @POST("https://api01.service.example/api/v2/basic/sysUser/doUserAuth")
    Observable<Response<BaseSuccessBean>> doUserAuth(@Body JSONObject jsonObject);


    /**
     * A like on a ranking entry, answered with ComentNumBean.Data.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/doRankingLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doRankingLikes(@Body JSONObject jsonObject);


    /**
     * Undo of doRankingLikes, with the same result type.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/doCancelRankingLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelRankingLikes(@Body JSONObject jsonObject);

    /**
     * No parameters; returns a list of HomeNoteBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeTopic/getMmcHomeTopicList")
    Observable<Response<BaseBean<ArrayList<HomeNoteBean.Data>>>> getMmcHomeTopic();


    /**
     * The single-record form returns one HomeUserBean.Data.Records. The paged form,
     * getRankingStaticQwmPage, returns HomeUserBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/getRankingStaticQwm")
    Observable<Response<BaseBean<HomeUserBean.Data.Records>>> getRankingStaticQwm();

    /**
     * Paged form of getRankingStaticQwm, taking only page and size.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/getRankingStaticQwmPage")

    Observable<Response<BaseBean<HomeUserBean.Data>>> getRankingStaticQwmPage(@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Single-record study ranking; its paged form is getRankingStaticStudyPage.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/getRankingStaticStudy")
    Observable<Response<BaseBean<HomeUserBean.Data.Records>>> getRankingStaticStudy();

    /**
     * Returns a HomeUserBean.Data page, like getRankingStaticQwmPage.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcUserRankingStatic/getRankingStaticStudyPage")
    Observable<Response<BaseBean<HomeUserBean.Data>>> getRankingStaticStudyPage(@Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * Same result type as getExclusiveLiveDoingList, on the opnHome path.
     */
    @GET("https://api01.service.example/api/v2/basic/opnHome/getOpenLiveDoingList")
    Observable<Response<BaseBean<ArrayList<HomeListDetailBean>>>> getOpenLiveDoingList();

    /**
     * Content search by ctnName, decoded into a HomeListBean page.
     */
    @GET("https://api01.service.example/api/v2/basic/opnHome/getEsContentPage")
    Observable<Response<BaseBean<HomeListBean>>> getEsContentPage(@Query("ctnName") String ctnName, @Query("page") int pageNo, @Query("size") int pageSize);
    // 获取推荐内容列表
    @GET("https://api01.service.example/api/v2/basic/opnHome/getRecContentPage")
    Observable<Response<BaseBean<HomeListBean>>> getRecContentPage(@Query("ctnName") String ctnName, @Query("page") int pageNo, @Query("size") int pageSize);
    // 获取类型内容列表
    @GET("https://api01.service.example/api/v2/basic/opnHome/getTypeContentPage")
    Observable<Response<BaseBean<HomeListBean>>> getTypeContentPage(@Query("channelId") String channelId, @Query("page") int pageNo, @Query("size") int pageSize);
    /**
     * Same ctnName/page/size query and HomeListBean result as the other content pages.
     */
    @GET("https://api01.service.example/api/v2/basic/opnHome/getPopularContentPage")
    Observable<Response<BaseBean<HomeListBean>>> getPopularContentPage(@Query("ctnName") String ctnName, @Query("page") int pageNo, @Query("size") int pageSize);
    // 获取相关讲师列表
    @GET("https://api01.service.example/api/v2/basic/opnHome/getOpnCtnRelTeacherPage")
    Observable<Response<BaseBean<HomeListBean>>> getOpnCtnRelTeacherPage(@Query("openCtnId") String openCtnId, @Query("page") int pageNo, @Query("size") int pageSize);
    // 获取推荐内容
    @GET("https://api01.service.example/api/v2/basic/opnHome/getRecContentDetails")
    Observable<Response<BaseBean<HomeListDetailBean>>> getRecContentDetails(@Query("openCtnId") String openCtnId);
    // 获取类型
    @GET("https://api01.service.example/api/v2/basic/opnHome/getCategory")
    Observable<Response<BaseBean<ArrayList<ChannelBean>>>> getCategory();


    /**
     * opnHome actions return BaseBean<String>, unlike the mmcMessageApp actions that return
     * ComentNumBean.Data.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doCommentClear")
    Observable<Response<BaseBean<String>>> doCommentClear(@Body JSONObject jsonObject);

    /**
     * Collect action for open content; its undo is doOpenCtnCollectCancel.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doOpenCtnCollect")
    Observable<Response<BaseBean<String>>> doOpenCtnCollect(@Body JSONObject jsonObject);

    /**
     * Undo of doOpenCtnCollect, with the same result type.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doOpenCtnCollectCancel")
    Observable<Response<BaseBean<String>>> doOpenCtnCollectCancel(@Body JSONObject jsonObject);

    /**
     * Like action for open content; its undo is doOpenCtnLikesCancel.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doOpenCtnLikes")
    Observable<Response<BaseBean<String>>> doOpenCtnLikes(@Body JSONObject jsonObject);

    /**
     * Undo of doOpenCtnLikes.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doOpenCtnLikesCancel")
    Observable<Response<BaseBean<String>>> doOpenCtnLikesCancel(@Body JSONObject jsonObject);


    /**
     * Posts to basic/opnHome/doCommentAdd. doCommentAdd is a separate mmcMessageApp endpoint that
     * returns ComentNumBean.Data.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doCommentAdd")
    Observable<Response<BaseBean<String>>> doCommentAddopn(@Body JSONObject jsonObject);

     /**
      * The current user's collected videos; only page and size are sent.
      */
     @GET("https://api01.service.example/api/v2/basic/opnHome/getMyVideoCollectPage")
     Observable<Response<BaseBean<HomeListBean>>> getMyVideoCollectPage(@Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * The opn-suffixed comment-like pair mirrors doCommentLikes and doCancelCommentLikes, but on
     * opnHome with a String result.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doCommentLikes")
    Observable<Response<BaseBean<String>>> doCommentLikesopn(@Body JSONObject jsonObject);
    /**
     * Undo of doCommentLikesopn.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doCancelCommentLikes")
    Observable<Response<BaseBean<String>>> doCancelCommentLikesopn(@Body JSONObject jsonObject);

    /**
     * Share action for open content. The message share call, doMmcMessageShared, uses another path
     * and result type.
     */
    @POST("https://api01.service.example/api/v2/basic/opnHome/doOpenCtnShared")
    Observable<Response<BaseBean<String>>> doOpenCtnShared(@Body JSONObject jsonObject);

    /**
     * Topic page search by topicName; the body comes back raw.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getAppMmcTopicPage")
    Observable<Response<ResponseBody>> getAppMmcTopicPage(@Query("topicName") String topicName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Typed topic page; same query as getAppMmcTopicPage but decoded into UserTopicBean.DataBean.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getTopicsAppPage")
    Observable<Response<BaseBean<UserTopicBean.DataBean>>> getTopicsAppPage(@Query("topicName") String topicName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Topics liked by userId, in the same UserTopicBean.DataBean page type.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getLikesTopicsPage")
    Observable<Response<BaseBean<UserTopicBean.DataBean>>> getLikesTopicsPage(@Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative path with a raw body.
     */
    @GET("mmc/mmcMessageApp/getTopicCollect")
    Observable<Response<ResponseBody>> getTopicCollect(@Query("topicName") String topicName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Collect action for a topic; its undo is doCancelMmcTopicCollect, and both return only a
     * success flag.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcTopicCollect")
    Observable<Response<BaseSuccessBean>> doMmcTopicCollect(@Body JSONObject jsonObject);

    /**
     * Undo of doMmcTopicCollect.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelMmcTopicCollect")
    Observable<Response<BaseSuccessBean>> doCancelMmcTopicCollect(@Body JSONObject jsonObject);

    /**
     * Returns a TopicBean.Data payload rather than a bare success flag.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doMmcUserTopicFlag")
    Observable<Response<BaseBean<TopicBean.Data>>> doMmcUserTopicFlag(@Body JSONObject jsonObject);

    /**
     * The Java name leaves "Opn" out of the path getMmcMessageHotAppOpnPage; same parameters as
     * getMmcMessageAppPage.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageHotAppOpnPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageHotAppPage(@Query("title") String title, @Query("goodsId") String goodsId, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * Three-argument overload of getMmcTopics: mmcSearch path and a UserTopicBean.DataBean page.
     * The one-argument form calls a different endpoint.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcSearch/getMmcTopics")
    Observable<Response<BaseBean<UserTopicBean.DataBean>>> getMmcTopics(@Query("topicName") String topicName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Hot messages linked to topicId; both title and topicId are left out when null.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageRelTopicHotPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageRelTopicHotPage(@Query("title") String title, @Query("topicId") String topicId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Non-hot counterpart of getMmcMessageRelTopicHotPage, with identical parameters.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageRelTopicAppPage")
    Observable<Response<BaseBean<QuestionBean.Data>>> getMmcMessageRelTopicAppPage(@Query("title") String title, @Query("topicId") String topicId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Follow action that returns ComentNumBean.Data. doUserFollow and doCancelUserFollow return
     * only BaseSuccessBean.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doUserFollowPersonal")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doUserFollowPersonal(@Body JSONObject jsonObject);

    /**
     * Undo of doUserFollowPersonal, with the same result type.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelUserFollowPersonal")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelUserFollowPersonal(@Body JSONObject jsonObject);

    /**
     * Undo of doMmcMessageCollect, with the same result type.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelMmcMessageCollect")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelMmcMessageCollect(@Body JSONObject jsonObject);

    /**
     * Relative path with a raw body; the current-user form, getInteractionMsgCurtUser, drops
     * userId.
     */
    @GET("mmc/mmcHomeApp/getInteractionMsgPerUser")
    Observable<Response<ResponseBody>> getInteractionMsgPerUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative and raw, like getInteractionMsgPerUser.
     */
    @GET("mmc/mmcHomeApp/getInteractionMsgCurtUser")
    Observable<Response<ResponseBody>> getInteractionMsgCurtUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Plain follow call that returns only a success flag.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doUserFollow")
    Observable<Response<BaseSuccessBean>> doUserFollow(@Body JSONObject jsonObject);

    /**
     * Undo of doUserFollow.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelUserFollow")
    Observable<Response<BaseSuccessBean>> doCancelUserFollow(@Body JSONObject jsonObject);


    /**
     * Looks up users by userName and decodes a list of QUsersBean.QUsersData, the same type as the
     * one-argument getMmcTopics.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMessageUsers")
    Observable<Response<BaseBean<ArrayList<QUsersBean.QUsersData>>>> getMessageUsers(@Query("userName") String userName);

    /**
     * Liked comments filtered by commentContent, decoded into QuestionCommentBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentBeLike")
    Observable<Response<BaseBean<QuestionCommentBean.Data>>> getMmcCommentBeLike(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The Java parameter named message is sent as commentContent. The path is relative while its
     * per-user form is absolute.
     */
    @GET("mmc/mmcMessageApp/getMmcCommentFunnyCurrentUser")
    Observable<Response<ResponseBody>> getMmcCommentFunnyCurrentUser(@Query("commentContent") String message, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Absolute path; again the message parameter goes out as commentContent.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentFunnyPersonalUser")
    Observable<Response<ResponseBody>> getMmcCommentFunnyPersonalUser(@Query("commentContent") String message, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative; the message argument is sent as commentContent.
     */
    @GET("mmc/mmcMessageApp/getMmcCommentUsefulCurrentUser")
    Observable<Response<ResponseBody>> getMmcCommentUsefulCurrentUser(@Query("commentContent") String message, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of getMmcCommentUsefulCurrentUser, with the same renaming of message to
     * commentContent.
     */
    @GET("mmc/mmcMessageApp/getMmcCommentUsefulPersonalUser")
    Observable<Response<ResponseBody>> getMmcCommentUsefulPersonalUser(@Query("commentContent") String message, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative path with a raw body.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageFunnyCurrentUser")
    Observable<Response<ResponseBody>> getMmcMessageFunnyCurrentUser(@Query("title") String title, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Absolute path, unlike its relative current-user form getMmcMessageFunnyCurrentUser.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcMessageFunnyPersonalUser")

    Observable<Response<ResponseBody>> getMmcMessageFunnyPersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative path with a raw body; filters by commentContent and userId.
     */
    @GET("mmc/mmcMessageApp/getMmcCommentBeLikePersonalUser")
    Observable<Response<ResponseBody>> getMmcCommentBeLikePersonalUser(@Query("commentContent") String commentContent, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative; userId selects whose replies are read.
     */
    @GET("mmc/mmcMessageApp/getMmcMessageReplyPersonalUser")
    Observable<Response<ResponseBody>> getMmcMessageReplyPersonalUser(@Query("title") String title, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * Current-user form of getMmcCommentBeLikePersonalUser; also relative and raw.
     */
    @GET("mmc/mmcMessageApp/getMmcCommentBeLikeCurrentUser")
    Observable<Response<ResponseBody>> getMmcCommentBeLikeCurrentUser(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Absolute path with a raw body, filtered by commentContent.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentBoredCurrentUser")
    Observable<Response<ResponseBody>> getMmcCommentBoredCurrentUser(@Query("commentContent") String commentContent, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of getMmcCommentBoredCurrentUser, adding userId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getMmcCommentBoredPersonalUser")
    Observable<Response<ResponseBody>> getMmcCommentBoredPersonalUser(@Query("commentContent") String commentContent, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Takes three optional filters; any of content, messageId or commentId that is null is left
     * out of the query.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getLikeCommentUser")
    Observable<Response<ResponseBody>> getLikeCommentUser(@Query("content") String content, @Query("messageId") String messageId, @Query("commentId") String commentId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Message form of getLikeCommentUser, without commentId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getLikeMessageUser")
    Observable<Response<ResponseBody>> getLikeMessageUser(@Query("content") String content, @Query("messageId") String messageId, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * The Java name keeps the lowercase "mmc" of its path.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/dommcUserVisit")
    Observable<Response<BaseSuccessBean>> dommcUserVisit(@Body JSONObject jsonObject);

    /**
     * The comment option is carried entirely in the JSONObject body, and the result holds
     * ComentNumBean.Data.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCommentOption")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCommentOption(@Body JSONObject jsonObject);

    /**
     * Undo of doCommentOption; the path and Java name share the Commen spelling.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelCommenOption")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelCommenOption(@Body JSONObject jsonObject);

    /**
     * Removes a comment through a POST body; delMmcComment does it through a DELETE with a query.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCommentRemove")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCommentRemove(@Body JSONObject jsonObject);

    /**
     * The mmcMessageApp comment like. The opn-suffixed pair goes to opnHome instead.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCommentLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCommentLikes(@Body JSONObject jsonObject);

    /**
     * Undo of doCommentLikes.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCancelCommentLikes")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCancelCommentLikes(@Body JSONObject jsonObject);

    /**
     * Flags a comment; only a success flag comes back.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCommentFlag")
    Observable<Response<BaseSuccessBean>> doCommentFlag(@Body JSONObject jsonObject);

    // 获取个人打卡最近记录
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getLatestLearning")
    Observable<Response<BaseBean<ComentNumBean.Data>>> getLatestLearning();


    /**
     * A DELETE that carries commentId as a query parameter, not a body. A null commentId is
     * dropped, leaving a bare DELETE.
     */
    @DELETE("https://api01.service.example/api/v2/mmc/mmcMessageApp/delMmcComment")
    Observable<Response<BaseBean<ComentNumBean.Data>>> delMmcComment(@Query("commentId") String commentId);


    /**
     * The mmcMessageApp comment add, returning ComentNumBean.Data. doCommentAddopn posts to
     * opnHome instead.
     */
    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doCommentAdd")
    Observable<Response<BaseBean<ComentNumBean.Data>>> doCommentAdd(@Body JSONObject jsonObject);

    /**
     * Only page and size are sent; decoded into QuestionHomeCommentBean.Data.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getEvaluationPage")
    Observable<Response<BaseBean<QuestionHomeCommentBean.Data>>> getEvaluationPage(@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Same shape as getEvaluationPage, on the received-comments path.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getReceiveCommentPage")
    Observable<Response<BaseBean<QuestionHomeCommentBean.Data>>> getReceiveCommentPage(@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Returns the full list for backgroudType, spelled as in the path. The paged raw form is
     * getBackgroudAppPage.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmBackgroud/getBackgroudApp")
    Observable<Response<BaseBean<ArrayList<UserBgBean.FollowBean>>>> getBackgroudApp(@Query("backgroudType") String backgroudType);


    /**
     * Relative path with a raw body, taking page and size on top of backgroudType.
     */
    @GET("basic/cdmBackgroud/getBackgroudAppPage")
    Observable<Response<ResponseBody>> getBackgroudAppPage(@Query("backgroudType") String backgroudType, @Query("page") int pageNo, @Query("size") int pageSize);


    /**
     * Saves the chosen background from the JSONObject; the result is a success flag only.
     */
    @POST("https://api01.service.example/api/v2/basic/cdmUserBackgroud/doSave")
    Observable<Response<BaseSuccessBean>> doSave(@Body JSONObject jsonObject);


    /**
     * The result is a raw body, so the caller reads the short link out of the JSON itself.
     */
    @POST("https://api01.service.example/api/v2/basic/smartUrl/doCreateShortUrl")
    Observable<Response<ResponseBody>> doCreateShortUrl(@Body JSONObject jsonObject);

    // 获取教学老师名片
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getTeacherInfo")
    Observable<Response<BaseBean<CommentsShareBean>>> getTeacherInfo(@Query("userId") String userId);

    /**
     * Fetches a single poll view by servicePollId, decoded into CommentsDetailBean.DataBean.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getLmmServicePollView")
    Observable<Response<BaseBean<CommentsDetailBean.DataBean>>> getLmmServicePollView(@Query("servicePollId") String servicePollId);

    /**
     * The Java parameter channelName is sent as name; userId selects whose joined groups are read.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getPerUserJoinGroupPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getPerUserJoinGroupPage(@Query("name") String channelName, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Sends five query values. goodsName, projectId and singleSaleType are Strings and are left
     * out when null.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinCommunityPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getJoinCommunityPage(@Query("goodsName") String goodsName, @Query("projectId") String projectId, @Query("singleSaleType") String singleSaleType, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Sends only page and size for the hot community list.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinCommunityHotPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getJoinCommunityHotPage(@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Overloaded with the content form on the same endpoint. Calling the other overload with null
     * content sends the same query as this one.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinCommunityNewPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getJoinCommunityNewPage(@Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The content filter is added to the same endpoint as the no-content overload.
     */
    @GET("https://api01.service.example/api/v2/basic/cdmStudy/getJoinCommunityNewPage")
    Observable<Response<BaseBean<GroupAddBean.DataBean>>> getJoinCommunityNewPage(@Query("content") String content, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Returns a CommentsShareBean, the same type getTeacherInfo returns.
     */
    @POST("https://api01.service.example/api/v2/basic/cdmStudy/doLmmServicePollAdd")
    Observable<Response<BaseBean<CommentsShareBean>>> doLmmServicePollAdd(@Body JSONObject jsonObject);

    /**
     * Submits the poll and returns a raw body that the caller parses.
     */
    @POST("https://api01.service.example/api/v2/basic/cdmStudy/doLmmServicePollSubmit")
    Observable<Response<ResponseBody>> doLmmServicePollSubmit(@Body JSONObject jsonObject);

    /**
     * The current user's courses filtered by goodsName, decoded into GoodsListNewBean.
     */
    @GET("https://api01.service.example/api/v2/basic/order/getMyCoursesPage")
    Observable<Response<BaseBean<GoodsListNewBean>>> getMyCoursesPage(@Query("goodsName") String goodsName, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Raw-body version of a topic-linked message listing, with title and topicId both optional.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getHomeMsgRelTopicAppPage")
    Observable<Response<ResponseBody>> getHomeMsgRelTopicAppPage(@Query("title") String title, @Query("topicId") String topicId, @Query("page") int pageNo, @Query("size") int pageSize);

    @POST("https://api01.service.example/api/v2/mmc/mmcMessageApp/doClearMsgCount")
    Observable<Response<BaseSuccessBean>> doClearMsgCount();


    /**
     * Current-user interactions filtered by name; the body comes back raw.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getHomeInteractCurrentUser")
    Observable<Response<ResponseBody>> getHomeInteractCurrentUser(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Per-user form of getHomeInteractCurrentUser, adding userId.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcMessageApp/getHomeInteractPersonalUser")
    Observable<Response<ResponseBody>> getHomeInteractPersonalUser(@Query("name") String name, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative path with a raw body.
     */
    @GET("mmc/mmcMessageApp/getHomeTopicCurrentUser")
    Observable<Response<ResponseBody>> getHomeTopicCurrentUser(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * Relative per-user form of getHomeTopicCurrentUser.
     */
    @GET("mmc/mmcMessageApp/getHomeTopicPersonalUser")
    Observable<Response<ResponseBody>> getHomeTopicPersonalUser(@Query("name") String name, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    // 获取互动点赞数分页
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeLikesList")
    Observable<Response<ResponseBody>> getHomeLikesList(@Query("name") String name, @Query("page") int pageNo, @Query("size") int pageSize);

    /**
     * The Java parameter channelName is sent as name; userId selects whose visit list is read.
     */
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeVisitPerUser")
    Observable<Response<ResponseBody>> getHomeVisitPerUser(@Query("name") String channelName, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);


    // 获取个人主页点赞分页
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeLikesPerUser")
    Observable<Response<ResponseBody>> getHomeLikesPerUser(@Query("name") String channelName, @Query("userId") String userId, @Query("page") int pageNo, @Query("size") int pageSize);

    // 当前用户自身主页访问记录
    @GET("https://api01.service.example/api/v2/mmc/mmcHomeApp/getHomeVisitList")
    Observable<Response<ResponseBody>> getHomeVisitList(@Query("name") String channelName, @Query("page") int pageNo, @Query("size") int pageSize);

}
