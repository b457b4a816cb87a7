/*
 * Opens a ranking screen whose header images and embedded fragment depend on the "type" extra
 * passed through start. onCreate sets the status bar style and makes the left header icon close
 * the screen. It then picks one of two image pairs and adds HomeUserFragment to frameLayoutId with
 * the type.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.HomeUserFragment
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.click

import kotlinx.android.synthetic.main.activity_ranking.*

class RankingActivity : BaseNetWorkActivity() {


    val mType by lazy {
        intent.getStringExtra("type")
    }


    companion object {
        @JvmStatic
        fun start(context: Context, type: String) {
            val starter = Intent(context, RankingActivity::class.java)
            starter.putExtra("type", type)
            context.startActivity(starter)
        }

    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking)
        ImmersionBarUtils.setNoBarBlack(this)
        click(ivHeadLeft) {
            finish()
        }

        // Only the value "1" picks the first image pair; any other value, including a missing
        // extra, falls through to the other pair.
        if (mType == "1") {
            imgName.setImageResource(R.mipmap.ic_rank_stb)
            imgRank.setImageResource(R.mipmap.icon_rank_tk)
        } else {
            imgName.setImageResource(R.mipmap.ic_rank_tkb)
            imgRank.setImageResource(R.mipmap.icon_rank_st)
        }
        // The same type value is passed on, as text, to the fragment that fills the screen below
        // the header.
        addFragment(R.id.frameLayoutId, HomeUserFragment.newInstance(mType.toString()))

    }
}
