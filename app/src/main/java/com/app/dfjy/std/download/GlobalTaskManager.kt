package com.app.dfjy.std.download

import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.UnifiedListenerManager

/**
 * The holder object delays creating the single instance until getImpl is first called; JVM class
 * initialisation runs that once.
 */
class GlobalTaskManager private constructor() {
    private object ClassHolder {
        val INSTANCE = GlobalTaskManager()
    }

    companion object {
        fun getImpl(): GlobalTaskManager = ClassHolder.INSTANCE
    }

    /**
     * Every caller shares this manager, so all listeners meet here.
     */
    private val manager = UnifiedListenerManager()

    fun addAutoRemoveListenersWhenTaskEnd(id: Int) {
        manager.addAutoRemoveListenersWhenTaskEnd(id)
    }

    fun attachListener(
        task: DownloadTask,
        listener: DownloadListener
    ) {
        manager.attachListener(task, listener)
    }

    fun enqueueTask(
        task: DownloadTask,
        listener: DownloadListener
    ) {
        manager.enqueueTaskWithUnifiedListener(task, listener)
    }
}
