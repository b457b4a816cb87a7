/*
 * Opens a question list screen that hosts one MyQuestionTchFragment and picks its title and list
 * mode from the launch extras. start puts projectId, subjectId and type into the Intent. The lazy
 * properties read them back on first access, and onCreate uses them to choose the mode.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.teach.MyQuestionTchFragment
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils

class MyExamTchActivity : BaseNetWorkActivity() {

    lateinit var mHead:HeadView
    /**
     * Null when the extra is absent; onCreate unwraps projectId and subjectId with !!, so
     * launching without either one throws.
     */
    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }

    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }

    val mType by lazy {
        intent.getStringExtra("type")
    }

    companion object{
        @JvmStatic
        fun start(context: Context, projectId:String, subjectId:String, type:String){
            val intent = Intent(context, MyExamTchActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
                .putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock)
        ImmersionBarUtils.setBarWhite(this)
        mHead = findViewById(R.id.head)
        // Only type "1" gives mode 1 with the wrong-questions title; any other value, including
        // null, gives mode 2.
        if(mType == "1"){
            mHead.setTitle("我的错题")
            addFragment(R.id.fragment, MyQuestionTchFragment.newInstance(mProjectId!!,1,mSubjectId!!))
        }else{
            mHead.setTitle("我的收藏")
            addFragment(R.id.fragment, MyQuestionTchFragment.newInstance(mProjectId!!,2,mSubjectId!!))
        }

    }
}
