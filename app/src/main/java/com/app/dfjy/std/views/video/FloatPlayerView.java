/*
 * A floating-window video view: a FrameLayout that hosts a FloatingVideo child and plays a URL
 * through the Ali player manager with proxy caching. getmInstance keeps one shared view, and later
 * calls only overwrite the static URL, id, cache flag and start position, so PalyStart must be
 * called afterwards to play them. The back button saves progress, destroys the floating window and
 * releases the player. Progress is stored through SPUtil in seconds, under the user id joined with
 * the video id.
 */
package com.app.dfjy.std.views.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager;
import com.app.dfjy.std.utils.floatUtil.FloatWindow;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

public class FloatPlayerView extends FrameLayout {

    FloatingVideo videoPlayer = null;

    public FloatPlayerView(Context context) {
        super(context);
        init();
    }

    public FloatPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FloatPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }
    /**
     * The playback fields are static, so every instance reads whatever values were last passed to
     * getmInstance or to the five-argument constructor.
     */
    private static volatile FloatPlayerView mInstance;
    private static String mUrl,mId;
    private static boolean isCache = true;
    private static long mCurrentPosition;

     /**
      * When the instance already exists, the context argument is ignored and the view keeps the
      * context it was built with.
      */
     public static FloatPlayerView getmInstance(Context context,String url,String id,boolean cache, long currentPosition ) {
        if (mInstance == null) {
            synchronized (FloatPlayerView.class) {
                if (mInstance == null) {
                    mInstance = new FloatPlayerView(context,url,id,cache,currentPosition);
                }
            }
        }else {
            mUrl = url;
            mId = id;
            isCache = cache;
            mCurrentPosition = currentPosition;
        }
        return mInstance;
    }
    public FloatPlayerView(Context context, String url, String id, boolean cache, long currentPosition) {
        super(context);
        mUrl=url;
        mId=id;
        isCache = cache;
        mCurrentPosition = currentPosition;

        init();
    }

    /**
     * The player fills the view, centered, with a 5 dp left margin.
     */
    private void init() {
        videoPlayer = new FloatingVideo(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER;
        params.leftMargin= DisplayUtil.dp2px(getContext(),5);
        addView(videoPlayer, params);
        LogHelper.d("FloatPlayerView--init");

    }

    private void setPaly() {
        LogHelper.d("FloatPlayerView--setPaly");
        // Both factories are static settings, so they apply to players built after this call as
        // well; they are set before setUp so this player uses them.
        PlayerFactory.setPlayManager(AliPlayerManager.class);//阿里播放器
        CacheFactory.setCacheManager(ProxyCacheManager.class);//代理缓存模式
        LogHelper.d("FloatPlayerView--setUp="+mUrl);
        // The title is empty, and isCache decides whether this URL goes through the cache.
        videoPlayer.setUp(mUrl, isCache, "");
        videoPlayer.setIsTouchWiget(false);

        //设置返回按键功能
        videoPlayer.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onSave must run before FloatWindow.destroy, because it only records progress
                // while FloatWindow.get() is non-null.
                onSave();

                FloatWindow.destroy();
                videoPlayer.release();
            }
        });

         // A start position of zero or less leaves playback starting from the beginning.
         if (mCurrentPosition > 0){
            videoPlayer.setSeekOnStart(mCurrentPosition);
             Log.d("freshlast","saveLastLearnLocal:画中画播放--"+mCurrentPosition);
        }
        videoPlayer.startPlayLogic();
        LogHelper.d("FloatPlayerView--" + videoPlayer.toString());

    }

    public void onSave() {
        LogHelper.d("FloatPlayerView--onSave");
        if (videoPlayer!=null){
            // For example, a position of 95500 ms is stored as "95" through integer division by
            // 1000.
            if (FloatWindow.get()!= null && videoPlayer.getCurrentPositionWhenPlaying()>0){
                SPUtil.putString(StudentsInfo.getInstance().getUserId() + mId, String.valueOf(videoPlayer.getCurrentPositionWhenPlaying() / 1000));//保存最后进度
                Log.d("freshlast","saveLastLearnLocal: FloatPlayerView 关闭悬浮 "+mId+SPUtil.getString(StudentsInfo.getInstance().getUserId() + mId));
                videoPlayer.onVideoPause();
            }else if (videoPlayer.getCurrentState()==6){
                SPUtil.putString(StudentsInfo.getInstance().getUserId() + mId, "0");//保存最后进度
                Log.d("freshlast","saveLastLearnLocal:FloatPlayerView 播放完进度重置 0");

            }else {
                Log.d("freshlast","saveLastLearnLocal: FloatPlayerView 进度丢失");

            }
        }
    }
/**
 * With a player present, this plays using the current static values; without one it only rebuilds
 * the child view.
 */
public void PalyStart(){
    if (videoPlayer==null){
        init();
    }else{
        setPaly();
    }

}
}
