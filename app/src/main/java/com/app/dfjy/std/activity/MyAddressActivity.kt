/*
 * Shows the user's saved delivery addresses in a list, either to pick one for the caller or to
 * manage them (edit, delete, set as default, add new). Each time the screen resumes, it asks
 * MyAddressViewMoel for the address list. Its results return through the MyAddressView callbacks,
 * which refill the shared list and then call isDataEmpty to switch between the empty layout and
 * the list. Row taps arrive as a flag from AddressMyAdapter and are sent to a dialog,
 * AddAddressActivity or one of the two view models.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.ButterKnife

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.AddressMyAdapter
import com.app.dfjy.std.bean.AddressBean
import com.app.dfjy.std.dialog.NoteDialog
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.ToastUtil
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.viewmodel.MyAddressViewMoel
import com.app.dfjy.std.viewmodel.NewAddressViewMoel
import com.app.dfjy.std.views.me.MyAddressView

import kotlinx.android.synthetic.main.activity_myaddress.*

import org.jetbrains.anko.backgroundColor

/**
 *描述：用户管理收货地址
 */

class MyAddressActivity : BaseNetWorkActivity(), MyAddressView {

    var mAdapter: AddressMyAdapter? = null

    private var myAddressViewMoel: MyAddressViewMoel? = null

    private var newAddressViewMoel: NewAddressViewMoel? = null

    /**
     * Kept so that a second delete prompt first dismisses one that is still showing.
     */
    private var mDialog: NoteDialog? = null

    /**
     * Read once from the launching intent. A missing extra gives 0, which makes this screen a
     * picker.
     */
    private val mType by lazy { intent.getIntExtra("type", 0) }
    /**
     * The same list object is handed to the adapter, so the callbacks mutate it in place and then
     * notify the adapter instead of replacing it.
     */
    var list: MutableList<AddressBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myaddress)
        ImmersionBarUtils.setBarWhite(this)
        ButterKnife.bind(this)
        initUI()
    }

    companion object {
        fun open(context: Context, type: Int) {
            val intent = Intent(context, MyAddressActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    protected fun initUI() {
        newAddressViewMoel = NewAddressViewMoel.getInstance()
        addressHead?.rightTextView?.apply {
            setTextColor(resources.getColor(R.color.topic_color))
        }
        addressHead?.rightTextView?.backgroundColor = resources.getColor(R.color.white)
        myAddressViewMoel = MyAddressViewMoel.getInstance()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_zl_list?.layoutManager = linearLayoutManager
        // The adapter reports a flag with each click. 0 asks to delete, 1 edits, 2 sets the
        // default, and 3 is a tap on the row itself.
        mAdapter = AddressMyAdapter(list, object : AddressMyAdapter.OnAddressClickListener {
            override fun onClick(mAddressBean: AddressBean, position: Int, falg: Int) {
                when (falg) {
                    0 -> showConfirmDialog(position, mAddressBean)
                    1 -> AddAddressActivity.starter(this@MyAddressActivity, 1, mAddressBean)
                    2 -> {
                        myAddressViewMoel?.setDefaultAddress(mAddressBean, this@MyAddressActivity)
                    }
                    3 -> {
                        // In picker mode the chosen address goes back to the caller with result
                        // code 1 under the key "addressBean". In any other mode the tap opens the
                        // editor instead.
                        if (mType == 0) {
                            val intent = Intent()
                            intent.putExtra("addressBean", mAddressBean)
                            setResult(1, intent)
                            finish()
                        } else {
                            AddAddressActivity.starter(
                                this@MyAddressActivity, 1, mAddressBean
                            )
                        }
                    }
                }
            }
        })

        rv_zl_list?.adapter = mAdapter


        // The header's right button and both add buttons open AddAddressActivity with mode 0 and
        // no address, which starts a new entry.
        addressHead?.setRightClickListener {
            AddAddressActivity.starter(this, 0, null)
        }

        addressHead?.setRightTextClickListener {
            // The header text itself holds the toggle state. "管理" (manage) switches the adapter
            // into edit mode and relabels the button "完成" (done), and the reverse happens on the
            // next tap.
            if (addressHead?.rightTextView?.text.toString() == "管理") {
                addressHead?.rightTextView?.text = "完成"
                mAdapter?.setShowFlag(true)
                mAdapter?.notifyDataSetChanged()
            } else {
                addressHead?.rightTextView?.text = "管理"
                mAdapter?.setShowFlag(false)
                mAdapter?.notifyDataSetChanged()
            }
        }

        tvAddAddressTwo.click {
            AddAddressActivity.starter(this, 0, null)
        }

        tvAddAddress.click {
            AddAddressActivity.starter(this, 0, null)
        }


    }

    /**
     * Reloading on every resume means the list shows any changes made in AddAddressActivity after
     * the user returns from it.
     */
    override fun onResume() {
        super.onResume()
        myAddressViewMoel?.getAddressList(this)
    }

    /**
     * The old rows are cleared first, so an empty result leaves the list empty and isDataEmpty
     * shows the empty layout.
     */
    override fun getSuccessList(data: List<AddressBean>) {
        list.clear()
        if (!CollectionUtils.isNullOrEmpty(data)) {
            list.addAll(data)
            mAdapter?.setData(list)
        }
        isDataEmpty()
    }

    /**
     * Toggles the empty-state views against the list and its second add button, changes the page
     * background, and hides the manage button when there are no addresses.
     */
    private fun isDataEmpty() {
        if (CollectionUtils.isNullOrEmpty(list)) {
            ivEmpty?.visibility = View.VISIBLE
            tvEmpty?.visibility = View.VISIBLE
            tvAddAddress?.visibility = View.VISIBLE
            rv_zl_list?.visibility = View.GONE
            tvAddAddressTwo?.visibility = View.GONE
            address_constraint?.setBackgroundColor(resources.getColor(R.color.white))
            addressHead?.setRightTxtVisibility(false)
        } else {
            ivEmpty?.visibility = View.GONE
            tvEmpty?.visibility = View.GONE
            tvAddAddress?.visibility = View.GONE
            rv_zl_list?.visibility = View.VISIBLE
            tvAddAddressTwo?.visibility = View.VISIBLE
            address_constraint?.setBackgroundColor(resources.getColor(R.color.grayF5F7FA))
            // The label is set only when blank, so a header left in "完成" mode keeps its state
            // across reloads.
            if (addressHead?.rightTextView?.text.toString().isNullOrEmpty()) {
                addressHead?.rightTextView?.text = "管理"
            }
            addressHead?.setRightTxtVisibility(true)
        }
    }

    private fun showConfirmDialog(position: Int, addressBean: AddressBean) {
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // The row position is sent as a string together with the address id. The delete response
        // returns that string, and getDeleteData uses it as the index to remove.
        mDialog = NoteDialog(this)
            .setTitle("确定要删除该地址吗？")
            .setConfirmListener("删除") { dialog ->
                newAddressViewMoel?.deleteAddress(position.toString(), addressBean.addressId.toLong(), this)
                dialog.dismiss()
            }.setCancelListener("取消") { dialog: NoteDialog ->
                dialog.dismiss()
            }.showDialog()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showNoDataLayout(stateCode: Int) {
    }

    override fun showToast(msg: String) {
        ToastUtil.centerShow(this,msg)
    }

    /**
     * After a new default is set, the full list returned by the server replaces the local rows.
     */
    override fun getDefaultAddressData(data: List<AddressBean>) {
        list.clear()
        list.addAll(data)
        mAdapter?.notifyDataSetChanged()
        isDataEmpty()
    }

    /**
     * The data is the position string sent with deleteAddress. For example, "2" removes the third
     * row, and the view then refreshes and rechecks whether the list is empty.
     */
    override fun getDeleteData(data: String) {
        list?.removeAt(Integer.valueOf(data))
        mAdapter?.notifyDataSetChanged()
        isDataEmpty()
    }


}
