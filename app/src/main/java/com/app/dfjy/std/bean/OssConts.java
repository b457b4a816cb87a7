/*
 * Singleton that builds Alibaba Cloud OSS clients and presigns object URLs. init(context) must run
 * first: it creates the shared CompositeDisposable and five OSSClient instances. Each client gets
 * a federation credential provider that calls getToken to fetch a temporary token from the backend
 * whenever the SDK needs credentials. changeUrl presigns a key on an io thread and delivers the
 * URL to a listener on the main thread, tracking the subscription in disposables. updateOss
 * installs fixed STS credentials on the dev client only, and every getter returns null before
 * init.
 */
package com.app.dfjy.std.bean;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.app.dfjy.std.apiurl.OssApi;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.StatusCodeUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.Response;

public class OssConts {
    /**
     * Written only by updateOss and then handed to the dev client's provider.
     */
    private String mAccessKeyId;
    private String mAccessKeySecret;
    private String mSecurityToken;
    private String mBucket;
    private String mRegion;
    private String mExpiration;
    /**
     * All five client fields stay null until init runs; getOss returns mOssClientUrl, the client
     * built on the mmc provider.
     */
    private OSS mOssClientDev;
    private OSS mOssClientStatic;
    private OSS mOssClientCommonUrl;
    private OSS mOssClientExtendUrl;

    private OSS mOssClientUrl;
    public OSS getOss() {
        return mOssClientUrl;
    }
    public OSS getCommonOss() {
        return mOssClientCommonUrl;
    }
    public OSS getExtendOss() {
        return mOssClientExtendUrl;
    }
    public OSS getOssClientDev() {
        return mOssClientDev;
    }

    private OssConts(){
    }

    /**
     * The holder class is initialized on first access to getInstance, and JVM class initialization
     * makes that single creation thread-safe without locking.
     */
    private static class OssContsHolder {
        private static final OssConts INSTANCE = new OssConts();
    }

    public static final OssConts getInstance() {
        return OssContsHolder.INSTANCE;
    }

    /**
     * A second call rebuilds all five clients and their providers but keeps the existing
     * disposables, so subscriptions still pending are not lost.
     */
    public void init(Context context){
        if(disposables==null){
            disposables=new CompositeDisposable();
        }
        createOss(context);
    }

    /**
     * 初始化oss服务
     */
    private void createOss(Context context) {
        // getFederationToken runs on whatever thread the SDK call that needs credentials runs on;
        // in changeUrl that is an io thread, which suits the blocking network call in getToken.
        OSSFederationCredentialProvider devCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return getToken("dfwl-qw-object");
            }
        };
        //静态资源
        OSSFederationCredentialProvider staticCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return getToken("dfwl-static-object");
            }
        };
        // Backs mOssClientUrl, which getOss returns.
        OSSFederationCredentialProvider mmcCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return getToken("dfwl-mmc-object");
            }
        };

        //公共资源
        OSSFederationCredentialProvider commonCredentialProvider = new OSSFederationCredentialProvider() {
            @Override
            public OSSFederationToken getFederationToken() throws ClientException {
                return getToken("dfwl-static-object");
            }
        };

        // One configuration object shared by all five clients; 15 * 1000 gives 15000 milliseconds
        // for each timeout.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(5); // 失败后最大重试次数
        // Lets an endpoint carry a path, which the "/oss" suffix from endpoint needs.
        conf.setCustomPathPrefixEnable(true);
        mOssClientDev = new OSSClient(context, endpoint("https://qw.oss-host.example"), devCredentialProvider, conf);
        mOssClientStatic = new OSSClient(context, endpoint(" http://static.oss-host.example"), staticCredentialProvider, conf);
        mOssClientUrl = new OSSClient(context, endpoint("https://mmc.oss-host.example"), mmcCredentialProvider, conf);
        mOssClientCommonUrl = new OSSClient(context, endpoint("https://static.oss-host.example"), commonCredentialProvider, conf);
        mOssClientExtendUrl = new OSSClient(context, endpoint("https://static.oss-host.example"), commonCredentialProvider, conf);
    }

    /** The storage host, or the backend's /oss path when the dfjy.server setting names a backend (as RetrofitFactory does). */
    private static String endpoint(String host) {
        // Example: with the property set to S, every client targets S + "/oss"; when it is unset
        // or empty, each client uses its own host.
        String server = System.getProperty(RetrofitFactory.SERVER_PROPERTY);
        return server == null || server.isEmpty() ? host : server + "/oss";
    }

    /**
     * execute() blocks on the network, so this must only run off the main thread. It returns null
     * on a non-200 status, a failed status check, missing data, any empty key field, or
     * IOException. The shared key fields are not written here.
     */
    private OSSFederationToken getToken(String bucketName) {
        try {
            retrofit2.Response<OssTokenBean> execute = RetrofitFactory.getServices(
                    OssApi.class)
                    .getOssToken(bucketName).execute();
            // Only exactly 200 proceeds; any other status, including other 2xx codes, returns
            // null.
            if (execute.code() == 200) {
                OssTokenBean ossTokenBean = execute.body();
                // When the body's code fails StatusCodeUtil.checkCode, no token is built.
                if (!StatusCodeUtil.checkCode(ossTokenBean.getCode(), ossTokenBean
                        .getMsg())) return null;
                if (ossTokenBean.getData() == null) return null;
                OssTokenBean.DataBean data = ossTokenBean.getData();
                String accessKeyId = data.getAccessKeyId();
                String accessKeySecret = data.getAccessKeySecret();
                String securityToken = data.getSecurityToken();
                //过期时间
                String expiration = DateUtil.GMTTimeString(System.currentTimeMillis() + 28800*1000);
                LogHelper.d("数据="+data.getExpiration() + "---" + expiration);
                // Any one empty key out of the three yields null rather than a partial token.
                if (TextUtils.isEmpty(accessKeyId) || TextUtils.isEmpty(accessKeySecret)
                        || TextUtils.isEmpty(securityToken)) {
                    return null;
                } else {
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken,
                            expiration);
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces only the dev client's provider with a static STS provider; the other four clients
     * keep fetching tokens through getToken.
     */
    public void updateOss(OssTokenBean.DataBean dataBean, Activity activity) {
        mAccessKeyId = dataBean.getAccessKeyId();
        mAccessKeySecret = dataBean.getAccessKeySecret();
        mSecurityToken = dataBean.getSecurityToken();
        //OSS构建
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(mAccessKeyId, mAccessKeySecret, mSecurityToken);
        mOssClientDev.updateCredentialProvider(credentialProvider);
    }
    /**
     * Created in init; changeUrl adds to it unconditionally, so calling changeUrl before init
     * throws a NullPointerException.
     */
    private CompositeDisposable disposables;
    /**
     * 有效期8小时
     */
    public void changeUrl(String bucketName,String newUrl, final getUrlListener callback) {
        Disposable subscribe =
                Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    //域名换成新的过期的时间连接
                    String url;
                    // Only the exact name "dfwl-qw-object" uses the dev client; any other name,
                    // for example "abc", is signed against "dfwl-static-object" with the common
                    // client.
                    if(TextUtils.equals("dfwl-qw-object",bucketName)){
                        url = mOssClientDev.presignConstrainedObjectURL("dfwl-qw-object",newUrl, 60 * 60 * 8);

                    }else{
                        url = mOssClientCommonUrl.presignConstrainedObjectURL("dfwl-static-object", newUrl, 60 * 60 * 8);

                    }
                    // If presigning throws, Observable.create routes the exception to onError
                    // instead of emitting.
                    emitter.onNext(url);
                    emitter.onComplete();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<String>() {
                            @Override
                            public void onNext(String s) {
                                // success is called only for a non-empty URL; an empty URL or an
                                // error is reported to failure.
                                if (!TextUtils.isEmpty(s)) {
                                    if(callback!=null){
                                        callback.success(s);
                                    }
                                } else if (callback != null) {
                                    callback.failure();
                                }
                                // Logged after either branch, so this line appears even when
                                // failure was reported.
                                Log.e("alioss", "accept: signed url ready");
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                Log.e("alioss", "accept: " + throwable.getMessage() );
                                if (callback != null) {
                                    callback.failure();
                                }
                                // CompositeDisposable.remove also disposes the observer, so it is
                                // not kept after an error.
                                disposables.remove(this);
                            }

                            @Override
                            public void onComplete() {
                                // Removes and disposes the observer once the single URL has been
                                // delivered.
                                disposables.remove(this);
                            }
                        });
        disposables.add(subscribe);
    }

    /**
     * Both callbacks arrive on the main thread because of observeOn, so implementations may touch
     * views directly.
     */
    public interface getUrlListener {
        void success(String url);

        void failure();
    }

}
