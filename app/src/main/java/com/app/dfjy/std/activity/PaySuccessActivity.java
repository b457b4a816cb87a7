/*
 * Shows a purchase confirmation screen for the goods passed in by start and then routes the user
 * onward. onCreate reads the extras and picks one of three outcomes from the sale type and goods
 * type. For the option sale type the screen just stays. For goods type "08" a detail link appears,
 * and tapping it runs getElect. Every other case starts a one-second timer that opens MainActivity
 * and posts PayEvent(4). The back icon and the hardware back key fire that same
 * MainActivity-and-event pair, and onDestroy stops the timer.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.bean.CourseTitleBean;
import com.app.dfjy.std.bean.CouserToBean;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.event.PayEvent;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.share.WechatUtilKt;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class PaySuccessActivity extends BaseNetWorkActivity {

    /**
     * Extra keys shared by start and onCreate; the goodsType, goodsId and courseTitle extras use
     * inline literals, which must also match on both sides.
     */
    private static final String KEY_PRICE ="price";
    private static final String KEY_GOOD_NAME ="good_name";
    private static final String KEY_GOOD_TYPE ="good_sign_type";

    private TextView tvGoodName;
    private TextView tvGo;
    private ImageView ivBack;
    private Disposable mDisposable;
    /**
     * Replaced in onCreate by the goodsId extra, so it is null if the caller passed none; getElect
     * puts it into the mini program path.
     */
    private String goodsId = "";
    /**
     * Read as a Serializable extra; getElect dereferences it, so a null here ends in the catch
     * block of onHandleSuccess.
     */
    private CourseTitleBean mCourseTitleBean;

    /**
     *
     * @param context 上下文
     * @param goodsName 购买的商品名
     * @param price 价格
     * @param goodSignType 支付商品类型
     * @param goodsType 商品类型
     * @param goodsId 商品ID
     */
    public static void start(Context context,String goodsName,String price,String goodSignType,String goodsType,String goodsId,CourseTitleBean courseTitleBean) {
        // Every argument becomes an extra, so the bean must be Serializable to travel in the
        // Intent.
        Intent starter = new Intent(context, PaySuccessActivity.class);
        starter.putExtra(KEY_PRICE,price);
        starter.putExtra(KEY_GOOD_NAME,goodsName);
        starter.putExtra(KEY_GOOD_TYPE,goodSignType);
        starter.putExtra("goodsType",goodsType);
        starter.putExtra("goodsId",goodsId);
        starter.putExtra("courseTitle",courseTitleBean);
        context.startActivity(starter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ImmersionBarUtils.setBarWhite(this);
        tvGoodName = (TextView) findViewById(R.id.tv_good_name);
        tvGo = (TextView) findViewById(R.id.tv_view_detail);
        ivBack = (ImageView) findViewById(R.id.iv_back_pay);

        String goodName = getIntent().getStringExtra(KEY_GOOD_NAME);
        String price = getIntent().getStringExtra(KEY_PRICE);
        String goodCodeType = getIntent().getStringExtra(KEY_GOOD_TYPE);
        String goodsType = getIntent().getStringExtra("goodsType");

        goodsId = getIntent().getStringExtra("goodsId");
        mCourseTitleBean = (CourseTitleBean) getIntent().getSerializableExtra("courseTitle");

        // A missing name extra is concatenated as the text null between the book-title marks.
        tvGoodName.setText("《"+goodName+"》");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity without finishing this screen, then posts the same
                // PayEvent(4) as the timer and back key.
                MainActivity.start(PaySuccessActivity.this, false);
                EventBus.getDefault().post(new PayEvent(4));
            }
        });
        if(!TextUtils.isEmpty(goodCodeType) && goodCodeType.equals(Conts.SALE_TYPE_OPTION)){
            LogHelper.d("组合价不跳转");
        }else {
            // Goods type "08" waits for a tap on the detail link instead of redirecting
            // automatically.
            if (!TextUtils.isEmpty(goodsType) && goodsType.equals("08")) {
                tvGo.setVisibility(View.VISIBLE);
                tvGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getElect();
                    }
                });
            }else{
                // interval emits 0 after one second and 1 after two, so the check below redirects
                // about two seconds in; onBackpressureDrop discards ticks that arrive while the
                // main thread is busy.
                mDisposable = Flowable.interval(1, TimeUnit.SECONDS)//延时后跳转到主界面
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (aLong >= 1) {//停止计时并跳转
                                    // Disposing before navigating stops any later tick, which also
                                    // satisfies aLong >= 1, from starting MainActivity a second
                                    // time.
                                    if(!mDisposable.isDisposed()){
                                        mDisposable.dispose();
                                    }
                                    MainActivity.start(PaySuccessActivity.this, false);
                                    EventBus.getDefault().post(new PayEvent(4));
                                }
                            }
                        });
                // Also tracked by the base class's composite, in addition to the explicit dispose
                // in onDestroy.
                mCompositeDisposable.add(mDisposable);
            }
        }
    }

    private void getElect() {
        JSONObject jsonVersion = new JSONObject();
        // Sent to getSysParam; the data field of the reply is parsed as a CouserToBean that
        // carries the mini program user name, path and type.
        jsonVersion.put("paramCode","zxxcx");
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getSysParam(jsonVersion),
                new BaseObserver<Response<ResponseBody>>(this, false) {
            @Override
            protected void onHandleSuccess(Response<ResponseBody> t) {
                try {
                    if (t.code() == 200) {
                        if (t.body() == null) {
                            return;
                        }
                        // OkHttp lets a body be read once, so the string is taken here and reused
                        // for parsing.
                        String json = t.body().string();
                        StringDataBean stringDataBean = GsonUtil.buildGson().fromJson(json, StringDataBean.class);
                        // Nothing is opened unless the bean parsed and checkCode accepts its code
                        // and msg.
                        if (stringDataBean!=null && StatusCodeUtil.checkCode(stringDataBean.getCode(),stringDataBean.getMsg())){
                            if (stringDataBean.getData()!=null){
                                CouserToBean  couserToBean =  GsonUtil.buildGson().fromJson(stringDataBean.getData(), CouserToBean.class);
                                // The title is escaped for &, = and #, so a title such as A&B=C#1
                                // becomes A%26B%3DC%231 and cannot split the query string;
                                // String.valueOf turns a null title into null.
                                String path = couserToBean.getPath()+"?goodsId="+goodsId+"&subjectId="+mCourseTitleBean.getSubjectId()+"&title="+String.valueOf(mCourseTitleBean.getTitle()).replace("&", "%26").replace("=", "%3D").replace("#", "%23")+"&testsInterview="+mCourseTitleBean.getTestsInterview();
                                LogHelper.d("mPath="+path);
                                WechatUtilKt.toWechatSmal(PaySuccessActivity.this,couserToBean.getUserName(),path,couserToBean.getMiniProgramType());
                            }
                        }
                    } else {
                        // Non-200 replies build a toast from the error body bytes instead of the
                        // normal body.
                        ToastHelper.show(StatusCodeUtil.errorToast(t, new String(t.errorBody().bytes())));
                    }
                } catch (Exception e) {
                    // Body reads, JSON parsing and null beans all end up here.
                    StatusCodeUtil.errorException(e);
                }
            }
            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Falls through to super, so the default back handling still runs after MainActivity is
        // started.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.start(PaySuccessActivity.this, false);
            EventBus.getDefault().post(new PayEvent(4));
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Prevents a pending tick from starting MainActivity after this screen is gone.
        if(mDisposable!=null&&!mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }


}
