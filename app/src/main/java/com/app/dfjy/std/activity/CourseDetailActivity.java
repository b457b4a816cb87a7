/*
 * Shows one course: its name and cover come from the launching intent, its videos come from a
 * network request keyed by the goods id extra, and a continue-learning button is driven by a
 * per-user record saved locally as JSON. onCreate reads the local record before getVideo so that,
 * when the response arrives, setLastLearnBtn can compare the record's goods id with the returned
 * groups. A non-empty response fills the grouped list and hides the single-video list. Both lists
 * and the continue button open DFVideoPlayActivity for a result, and every result reloads the
 * local record.
 */
package com.app.dfjy.std.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.SingleVideoAdapter;
import com.app.dfjy.std.adapter.VideosAdapter;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.CourseVideoListBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.VideoRecordBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;
import com.example.verificationcodedemo.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class CourseDetailActivity extends BaseNetWorkActivity {
    private static final String KEY_GOOD_ID = "keyGoodId";
    private static final String KEY_COVER_URL = "keyCoverUrl";
    private static final String KEY_GOOD_NAME = "keyGoodName";
    /**
     * Last-learned record parsed from the stored JSON; null until a non-empty string is found, and
     * passed as is to the player when the continue button is tapped.
     */
    private VideoRecordBean mVideoRecordBean;
    private TextView mTvTitle, mTvLearnContinue, mTvLastLearn;
    private ImageView mIvCover;
    private HeadView mHeadCourse;
    /**
     * Set only by setLastLearnBtn; while it is false, tapping the continue button does nothing.
     */
    private boolean mHaveLastLearn;
    private RecyclerView mRvSingleVideo, mRvVideos;
    private SingleVideoAdapter mSingleVideoAdapter;
    private VideosAdapter mVideosAdapter;

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException; the
     * caller receives the result with request code 12 in its own onActivityResult.
     */
    public static void startForResult(Context context, String goodId, String coverUrl, String goodName) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(KEY_GOOD_ID, goodId);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        intent.putExtra(KEY_GOOD_NAME, goodName);
        ((Activity) context).startActivityForResult(intent, 12);
    }

    /**
     * Puts the same extras as startForResult but expects no result, so any Context works here.
     */
    public static void starter(Context context, String goodId, String coverUrl, String goodName) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(KEY_GOOD_ID, goodId);
        intent.putExtra(KEY_COVER_URL, coverUrl);
        intent.putExtra(KEY_GOOD_NAME, goodName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        mHeadCourse = findViewById(R.id.headCourse);
        mIvCover = findViewById(R.id.ivCover);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvLearnContinue = findViewById(R.id.tvLearnContinue);
        mTvLastLearn = findViewById(R.id.tvLastLearn);
        mRvSingleVideo = findViewById(R.id.rvSingleVideo);
        mRvVideos = findViewById(R.id.rvVideo);
        //获取本地上次学习记录
        getLastLearnLocal();
        initUI();
        initRecyclerView();
        // Runs last because the response handler writes to the adapters built by initRecyclerView
        // and reads the record loaded by getLastLearnLocal.
        getVideo();
    }

    private void getLastLearnLocal() {
        // The key joins a fixed prefix with the current user id, so each user reads only their own
        // record.
        String string = SPUtil.getString("lastLearn" + StudentsInfo.getInstance().getUserId());
        // A missing or empty value leaves mVideoRecordBean as it was rather than clearing it, so a
        // later reload keeps the previous record.
        if (!TextUtils.isEmpty(string) ){
            mVideoRecordBean = GsonUtil.buildGson().fromJson(string, VideoRecordBean.class);
            Log.e("freshlast", "getLastLearnLocal: " + mVideoRecordBean.getLastTime());
        }
    }

    private void initUI() {
        //获取数据
        String coverUrl = getIntent().getStringExtra(KEY_COVER_URL);
        String goodName = getIntent().getStringExtra(KEY_GOOD_NAME);
        //显示数据
        mHeadCourse.setTitle(goodName);
        mTvTitle.setText(goodName);
        Glide.with(mIvCover.getContext()).load(coverUrl).into(mIvCover);
        // Opens the player only after a matching record was found; the record passed is whichever
        // getLastLearnLocal loaded last, including one reloaded in onActivityResult.
        mTvLearnContinue.setOnClickListener(v -> {
            if (mHaveLastLearn) {
                DFVideoPlayActivity.startForResult(this, mVideoRecordBean);
            }
        });
    }

    private void initRecyclerView() {
        //初始化Recyclerview
        initSingleVideoRv();
        initVideosRv();
    }

    private void initVideosRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvVideos.setLayoutManager(layoutManager);
        // Created with no data; setVideosData fills it once the request succeeds.
        mVideosAdapter = new VideosAdapter(this, null, new VideosAdapter.SingleVideoClickListener() {
            @Override
            public void intoCourse(CourseVideoBean videoBean, int videoOrder, int videosOrder, SingleVideoAdapter singleVideoAdapter) {
                // A null video is ignored; otherwise videoOrder is passed on as the player's
                // position argument.
                if (videoBean != null) {
                    DFVideoPlayActivity.startForResult(CourseDetailActivity.this, videoBean, "dfwl-static-object", videoOrder);
                }
            }

            @Override
            public void openPDF(String pdfUrl) {

            }
        });
        mRvVideos.setAdapter(mVideosAdapter);
    }

    private void initSingleVideoRv() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvSingleVideo.setLayoutManager(layoutManager);
        // Also created empty; only setSingleVideoData supplies its items.
        mSingleVideoAdapter = new SingleVideoAdapter(this, null, new SingleVideoAdapter.TodayCourseListener() {
            @Override
            public void intoCourseClick(CourseVideoBean courseVideoBean1, int listPosition, int courseDayPosition) {
                if (courseVideoBean1 != null) {
                    DFVideoPlayActivity.startForResult(CourseDetailActivity.this, courseVideoBean1, "dfwl-static-object", listPosition);
                }

            }

            @Override
            public void openPDFClick(String url_pdf) {

            }
        }, 0);
        mRvSingleVideo.setAdapter(mSingleVideoAdapter);
    }

    private void getVideo() {
        String positionJson = getIntent().getStringExtra(KEY_GOOD_ID);
        // Without a goods id no request is sent, so both lists stay empty and the continue button
        // keeps its layout text.
        if (TextUtils.isEmpty(positionJson)) return;
        String agentAccount = SPUtil.getAgentAccount();
        // The third argument of getGoodVideo is sent as null.
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi.class)
                .getGoodVideo(positionJson, agentAccount, null), new BaseObserver<Response<BaseBean<ArrayList<CourseVideoListBean>>>>(this, null) {
            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<CourseVideoListBean>>> responseBodyResponse) {
                try {
                    // Only HTTP 200 reaches the body; a null body returns silently, and the data
                    // is used only when StatusCodeUtil.checkCode accepts the body's code and
                    // message.
                    if (responseBodyResponse.code() == 200) {
                        BaseBean<ArrayList<CourseVideoListBean>> body = responseBodyResponse.body();
                        if (body == null) return;
                        int code = body.getCode();
                        String msg = body.getMsg();
                        if (StatusCodeUtil.checkCode(code, msg)) {
                            // For example, a response with two groups shows the grouped list
                            // holding both; a null or empty list switches the visible list to the
                            // single-video one instead.
                            if (body.getData() != null && body.getData().size() > 0) {
                                mRvVideos.setVisibility(View.VISIBLE);
                                mRvSingleVideo.setVisibility(View.GONE);
                                setVideosData(body.getData());
                            } else {
                                mRvVideos.setVisibility(View.GONE);
                                mRvSingleVideo.setVisibility(View.VISIBLE);
                                setSingleVideoData(body.getData());
                            }
                            // Called in both branches, after the list data has been set.
                            setLastLearnBtn(body.getData());
                        }
                    } else {
                        // Non-200 responses turn the error body's bytes into text for the toast;
                        // any exception here or above, such as a failed read, goes to
                        // StatusCodeUtil.errorException.
                        String string = new String(responseBodyResponse.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(responseBodyResponse.code(), string));
                    }
                } catch (Exception e) {
                    StatusCodeUtil.errorException(e);
                }

            }

            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }

    private void setLastLearnBtn(List<CourseVideoListBean> courseVideoListBeans) {
        //判断本地是否有上次学习记录
        if (mVideoRecordBean == null || courseVideoListBeans == null) return;
        // Example: groups with goods ids A then B and a record for B: A sets 开始学习, then B sets
        // 继续学习 and stops. An empty list runs no iteration and changes nothing.
        for (CourseVideoListBean courseVideoListBean : courseVideoListBeans) {
            // Each entry up to the first match rewrites the flag and both texts. A match gives
            // "继续学习" and ends the loop; without a match the outcome is "开始学习".
            if (TextUtils.equals(courseVideoListBean.getGoodsId(), mVideoRecordBean.getGoodsId())) {
                mHaveLastLearn = true;
                mTvLearnContinue.setText("继续学习");
                mTvLastLearn.setText("上次学到" + mVideoRecordBean.getGoodsVideoVo().getCouseContent());
                break;
            } else {
                mHaveLastLearn = false;
                mTvLearnContinue.setText("开始学习");
                mTvLastLearn.setText("");
            }
        }
    }

    private void setSingleVideoData(List<CourseVideoListBean> courseVideoListBeans) {
        if (courseVideoListBeans == null || courseVideoListBeans.isEmpty()) return;
        // Only the first group's video list is shown; any later groups are ignored.
        CourseVideoListBean courseVideoListBean = courseVideoListBeans.get(0);
        List<CourseVideoBean> videoList = courseVideoListBean.getVideoList();
        mSingleVideoAdapter.setData(videoList);
    }

    private void setVideosData(List<CourseVideoListBean> courseVideoListBeans) {
        // The null check keeps the adapter's current data when nothing came back.
        if (courseVideoListBeans != null) {
            mVideosAdapter.setData(courseVideoListBeans);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, so returning from the player with any outcome
        // rereads the saved record for the next continue tap; the flag and button texts are not
        // recomputed here.
        getLastLearnLocal();
    }
}
