/*
 * Hosts a two-page exam pager for one project and subject, with an overlay container where an add
 * fragment can appear above it. The tab titles decide the page count, the text on each custom tab
 * view and which fragment each page gets; the add button shows only while the design tab is
 * selected. Selections made in the add fragment or returned from another activity reach the design
 * fragment through setAddData or onActivityResult. The design fragment is found by the pager's
 * "f"+position tag and only updated when it is the current, visible page. Back first closes a
 * visible add overlay before leaving.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.ExamDesignAddFragment
import com.app.dfjy.std.fragment.ExamDesignSlFragment
import com.app.dfjy.std.fragment.ExamSlRealFragment
import com.app.dfjy.std.request.SimpleCondition
import com.app.dfjy.std.utils.GsonUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import org.jetbrains.anko.textColor
import java.util.LinkedHashMap

class ExamSlActivity : BaseNetWorkActivity(),View.OnClickListener {

    lateinit var mTabExamSl:TabLayout
    lateinit var mVpExamSl:ViewPager2
    lateinit var mIvAdd:ImageView

    /**
     * The order here is the page order: position 0 is the real tab and 1 the design tab.
     * createByTab matches on these same strings, so both must stay in step.
     */
    private val mTabStrings by lazy { arrayOf(getString(R.string.exam_real_sl), getString(R.string.exam_design_sl)) }
    /**
     * Starts as an empty insertion-ordered map; setAddData replaces it with the caller's map, and
     * removeCondition drops entries from whatever map is stored.
     */
    var mQuesMap: Map<String,SimpleCondition> = LinkedHashMap()

    /**
     * Lazy, so it is built only after onCreate has assigned both views; attached in onCreate and
     * detached in onDestroy.
     */
    private val mMediator by lazy {
        TabLayoutMediator(mTabExamSl, mVpExamSl) { tab: TabLayout.Tab, position: Int ->
            tab.customView = getCustomView(mTabStrings[position])
        }
    }

    /**
     * Filled by start; a missing extra gives null, and every later use asserts non-null with !!.
     */
    private val mProjectId by lazy { intent!!.getStringExtra("projectId") }

    private val mSubjectId by lazy { intent!!.getStringExtra("subjectId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_sl)
        mTabExamSl = findViewById(R.id.tabExamSl)
        mVpExamSl = findViewById(R.id.vpExamSl)
        mIvAdd = findViewById(R.id.ivExamAdd)

        mIvAdd.setOnClickListener(this)

        // The selected tab turns yellow and shows its indicator, while an unselected one turns
        // gray and hides it. The add button follows the selected tab's title text compared to a
        // fixed literal, not its position.
        mTabExamSl.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab?.customView?.findViewById<TextView>(R.id.tabTitle)
                textView?.textColor = ContextCompat.getColor(this@ExamSlActivity,R.color.yellowFDD000)
                indicator?.visibility = View.VISIBLE
                if (textView != null&&textView.text=="定制套卷") {
                    mIvAdd.visibility = View.VISIBLE
                }else{
                    mIvAdd.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val textView = tab?.customView?.findViewById<TextView>(R.id.tabTitle)
                textView?.textColor = ContextCompat.getColor(this@ExamSlActivity,R.color.gray666666)
                indicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })

        // One page per tab title, each built or reused by createByTab.
        mVpExamSl.adapter = object :FragmentStateAdapter(supportFragmentManager,lifecycle){
            override fun getItemCount(): Int {
                return mTabStrings.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }

        // Attached after the adapter is set, so the mediator creates one tab per page straight
        // away.
        mMediator.attach()
    }

    /**
     * FragmentStateAdapter tags its pages "f" plus the item id, which defaults to the position,
     * for example "f1" for the design page. Looking that tag up first returns a fragment the
     * manager restored instead of building a duplicate. Any unmatched title falls back to the real
     * fragment.
     */
    private fun createByTab(position: Int):Fragment{
        return when(mTabStrings[position]) {
            getString(R.string.exam_real_sl) -> {
                supportFragmentManager.findFragmentByTag("f$position") ?: ExamSlRealFragment.newInstance(mProjectId!!,mSubjectId!!)
            }
            getString(R.string.exam_design_sl) -> {
                (supportFragmentManager.findFragmentByTag("f$position")
                    ?: ExamDesignSlFragment.newInstance(mProjectId!!,mSubjectId!!))!!
            }
            else -> {
                supportFragmentManager.findFragmentByTag("f$position") ?: ExamSlRealFragment.newInstance(mProjectId!!,mSubjectId!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mMediator.detach()
    }

    /**
     * The first call adds a new instance under "designAddFragment" and returns without a refresh.
     * Later calls show the existing one if it is added, or add it again, and then call
     * refreshList. A fragment of another type under that tag leaves everything unchanged.
     */
    fun showDesignAddFragment(subjectId:String) {
        var addFragment = supportFragmentManager.findFragmentByTag("designAddFragment")
        if (addFragment == null) {
            addFragment(R.id.frame_exam_add, ExamDesignAddFragment.newInstance(subjectId,mProjectId!!),"designAddFragment")
            return
        }
        if (addFragment is ExamDesignAddFragment) {
            if (addFragment.isAdded) {
                supportFragmentManager.commit {
                    show(addFragment)
                }
            } else {
                addFragment(R.id.frame_exam_add, addFragment,"designAddFragment")
            }
        }else{
            return
        }
        addFragment.refreshList()
    }

    /**
     * Removes the overlay rather than hiding it, so the next showDesignAddFragment builds a fresh
     * instance; a hidden overlay is left in place.
     */
    fun removeDesignAddFragment(){
        val fragment = supportFragmentManager.findFragmentByTag("designAddFragment")
        if (fragment != null && fragment.isVisible) {
            supportFragmentManager.commit {
                remove(fragment)
            }
        }
    }

    /**
     * Back leaves the activity only when no add overlay is visible; otherwise it removes the
     * overlay as removeDesignAddFragment does.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("designAddFragment")
        if (fragment != null && fragment.isVisible) {
            supportFragmentManager.commit {
                remove(fragment)
            }
        }else{
            super.onBackPressed()
        }
    }

    /**
     * Request and result codes are not checked, so any result carrying a non-empty "conditionList"
     * JSON is applied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val moduleName = data?.getStringExtra("moduleName")
        val conditionListJson = data?.getStringExtra("conditionList")
        val moduleId = data?.getStringExtra("moduleId")
        if (conditionListJson.isNullOrEmpty()) {
            return
        }
        // Parses a JSON array into SimpleCondition objects. An empty array skips setConditionList,
        // but the module name and id are still passed on.
        val conditionList = GsonUtil.buildGson().fromJson<MutableList<SimpleCondition>>(conditionListJson, object : TypeToken<ArrayList<SimpleCondition>>(){}.type)
        val curVpIndex = mVpExamSl.currentItem//当前
        val fragment = supportFragmentManager.findFragmentByTag("f$curVpIndex")
        if (fragment is ExamDesignSlFragment && fragment.isVisible) {
            if (conditionList.isNotEmpty()) {
                fragment.setConditionList(conditionList)
            }
            fragment.setModuleInfo(moduleName,moduleId)
        }
    }

    /**
     * Removes by key from the map stored last; the cast allows a null key.
     */
    @Suppress("UNCHECKED_CAST")
    fun removeCondition(knowledgeId: String?) {
        (mQuesMap as MutableMap<String?, SimpleCondition>).remove(knowledgeId)
    }

    /**
     * The map is always stored, but its values, in the map's iteration order, and the module info
     * reach the design fragment only when it is the current visible page.
     */
    fun setAddData(quesMap: Map<String,SimpleCondition>, moduleId: String, moduleName: String) {
        mQuesMap = quesMap
        val curVpIndex = mVpExamSl.currentItem//当前
        val fragment = supportFragmentManager.findFragmentByTag("f$curVpIndex")
        val list = quesMap.values.toMutableList()
        if (fragment != null && fragment.isVisible && fragment is ExamDesignSlFragment) {
            fragment.setConditionList(list)
            fragment.setModuleInfo(moduleName,moduleId)
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent because the mediator attaches it as the tab's custom view.
        val v = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_material, null)
        v.findViewById<TextView>(R.id.tabTitle).text=tabString
        return v
    }

    /**
     * Only the add button is handled; it opens the overlay for this activity's subject.
     */
    override fun onClick(v: View) {
        when(v.id) {
            R.id.ivExamAdd ->
                showDesignAddFragment(mSubjectId!!)
        }
    }

    companion object{
        @JvmStatic
        fun start(context: Context, projectId:String, subjectId:String){
            // Both ids go in as extras that mProjectId and mSubjectId read lazily.
            Intent(context,ExamSlActivity::class.java).apply {
                putExtra("projectId",projectId)
                putExtra("subjectId",subjectId)
                context.startActivity(this)
            }
        }
    }


}
