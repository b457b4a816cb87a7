/*
 * Shows the agent account's files as a paged list, 10 per request, with pull-to-refresh and
 * load-more on scroll. mPage is shared by both paths. A refresh resets it to 1 so the response
 * replaces the list, and every non-empty page advances it so the next scroll appends the following
 * page. A pull disables the SwipeRefreshLayout until a response or error calls finishRefresh.
 * openFile builds a PDF viewing intent through FileProvider on the main thread and tracks the
 * subscription in the inherited mCompositeDisposable.
 */
package com.app.dfjy.std.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.MyFileAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.GoodsFileBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EndlessRecyclerOnScrollListener
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import retrofit2.Response

/**
 * 我的文件
 */
class MyFileFragment : BaseFragment() {

    lateinit var mRvMyFile: RecyclerView
    lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the next page to request. Page 1 replaces the adapter data and later pages are
     * appended.
     */
    var mPage: Int = 1
    lateinit var mAdapter: MyFileAdapter

    companion object {
        fun newInstance(): MyFileFragment {
            val args = Bundle()
            val fragment = MyFileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_myfile
    }


    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mRvMyFile = rootView.findViewById(R.id.rvFile)
        mSwipeRefreshLayout = rootView.findViewById(R.id.swMyFile)
    }

    override fun initView() {
        super.initView()
        initRecyclerView()
        initSwipeRefreshLayout()
    }

    private fun initRecyclerView() {
        mRvMyFile.layoutManager = LinearLayoutManager(context)
        mAdapter = MyFileAdapter(object : MyFileAdapter.GoodsFileListener {
            override fun onClick(bean: GoodsFileBean.GoodsFileItemBean) {


            }
        })
        mRvMyFile.adapter = mAdapter
        // Each load-more callback requests whatever page mPage currently holds.
        mRvMyFile.addOnScrollListener(object : EndlessRecyclerOnScrollListener() {
            override fun onLoadMore() {
                loadMoreFile()
            }
        })

    }

    private fun initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.topic_color)
        // Disabling the layout blocks another pull while this request is in flight. finishRefresh
        // turns it back on.
        mSwipeRefreshLayout.setOnRefreshListener {
            mPage = 1
            getFile()
            mSwipeRefreshLayout.isEnabled = false
        }
    }

    override fun initData() {
        super.initData()
        getFile()
    }

    private fun loadMoreFile() {
        getFile()
    }

    /**
     * For example, after pages 1 and 2 have loaded, mPage is 3, so the next scroll requests page 3
     * and appends it. An empty page leaves mPage at 3, so a later scroll asks for page 3 again.
     */
    private fun getFile() {
        val agentAccount = SPUtil.getAgentAccount()
        val endlessCall = RetrofitFactory.getServices(OrderApi::class.java).getMyFile(
            agentAccount, mPage, 10
        )

        HttpConnect.networkRequest<Response<BaseBean<ArrayList<GoodsFileBean>>>>(
            endlessCall,
            object : BaseObserver<Response<BaseBean<ArrayList<GoodsFileBean>>>>(
                context, null
            ) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GoodsFileBean>>>) {
                    // Runs before the body is parsed, so the refresh spinner is cleared even if
                    // parsing throws.
                    finishRefresh()
                    try {
                        if (response.code() == 200) {
                            val bean = response.body()
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")) {
                                    val dataList = bean.data
                                    // Returning here skips showEmpty. That call is reached only
                                    // when the code check passes but the list is null or empty. A
                                    // failed checkCode does nothing further.
                                    if (dataList != null && dataList.size > 0) {
                                        if (mPage == 1) setData(bean.data!!)
                                        else addData(bean.data!!)
                                        mPage++
                                        return
                                    }
                                    showEmpty()
                                }
                            } else {
                                showEmpty()
                            }
                        } else {
                            showEmpty()
                            // A missing error body throws here, and the catch below handles it.
                            val errorMsg = String(response.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), errorMsg))
                        }
                    } catch (e: Exception) {
                        showEmpty()
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Network errors also clear and re-enable the refresh control, so the user can
                // pull again.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    showEmpty()
                    finishRefresh()
                    if (e != null) StatusCodeUtil.handleErrorException(e)
                }
            }
        )
    }

    /**
     * Replaces the adapter's contents with the given page.
     */
    private fun setData(data: MutableList<GoodsFileBean>) {
        mAdapter.setData(data)
    }

    /**
     * Appends the page after the rows already shown.
     */
    private fun addData(data: MutableList<GoodsFileBean>) {
        mAdapter.addData(data)
    }

    private fun finishRefresh() {
        mSwipeRefreshLayout.isRefreshing = false
        mSwipeRefreshLayout.isEnabled = true
    }


    /**
     * The Observable emits the file on the io scheduler, and the intent is started on the main
     * thread. getUriForFile needs a FileProvider declared with the package name plus
     * ".fileprovider" as its authority, or it throws. The MIME type is fixed to PDF whatever the
     * file is.
     */
    private fun openFile(file: File) {
        //异步加载
        val disposable = Observable.create(ObservableOnSubscribe<File?> { emitter ->
            emitter.onNext(
                file
            )
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val uri = FileProvider.getUriForFile(
                requireActivity(), requireActivity().packageName + ".fileprovider", it!!
            )
            val type = "application/pdf"
            intent.setDataAndType(uri, type)
            startActivity(intent)
        }
        // Adds the subscription to the inherited composite so it can be disposed along with the
        // fragment's other subscriptions.
        mCompositeDisposable.add(disposable)

    }



    /**
     * Called on empty and failed responses. Its body is empty, so on those paths the rows already
     * shown stay in place.
     */
    private fun showEmpty() {

    }

}
