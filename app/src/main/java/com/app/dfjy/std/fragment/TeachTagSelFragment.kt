/*
 * Lets the user pick a chain of teaching tags over up to four levels (报考项目, 选择学段, 选择类型, 选择学科),
 * each shown as a row of a RecyclerView, and hands the confirmed chain to the parent
 * BankProjectFragment. mTeachTagList holds one TagBean per level, and each level keeps its options
 * in childs. The first three levels are built locally from the Teach1stBean tree parsed from the
 * tchDetail argument, while the subject level is loaded through ProjectApi.getTeachFinalTag. When
 * an option changes, every deeper level is dropped and only the next one is rebuilt; a shared
 * request counter makes subject responses for superseded choices get ignored. initData uses
 * mAdapter, which initRv creates from findViews, so findViews has to run first.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.TeachTagSelAdapter
import com.app.dfjy.std.apiurl.ProjectApi
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.TagBean
import com.app.dfjy.std.bean.Teach1stBean
import com.app.dfjy.std.bean.TeachFinalTagBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.google.gson.reflect.TypeToken
import retrofit2.Response
import java.io.Serializable

class TeachTagSelFragment : BaseFragment() {

    lateinit var mRvTeachTagSel: RecyclerView
    lateinit var mTvTeachTagConfirm: TextView
    lateinit var mAdapter: TeachTagSelAdapter

    val mProjectId by lazy { requireArguments().getString("projectId") }
    /**
     * JSON array of Teach1stBean that getTeachTag parses into mTeach1stList; like mProjectId it is
     * read lazily, so requireArguments throws if the fragment was built without arguments.
     */
    val mTchDetail by lazy { requireArguments().getString("tchDetail") }

    /**
     * Source tree for levels 0 to 2: project, then children (stages), then project3List (types);
     * it stays empty when tchDetail is empty or parses to an empty list.
     */
    var mTeach1stList: MutableList<Teach1stBean> = arrayListOf()
    /**
     * One TagBean per displayed level, in order; the confirm button accepts only when exactly four
     * levels, the subject level included, are present.
     */
    var mTeachTagList: MutableList<TagBean> = arrayListOf()
    /**
     * Bumped by every tag change and every subject request; a response whose number no longer
     * matches is dropped in onHandleSuccess.
     */
    private var mFinalTagRequest = 0


    companion object {

        /**
         * The list is a previously confirmed level list; initData shows it as is and skips the
         * default build, while null or empty makes it build defaults from tchDetail.
         */
        fun newInstance(
            projectId: String,
            tchDetail: String,
            list: List<TagBean>?
        ): TeachTagSelFragment {
            val args = Bundle()
            args.putString("projectId", projectId)
            args.putString("tchDetail", tchDetail)
            args.putSerializable("teach1stBean", list as Serializable?)
            val fragment = TeachTagSelFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_teach_tag_sel
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvTeachTagSel = rootView.findViewById(R.id.rvTeachTagSel)
        mTvTeachTagConfirm = rootView.findViewById(R.id.tvTeachTagConfirm)

        initRv()

        mTvTeachTagConfirm.setOnClickListener {
            var haveSelect = false
            // Fewer than four levels means the subject level is not loaded yet, for example right
            // after a higher level changed, so the same toast is shown as for no subject picked.
            if (mTeachTagList.isNotEmpty() && mTeachTagList.size == 4) {
                //判断比选
                val compareList = mTeachTagList[3].childs
                compareList.forEach {
                    if (it.isSelected) {
                        haveSelect = true
                        return@forEach
                    }
                }
                if (!haveSelect) {
                    ToastHelper.show("请先选择学科")
                    return@setOnClickListener
                }

                //已选有效，保存数据传回fragment
                //保存第一个选中类型的tagId
                val finalList = mTeachTagList[2].childs
                // Only the first selected type at level 2 is saved, even if onTagSelect marked
                // several.
                for (tag in finalList) {
                    if (tag.isSelected) {
                        SPUtil.putString("techTag" + SPUtil.getUserId(), tag.tagId)
                        break
                    }
                }


                // The whole list, selection flags included, is stored as JSON under a key built
                // from StudentsInfo's userId, and the list is then passed to the parent, whose
                // cast to BankProjectFragment throws if it is any other fragment.
                val userId = StudentsInfo.getInstance().userId
                val gson = GsonUtil.buildGson()
                val tagListStr = gson.toJson(mTeachTagList)
                SPUtil.putString("techTagList$userId", tagListStr)

                (parentFragment as BankProjectFragment).confirmTag(mTeachTagList)
            } else {
                ToastHelper.show("请先选择学科")
            }
        }
    }


    private fun initRv() {
        mRvTeachTagSel.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = TeachTagSelAdapter(requireContext())

        mAdapter.setSelectedListener(object : TeachTagSelAdapter.TagSelectedListener {
            // Mirrors the adapter's selection into the data: every option of the level is cleared,
            // then each index in selectedSet is marked, so an empty set leaves the level with
            // nothing selected.
            override fun onTagSelect(position: Int, selectedSet: Set<Int>) {
                //选中第几级，改变数据源(相应标签设为已选中)
                val childsJ = mTeachTagList[position].childs
                childsJ.forEach {
                    it.isSelected = false
                }
                //选中集合中的标签设为已选中
                for (i in selectedSet) {
                    childsJ[i].isSelected = true
                }


            }

            // Runs when a different option is picked at itemPosition; the counter increment above
            // the rebuild turns any subject request still in flight into a stale one.
            override fun onTagChange(itemPosition: Int, tagPosition: Int) {
                //改变：删除list越级数据，重新生成下一级标签
                mFinalTagRequest++

                //展开的tagId（下一个展开标签的父标签Id）根据哪级改变以及哪个点击来请求后续数据
                val tagId_ =
                    mTeachTagList[itemPosition].childs[tagPosition].tagId

                with(mTeachTagList) {
                    //倒序删除当前子项对应下一级
                    for (i in mTeachTagList.size - 1 downTo itemPosition + 1) {
                        // Deleting from the end keeps indices valid; with four levels and a change
                        // at level 1, indices 3 and 2 go, leaving levels 0 and 1 before the next
                        // level is added.
                        removeAt(i)
                    }

                    when (itemPosition) {
                        // A new project rebuilds only the stage level from the matching
                        // Teach1stBean's children; type and subject levels stay absent until a
                        // stage is picked.
                        0 -> {
                            //选择学段点击：找到对应id的tagBean，找到对应的childs
                            mTeach1stList.forEach { bean ->
                                if (bean.id == tagId_) {
                                    val childs = bean.children.map {
                                        TagBean().apply {
                                            isSelected = false
                                            tagName = it.name
                                            tagId = it.id
                                            preTagId = it.projectId1Id
                                        }

                                    }

                                    val bean = TagBean()
                                    bean.projectName = "选择学段"
                                    bean.childs = childs
                                    add(bean)
                                }
                            }
                        }

                        // The stage tag alone does not identify its project, so the selected
                        // option of level 0 is found first, then its Teach1stBean, then the stage
                        // with id tagId_, whose project3List becomes the type level; if nothing
                        // matches, no level is added.
                        1 -> {
                            //选择类型点击：找到id的3级list
                            //1.1 找到选中的子项对应的id
                            val statusTag = get(0)
                            val childs = statusTag?.childs

                            var selectedTag = TagBean()
                            childs?.forEach {
                                if (it != null && it.isSelected) {
                                    selectedTag = it
                                    return@forEach
                                }
                            }

                            var selectStage: Teach1stBean? = Teach1stBean()
                            mTeach1stList.forEach {
                                if (it?.id == selectedTag.tagId) {
                                    selectStage = it
                                    return@forEach
                                }
                            }

                            val childList = selectStage?.children

                            childList?.let {
                                childList.forEach {
                                    if (it?.id == tagId_) {
                                        val selectType = it?.project3List

                                        val childs = selectType?.map {
                                            TagBean().apply {
                                                isSelected = false
                                                tagName = it?.name
                                                tagId = it?.id
                                                preTagId = it?.projectId2Id
                                            }
                                        }

                                        val bean = TagBean()
                                        bean.projectName = "选择类型"
                                        bean.childs = childs
                                        add(bean)
                                    }
                                }
                            }
                        }

                        // The subject level arrives asynchronously and is appended to this same
                        // list in setFinalTagData with nothing preselected, so the user must pick
                        // a subject before confirming.
                        2 -> {
                            //已选类型的学科（读接口）
                            getTeachFinalTag(tagId_, this, false)
                        }

                        else -> {
                        }
                    }
                }



                // For a level 2 change this shows three levels until the subject response arrives;
                // a change at level 3 only trims nothing and redraws.
                mAdapter.setData(mTeachTagList)

            }

        })


        mRvTeachTagSel.adapter = mAdapter

    }

    /**
     * getTeachTag must come first so setData has the parsed tree when no earlier selection was
     * passed in.
     */
    override fun initData() {
        super.initData()
        getTeachTag()
        val argList =
            requireArguments().getSerializable("teach1stBean") as MutableList<TagBean>?

        if (argList.isNullOrEmpty()) {
            setData(mTeach1stList)
        } else {
            mTeachTagList = argList
            mAdapter.setData(mTeachTagList)
        }

    }

    /**
     * An empty tchDetail or an empty parsed list keeps the current mTeach1stList.
     */
    fun getTeachTag() {
        if (!TextUtils.isEmpty(mTchDetail)) {
            val type = object : TypeToken<MutableList<Teach1stBean>?>() {}.type
            val gson = GsonUtil.buildGson()
            val userList: MutableList<Teach1stBean> = gson.fromJson(mTchDetail, type)
            if (userList.isEmpty()) return
            mTeach1stList = userList
        }
    }


    /**
     * Builds the default chain in which the first project, its first stage and that stage's first
     * type are selected, reading index 0 at each depth of the tree, then requests the subjects of
     * that first type.
     */
    private fun setData(teach1stList: MutableList<Teach1stBean>) {
        val teachTagList = arrayListOf<TagBean>()
        //前三级默认选中第一个
        val bean1 = TagBean()
        val childs1 = arrayListOf<TagBean>()

        val bean2 = TagBean()
        val childs2 = arrayListOf<TagBean>()

        val bean3 = TagBean()
        val childs3 = arrayListOf<TagBean>()


        childs1.addAll(teach1stList.mapIndexed { index, bean ->
            TagBean().apply {
                isSelected = index == 0
                tagName = bean.name
                tagId = bean.id
                preTagId = "0"
                childs = bean.children?.map {
                    TagBean().apply {
                        isSelected = false
                        tagName = it.name
                        tagId = it.id
                        preTagId = it.projectId1Id
                        childs = null
                    }
                }
            }
        })

        childs2.addAll(teach1stList[0].children!!.mapIndexed { index, bean ->
            TagBean().apply {
                isSelected = index == 0
                tagName = bean.name
                tagId = bean.id
                preTagId = bean.projectId1Id
                childs = bean.project3List.map {
                    TagBean().apply {
                        isSelected = false
                        tagName = it.name
                        tagId = it.id
                        preTagId = it.projectId2Id
                    }
                }.toMutableList()
            }
        })


        childs3.addAll(teach1stList[0].children!![0].project3List.mapIndexed { index, bean ->
            TagBean().apply {
                isSelected = index == 0
                tagName = bean.name
                tagId = bean.id
                preTagId = bean.projectId2Id
            }
        })

        with(teachTagList) {
            bean1.projectName = "报考项目"
            bean1.childs = childs1
            add(bean1)

            bean2.projectName = "选择学段"
            bean2.childs = childs2
            add(bean2)

            bean3.projectName = "选择类型"
            bean3.childs = childs3
            add(bean3)
        }

        mTeachTagList = teachTagList
        mAdapter.setData(teachTagList)

        // defaultSelect true makes the first returned subject selected too, so the default chain
        // can be confirmed without taps.
        teach1stList?.getOrNull(0)?.children?.getOrNull(0)?.project3List?.getOrNull(0)?.id?.let {
            getTeachFinalTag(
                it,
                teachTagList, true
            )
        }
    }

    /**
     * Fetches the subjects for type projId and, when the call succeeds with a non-empty list,
     * appends them as a new level to teachTagList.
     */
    private fun getTeachFinalTag(
        projId: String, teachTagList: MutableList<TagBean>,
        defaultSelect: Boolean
    ) {
        val apiService = RetrofitFactory.getServices(
            ProjectApi::class.java
        )

        val teachFinalTag = apiService.getTeachFinalTag(projId)
        // For example, the default load takes number 1; if the user then changes a type before it
        // returns, onTagChange raises the counter to 2 and the new request takes 3, so the
        // response for 1 is discarded.
        val requestNo = ++mFinalTagRequest
        HttpConnect.networkRequest(teachFinalTag, object :
            BaseObserver<Response<BaseBean<ArrayList<TeachFinalTagBean>>>?>(
                context,
                null
            ) {
            override fun onHandleSuccess(orwRsp: Response<BaseBean<ArrayList<TeachFinalTagBean>>>?) {
                // Returning here also keeps a late response from appending a subject level to a
                // list that has since been trimmed or replaced.
                if (requestNo != mFinalTagRequest) return
                try {
                    // Both the HTTP status and the body's own code, checked by
                    // StatusCodeUtil.checkCode with a missing code treated as 0, must pass, and
                    // the data must be non-empty.
                    if (orwRsp?.code() == 200) {
                        //请求成功
                        val body = orwRsp?.body()
                        if (body != null) {
                            val code = body.code ?: 0
                            val msg = body.msg ?: ""
                            if (StatusCodeUtil.checkCode(
                                    code, msg
                                ) && body.data != null
                            ) {
                                val bean = body.data
                                //显示最终标签数据
                                if (null != bean && bean.size > 0) {
                                    setFinalTagData(
                                        bean,
                                        teachTagList,
                                        defaultSelect
                                    )
                                }
                            }
                        }
                    } else {
                        // For a non-200 response the raw error body is decoded as UTF-8 and turned
                        // into a toast together with the status code; exceptions thrown here go to
                        // StatusCodeUtil.errorException.
                        val errorBody = orwRsp!!.errorBody()
                        val s1 = errorBody!!.bytes().toString(Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(orwRsp.code(), s1))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Converts each TeachFinalTagBean into a subject option, keeping its componentId, and appends
     * the 选择学科 level as the last entry of teachTagList.
     */
    private fun setFinalTagData(
        bean: MutableList<TeachFinalTagBean>, teachTagList: MutableList<TagBean>,
        defaultSelect: Boolean
    ) {
        val bean1 = TagBean()
        bean1.projectName = "选择学科"
        val childs = bean.mapIndexed { index, teachFinalTagBean ->
            TagBean().apply {
                // Only the default path preselects, and then only the first subject; after a user
                // change every subject starts unselected.
                isSelected = index == 0 && defaultSelect
                tagId = teachFinalTagBean.subjectId
                preTagId = "0"
                tagName = teachFinalTagBean.subjectName
                componentId = teachFinalTagBean.componentId
            }
        }
        bean1.childs = childs
        teachTagList.add(bean1)
        // On the default path setData has already shown levels 0–2; this adds the 学科 level.
        mTeachTagList = teachTagList
        mAdapter.setData(teachTagList)
    }
}
