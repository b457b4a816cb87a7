package com.app.dfjy.std.application

import android.app.Application
import com.app.dfjy.std.bean.OssConts
import com.app.dfjy.std.utils.SPUtil
import com.danikula.videocache.HttpProxyCacheServer

/**
 * The Application. Third-party set-up waits for the privacy consent of the first launch:
 * SplashActivity calls SetInit() when the user confirms it, and later starts run it here.
 */
class BaseAPP : Application() {

    companion object {
        private lateinit var instance: BaseAPP

        @JvmStatic
        fun getInstance(): BaseAPP = instance
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (!SPUtil.isFirstSplash()) {
            SetInit()
        }
    }

    private var proxy: HttpProxyCacheServer? = null

    /** The video cache that online videos are played through; made on first use. */
    fun getProxy(): HttpProxyCacheServer = proxy ?: HttpProxyCacheServer(this).also { proxy = it }

    /** Set-up that needs the user's consent. */
    fun SetInit() {
        // object storage for the pictures and voice notes of posts and answers
        OssConts.getInstance().init(this)
    }
}
