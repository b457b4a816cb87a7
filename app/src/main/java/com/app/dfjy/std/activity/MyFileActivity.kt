/*
 * Shows the user's file list in a MyFileFragment and opens downloaded files in an external viewer.
 * onDownloadEvent receives DownloadEvent posts on the main thread. For type 1 events it hands the
 * file to another app through a FileProvider content URI.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.FileProvider
import com.app.dfjy.std.R
import com.app.dfjy.std.event.DownloadEvent
import com.app.dfjy.std.fragment.MyFileFragment
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFileActivity : BaseNetWorkActivity() {
    var myFileFragment: MyFileFragment? = null

    companion object{
        fun start(context: Context){
            val intent = Intent(context, MyFileActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myfile)
        if (myFileFragment == null) {
            addFragment(R.id.fragment, MyFileFragment.newInstance())
        }

    }

    //获取下载完成后的文件对象
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onDownloadEvent(event: DownloadEvent){
        // Other event types are ignored; a type 1 event must carry a File in obj1, or the cast
        // throws.
        if(event.type == 1){
            val file = event.obj1 as File
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared for this app; a file outside its configured paths makes getUriForFile
            // throw.
            val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
            // The MIME type is always PDF, whatever the file actually holds.
            intent.setDataAndType(uri, "application/pdf")
            startActivity(intent)
        }
    }
}
