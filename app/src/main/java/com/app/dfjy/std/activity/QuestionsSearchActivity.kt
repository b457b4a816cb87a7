/*
 * Question search screen: a search from the button or the keyboard opens
 * QuestionsSearchShowActivity with the typed text, or with the hotCode passed in when the box is
 * blank, and then saves the text to history. Saved history is drawn as deletable tags in a
 * ZFlowLayout that collapses to two lines behind an expand/collapse toggle tag. Two network
 * requests fill the lists below: a paged topic grid that the change button moves through page by
 * page, and a hot-question list that opens question details. The text watcher keeps mContent
 * current, and both the search actions and the topic paging read it.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.SearchFindAdapter
import com.app.dfjy.std.adapter.SearchTopicAdapter
import com.app.dfjy.std.apiurl.QuestionsApi
import com.app.dfjy.std.bean.QuestionBean
import com.app.dfjy.std.bean.UserTopicBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.flowlayout.ZFlowLayout
import com.app.dfjy.std.utils.flowlayout.utils.SearchHistoryQuestionUtils
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class QuestionsSearchActivity : BaseNetWorkActivity() {

    /**
     * Read lazily from the launching intent and null when the extra is absent. A non-empty value
     * becomes the search hint and the fallback query for a blank search.
     */
    private val mHotCode by lazy { intent?.getStringExtra("hotCode") }

    lateinit var mRvCoupon: RecyclerView
    lateinit var mEmpty: EmptyView
    lateinit var mIvHeadLeft: ImageView
    lateinit var mEtSearch: EditText
    lateinit var mTvSearch: TextView
    lateinit var mImgSearchClear: ImageView
    lateinit var mImgSearch: ImageView
    lateinit var inflater: LayoutInflater
    /**
     * Shared buffer of tag views handed to the flow layout. Each of the three tag builders clears
     * it first and then refills it, so it holds only the latest build's views.
     */
    private val mViewList: MutableList<View> = mutableListOf()

    lateinit var mFindAdapter: SearchFindAdapter
    lateinit var mTopicAdapter: SearchTopicAdapter


    /**
     * Latest text of the search box, set in afterTextChanged. The search actions and getTopics
     * read this field rather than the EditText.
     */
    var mContent: String = ""
    var mSelect: String = ""
    /**
     * Next topic page to request, starting at 1. getTopics advances it after each non-empty page
     * and resets it on an empty page or a new query.
     */
    var mPage: Int = 1
    /**
     * Query that the current mPage belongs to. When mContent differs from it, paging restarts at
     * page 1.
     */
    private var mTopicContent: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_questions_search)
        ImmersionBarUtils.setNoBarWhite(this)
        mRvCoupon = findViewById(R.id.rv_coupon)
        mEmpty = findViewById(R.id.ev_questions)
        mIvHeadLeft = findViewById(R.id.ivHeadLeft)
        mEtSearch = findViewById(R.id.et_search)
        mTvSearch = findViewById(R.id.tvSearch)
        mImgSearchClear = findViewById(R.id.img_Search_clear)
        mImgSearch = findViewById(R.id.ivSearch)
        // The views must be bound above before initUI runs, because it dereferences the lateinit
        // fields at once.
        initUI()
    }

    private fun initUI() {

        if (mHotCode?.isNotEmpty() == true) {
            mEtSearch.hint = mHotCode
        }

        mIvHeadLeft.click {
            this@QuestionsSearchActivity.finish()
        }

        mTvSearch.click {
            // Text made only of spaces counts as blank. A blank search falls back to the hot code
            // when there is one, so the hint shown in the box is searched as is; with no hot code,
            // only a toast appears.
            if (mContent.trim().isEmpty()) {
                if (mHotCode?.isNotEmpty() == true) {
                    QuestionsSearchShowActivity.start(
                        this@QuestionsSearchActivity,
                        mHotCode ?: ""
                    )
                } else {
                    Toast.makeText(this@QuestionsSearchActivity, "请输入搜索内容", Toast.LENGTH_SHORT).show()
                }
            } else {
                // The query passed on is mContent untrimmed, and history stores the box text,
                // which afterTextChanged has already copied into mContent. Refreshing history
                // afterwards shows the new tag at once.
                QuestionsSearchShowActivity.start(this@QuestionsSearchActivity, mContent)
                SearchHistoryQuestionUtils.saveSearchHistory(
                    mEtSearch.text.toString(),
                    this@QuestionsSearchActivity
                )
                notifyData()
            }
        }
        mImgSearchClear.click {
            mEtSearch.setText("")
        }

        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // A blank box shows the search icon and 12sp text, while any non-blank text swaps in
            // the clear icon at 14sp.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                val str = mEtSearch.text.toString()
                if (str.trim().isEmpty()) {
                    mImgSearchClear.visibility = View.GONE
                    mImgSearch.visibility = View.VISIBLE
                    //输入框内容变化时回调的方法
                    mEtSearch.textSize = 12f
                } else {
                    mImgSearchClear.visibility = View.VISIBLE
                    mImgSearch.visibility = View.GONE
                    //输入框内容变化时回调的方法
                    mEtSearch.textSize = 14f
                }
            }

            override fun afterTextChanged(p0: Editable?) {
                // Runs after each edit, so mContent matches the box by the time a search is
                // triggered.
                mContent = p0.toString()
            }
        })

        mEtSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action is consumed. Returning false for other actions
                // lets the default handling go on, and the branches repeat the search button's
                // logic.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mContent.trim().isEmpty()) {
                        if (mHotCode?.isNotEmpty() == true) {
                            QuestionsSearchShowActivity.start(
                                this@QuestionsSearchActivity,
                                mHotCode ?: ""
                            )
                        } else {
                            Toast.makeText(
                                this@QuestionsSearchActivity,
                                "请输入搜索内容",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        QuestionsSearchShowActivity.start(this@QuestionsSearchActivity, mContent)
                        SearchHistoryQuestionUtils.saveSearchHistory(v.text.toString(), this@QuestionsSearchActivity)
                        notifyData()
                    }
                    return true
                }
                return false
            }
        })

        // Clears all saved history; notifyData then hides the now empty flow layout.
        val mImgDetele = findViewById<ImageView>(R.id.imgDetele)
        mImgDetele.click {
            SearchHistoryQuestionUtils.clearALlSearchHistory(this)
            notifyData()

        }
        val mTvChange = findViewById<TextView>(R.id.tvChange)
        // Loads the next page of topics for the current query.
        mTvChange.click {
            getTopics()
        }

        // The adapters must exist before the requests below start, since their success callbacks
        // call setList on them.
        initRecyclerView()
        getTopics()
        getFind()
        notifyData()
    }

    private fun notifyData() {
        val hisList = SearchHistoryQuestionUtils.getSearchHistory(this)
        // With no history, the flow layout is hidden and its old children are left in place.
        // Otherwise, it is rebuilt from scratch.
        if (hisList.size > 0) {
            initZFlowLayout(hisList)
            findViewById<ZFlowLayout>(R.id.zl_search_history).visibility = View.VISIBLE

        } else {
            findViewById<ZFlowLayout>(R.id.zl_search_history).visibility = View.GONE
        }
    }

    private fun initZFlowLayout(hotSearchList: List<String>) {
        // The inflater is first assigned here. initImageView and initImageView2 use it, so they
        // may run only after this method has.
        inflater = LayoutInflater.from(this)
        mViewList.clear()
        for (item in 0..hotSearchList.size - 1) {
            val mTagView = inflater.inflate(
                R.layout.item_tag_view, findViewById<ZFlowLayout>(
                    R.id.zl_search_history
                ), false
            )
            // 标签内容
            val mTvTag = mTagView.findViewById<TextView>(R.id.tv_name)
            mTvTag.text = hotSearchList.get(item)
            val mImgDetele = mTagView.findViewById<ImageView>(R.id.imgDetele)
            // Each tag keeps its own index, deletes that entry from storage and rebuilds the whole
            // layout from the reloaded list.
            mImgDetele.click {
                SearchHistoryQuestionUtils.deleteSearchHistory(hotSearchList.get(item), this)
                notifyData()
            }
            mTvTag.click {
                QuestionsSearchShowActivity.start(this, hotSearchList.get(item))

            }
            mViewList.add(mTagView)
        }
        //添加子view
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)
        // 自带监听view绘制方法,因为在绘制完成之前不能获取到子view数量等情况
        findViewById<ZFlowLayout>(R.id.zl_search_history).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The line count is known only after layout, so the check waits for the next global
            // layout pass and removes itself so that it runs once. With more than two lines, the
            // tags are rebuilt in collapsed form, keeping as many children as the layout reports
            // for its first two lines.
            override fun onGlobalLayout() {
                //设置监听完成之后需要销毁,不然会一直回调该方法
                findViewById<ZFlowLayout>(R.id.zl_search_history).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )

                val lineCount = findViewById<ZFlowLayout>(R.id.zl_search_history).lineCount//获取总行数
                val twoLineViewCount =
                    findViewById<ZFlowLayout>(R.id.zl_search_history).twoLineViewCount//获取两行的子view数量
                if (lineCount > 2) {
                    initImageView2(hotSearchList, twoLineViewCount)
                }
            }
        })
        // ZFlowLayout 条目点击事件
        findViewById<ZFlowLayout>(R.id.zl_search_history).setOnTagClickListener { view, position ->
            QuestionsSearchShowActivity.start(this@QuestionsSearchActivity, hotSearchList.get(position))
        }
    }

    //显示所有数据的模型
    private fun initImageView(hotSearchList: List<String>, towLineCount: Int) {
        // Expanded form: every history entry becomes a tag, followed by a toggle tag with the up
        // icon that switches back to the two-line form using the same count.
        mViewList.clear()
        for (item in 0..hotSearchList.size - 1) {
            val mTagView = inflater.inflate(
                R.layout.item_tag_view, findViewById<ZFlowLayout>(
                    R.id.zl_search_history
                ), false
            )
            // 标签内容
            val mTvTag = mTagView.findViewById<TextView>(R.id.tv_name)
            mTvTag.text = hotSearchList.get(item)
            val mImgDetele = mTagView.findViewById<ImageView>(R.id.imgDetele)
            mImgDetele.click {
                SearchHistoryQuestionUtils.deleteSearchHistory(hotSearchList.get(item), this)
                notifyData()
            }
            mTvTag.click {
                QuestionsSearchShowActivity.start(this, hotSearchList.get(item))

            }
            mViewList.add(mTagView)
        }

        //显示收起模型
        val mTagView = inflater.inflate(
            R.layout.item_tag_show_view, findViewById<ZFlowLayout>(
                R.id.zl_search_history
            ), false
        )
        val mTvTag = mTagView.findViewById<TextView>(R.id.tv_name)
        val mImgInfo = mTagView.findViewById<ImageView>(R.id.imgInfo)
        mImgInfo.setImageResource(R.mipmap.ic_tag_show_up)
        // Only the toggle's text view reacts to taps, not the whole toggle tag.
        mTvTag.click {
            initImageView2(hotSearchList, towLineCount)
        }
        mViewList.add(mTagView)
        //添加子view
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)

    }

    //只显示两行数据，并显示展示更多的模型
    private fun initImageView2(hotSearchList: List<String>, towLineCount: Int) {
        // Collapsed form: the first towLineCount entries plus a toggle tag with the expand icon.
        // towLineCount must not exceed hotSearchList.size, since entries are read by index.
        mViewList.clear()
        for (item in 0..towLineCount - 1) {
            val mTagView = inflater.inflate(
                R.layout.item_tag_view, findViewById<ZFlowLayout>(
                    R.id.zl_search_history
                ), false
            )
            // 标签内容
            val mTvTag = mTagView.findViewById<TextView>(R.id.tv_name)
            mTvTag.text = hotSearchList.get(item)
            val mImgDetele = mTagView.findViewById<ImageView>(R.id.imgDetele)
            mImgDetele.click {
                SearchHistoryQuestionUtils.deleteSearchHistory(hotSearchList.get(item), this)
                notifyData()
            }
            mTvTag.click {
                QuestionsSearchShowActivity.start(this, hotSearchList.get(item))

            }
            mViewList.add(mTagView)
        }

        val mTagView = inflater.inflate(
            R.layout.item_tag_show_view, findViewById<ZFlowLayout>(
                R.id.zl_search_history
            ), false
        )
        val mTvTag = mTagView.findViewById<TextView>(R.id.tv_name)
        val mImgInfo = mTagView.findViewById<ImageView>(R.id.imgInfo)
        mImgInfo.setImageResource(R.mipmap.ic_tag_show)
        mTvTag.click {
            initImageView(hotSearchList, towLineCount)
        }
        mViewList.add(mTagView)
        //添加子view
        findViewById<ZFlowLayout>(R.id.zl_search_history).setChildren(mViewList)
        // Adding the toggle can push a tag onto a third line, so after layout the check runs again
        // and rebuilds with one tag fewer than the count the layout reports for two lines. For
        // example, if the layout reports 8 but still spans three lines, the next pass keeps 7 tags
        // plus the toggle, and this repeats until no more than two lines are used.
        findViewById<ZFlowLayout>(R.id.zl_search_history).viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                findViewById<ZFlowLayout>(R.id.zl_search_history).viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
                val lineCount = findViewById<ZFlowLayout>(R.id.zl_search_history).lineCount
                val twoLineViewCount =
                    findViewById<ZFlowLayout>(R.id.zl_search_history).twoLineViewCount
                if (lineCount > 2) {
                    initImageView2(hotSearchList, twoLineViewCount - 1)
                }
            }
        })
    }

    private fun initRecyclerView() {
        mRvCoupon.layoutManager = LinearLayoutManager(this)
        mFindAdapter = SearchFindAdapter()
        // A row tap opens the question detail for the record's messageId, or for an empty string
        // when it is null. The 12 and the trailing empty string are passed through unchanged.
        mFindAdapter.setOnItemClickListener { adapter, view, pos ->
            val item = adapter.data[pos] as QuestionBean.Data.Records
            QuestionsDetailActivity.start(
                this,
                12,
                item?.messageId ?: "",
                ""
            )
        }
        mRvCoupon.adapter = mFindAdapter

        // Topics show in two columns. Tapping one searches its topicFormat, or an empty string
        // when that is null.
        findViewById<RecyclerView>(R.id.rvTopic).layoutManager = GridLayoutManager(this, 2)
        mTopicAdapter = SearchTopicAdapter()
        mTopicAdapter?.setOnItemClickListener { adapter, view, pos ->
            val item = adapter.data[pos] as UserTopicBean.TopicBean
            QuestionsSearchShowActivity.start(this, item.topicFormat ?: "")
        }
        findViewById<RecyclerView>(R.id.rvTopic).adapter = mTopicAdapter

    }

    fun getTopics() {
        // Example: after two filled pages for "a", mPage is 3. If the user then types "ab" and
        // taps change, mPage resets to 1 before the request, which asks for 6 topics on that page.
        if (mContent != mTopicContent) {
            mTopicContent = mContent
            mPage = 1
        }
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMmcTopics(
                mContent, mPage, 6
            ),
            object : BaseObserver<Response<BaseBean<UserTopicBean.DataBean>>>(
                this@QuestionsSearchActivity, null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<UserTopicBean.DataBean>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                // When checkCode returns false, the topic grid and mPage are left
                                // as they are.
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    var isEmpty = false
                                    bean.data?.apply {
                                        // isEmpty is set only when records exists and has no
                                        // items. A null data or records leaves it false; records!!
                                        // below then throws, and the catch passes that to
                                        // errorException.
                                        if (records?.isEmpty() == true) {
                                            isEmpty = true
                                        }
                                    }
                                    if (!isEmpty) {
                                        bean.data?.records!!.apply {
                                            setData(this)
                                        }
                                        // Advancing after a filled page makes the next change tap
                                        // fetch the following page. An empty page resets mPage to
                                        // 1, so the tap after it starts again from the first page.
                                        mPage++
                                    } else {
                                        mPage = 1
                                        showEmpty()
                                    }
                                }
                            } else {
                                showEmpty()
                            }
                        } else {
                            // A non-200 response shows a toast built from the status code and from
                            // the error body read as UTF-8 text.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport failures go first to the base observer, then to handleErrorException
                // when a throwable is present.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }

    /**
     * Fetches the hot-question list once, with no paging and no query. Its records replace the
     * list shown under the search box.
     */
    fun getFind() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(QuestionsApi::class.java).getMessageHotEs(),
            object :
                BaseObserver<Response<BaseBean<ArrayList<QuestionBean.Data.Records>>>>(
                    this@QuestionsSearchActivity, null
                ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<QuestionBean.Data.Records>>>) {
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    val list = bean?.data
                                    // The condition holds for a null list as well as a non-empty
                                    // one. A null list then makes list!! throw, and the catch
                                    // passes that to errorException.
                                    if (list?.isEmpty() != true) {
                                        setFindData(list!!)
                                    } else {
                                        showEmpty()
                                    }
                                }
                            } else {
                                showEmpty()
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            }
        )
    }


    /**
     * Replaces the whole topic grid with the page just loaded instead of appending to it.
     */
    private fun setData(parts: List<UserTopicBean.TopicBean>) {
        mTopicAdapter.setList(parts)
    }

    private fun setFindData(parts: List<QuestionBean.Data.Records>) {
        mFindAdapter.setList(parts)
    }


    private fun showEmpty() {
    }

    companion object {
        @JvmStatic
        fun start(context: Context, hotCode: String) {
            val intent = Intent(context, QuestionsSearchActivity::class.java)
            intent.putExtra("hotCode", hotCode)
            context.startActivity(intent)
        }
    }
}
