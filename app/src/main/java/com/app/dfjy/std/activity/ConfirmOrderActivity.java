/*
 * Runs the order confirmation screen, either for a new purchase of a goods item or for paying
 * again on an existing order. The static start overloads pack the goods or order id, a salesman
 * id, and optional group-buy or spec extras into the Intent. onCreate reads these extras and sets
 * the date picker bounds, initView binds the views, and loadData fetches either the order detail
 * (repay) or the goods detail plus the default address. setGoodDetail or setOrderDetail then fill
 * in the price, coupon, property rows, offline student form and interview block. Tapping buy
 * checks the form, then opens the pay-type dialog or calls Pay directly, and Pay posts the order
 * before handing off to Alipay, WeChat Pay or a success screen. Price fields such as mPrice,
 * mGoodsPrice, mDiscountAmount and mOriginPayAmount, together with mAgreementId, are shared state
 * that the render, validation and request code all read, so the detail bean has to be loaded
 * before any payment step can run.
 */
package com.app.dfjy.std.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.OrderPropertyAdapter;
import com.app.dfjy.std.adapter.TeacherImgAdapter;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.apiurl.OrderApi;
import com.app.dfjy.std.bean.AddressBean;
import com.app.dfjy.std.bean.BillInfo;
import com.app.dfjy.std.bean.CouponBean;
import com.app.dfjy.std.bean.CourseTitleBean;
import com.app.dfjy.std.bean.GoodDetailBean;
import com.app.dfjy.std.bean.OffLineUserInfoAppVoBean;
import com.app.dfjy.std.bean.OrderCodesBean;
import com.app.dfjy.std.bean.OrderDetailBean;
import com.app.dfjy.std.bean.PaySucBean;
import com.app.dfjy.std.bean.PropertyBean;
import com.app.dfjy.std.bean.QUsersBean;
import com.app.dfjy.std.bean.SucEventBean;
import com.app.dfjy.std.bean.TeacherBean;
import com.app.dfjy.std.bean.WxpayInfo;
import com.app.dfjy.std.bean.lmmOrderCollectInfoAppsBean;
import com.app.dfjy.std.dialog.BottomCouponDialog;
import com.app.dfjy.std.dialog.BottomOrderCodeDialog;
import com.app.dfjy.std.dialog.BottomOrderCustomerDialog;
import com.app.dfjy.std.dialog.BottomPayTypeDialog;
import com.app.dfjy.std.dialog.BottomPropertyDialog;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.pay.weixin.WxPayUtils;
import com.app.dfjy.std.pay.zhifubao.AlipayUtils;
import com.app.dfjy.std.utils.CollectionUtils;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.HeadView;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;
import com.example.verificationcodedemo.model.BaseBean;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Implements View.OnClickListener so the address rows, the coupon row and the buy button all share
 * the onClick switch. onPaySuccess is an override that the payment flow calls once payment
 * completes. In this class it is also called directly for repay orders that need no payment.
 */
public class ConfirmOrderActivity extends BaseNetWorkActivity implements View.OnClickListener {
    /**
     * 接口传值
     */
    private String mGoodId;
    /**
     * When true, the screen works on an existing order: mGoodId then holds the order id, which
     * goes to getOrderDetail and into the coupon dialog as the order id, while mOrderGoodId gets
     * the goods id read from that order.
     */
    private boolean mIsRepay;

    /**
     * Holds "0" when no share user came in. The customer-service dialog can replace it, and
     * setOrderDetail overwrites it with the order's salesman. getAccountId sends the account id
     * only while this is still "0".
     */
    private String mSalesmanId;
    private GoodDetailBean mGoodDetailBean;
    private OrderDetailBean mOrderDetailBean;

    /**
     * An empty string means no coupon is applied. A non-empty value makes showPayTypeDialog
     * subtract the discounts, and in repay mode it makes setOrderDetail switch from the pay amount
     * to the list price.
     */
    private String mUserDiscountId = "";
    private String mReceiverAddress;
    private String mReceiverMobile;
    private String mReceiverName;
    private String mRemark;

    /**
     * Filled from the Pay response. When it is non-empty, success routes to the group-buy success
     * screen. It is separate from mGroupBillId, which comes from the Intent and is sent in the
     * request.
     */
    private String groupBillId;
    private boolean mIsGroup;
    private boolean mIsOption;
    private boolean mIsGroupHead;
    private String mEventId;
    private String mGroupBillId;
    private String mSpecsName;
    private String mGoodsSpecsId;
    /**
     * Takes the values "-1", "0", "1" and "2" in this code. "-1" from the Intent means the value
     * is derived from the matching spec. "0" hides the interview block, "1" shows it and makes its
     * fields required, and "2" shows it with the X labels hidden. Any non-empty value makes the
     * offline form required at buy time.
     */
    private String mAgreementId;
    /**
     * "1" marks a deposit purchase: the coupon row is hidden, the deposit becomes the price, and
     * the value is sent as isDeposit. "0" lets setGoodDetail apply the spec's coupon.
     */
    private String mIsCheckMoney;
    /**
     * mPrice is the spec price used by option purchases and is sent as "price" in Pay. mGoodsPrice
     * is the price used for the other sale types: the head or member price in a group buy,
     * otherwise the list price.
     */
    private String mPrice;
    private String mGoodsPrice;

    private String mOrderGoodId = "";//订单商品id

    private HeadView mHead;

    private RelativeLayout RlAddress;
    private ConstraintLayout consAddressEmpty;
    private TextView tvAddress;
    private TextView tvAddressName;
    private TextView tvAddressTel;

    private ImageView ivInfo;

    private RecyclerView mRvTeacherImg;

    private TeacherImgAdapter mTeacherImgAdapter;

    private TextView tvGoodName;
    private TextView mTvIntroduce;
    private TextView tvPriceUnderLine;
    private TextView tvBuyCount;

    private RelativeLayout RlCoupon;
    private RelativeLayout mRlTotal;
    private TextView tvSelCoupon;
    private TextView tvSelCouponName;
    private TextView tvTotalPrice;
    private TextView tvdpositStr;

    private EditText etRemarks;

    private BottomPayTypeDialog mBottomPayTypeDialog;

    private TextView tvBottomPrice;
    private TextView tvBuy;

    private TextView mTvProperty;
    private TextView mTvPropertyInfo;
    private TextView tvSelf;

    private RelativeLayout mRlOldPrice;
    private TextView tvOldPrice;

    /**
     * 下单附加信息 列表
     */
    private RecyclerView nRvProperty;
    /**
     * Replaced by the server's property list, then handed to OrderPropertyAdapter. The buy check
     * scans it for mandatory values, and Pay sends it as gsmGoodsInfoPropertyApps.
     */
    private List<PropertyBean> mPropertyBean = new ArrayList<>();
    private BottomOrderCodeDialog mBottomOrderCodeDialog;
    /**
     * The last position selected in BottomOrderCodeDialog. It is handed back to the dialog as its
     * starting value the next time the dialog opens.
     */
    private OrderCodesBean.Data.Records mCurBean = new OrderCodesBean.Data.Records();
    private BottomOrderCustomerDialog mBottomOrderCustomerDialog;
    private BottomCouponDialog mBottomCouponDialog;
    private List<QUsersBean.QUsersData> mQUsers = new ArrayList<>();
    private BottomPropertyDialog mBottomPropertyDialog;
    private LinearLayout mLlLineInfo;

    private OrderPropertyAdapter mOrderPropertyAdapter;
    /**
     * Both default to "0" so that priceLessDiscounts and getPriceUnit can parse them when the
     * server sends no coupon or origin amount.
     */
    private String mDiscountAmount = "0";
    private String mOriginPayAmount = "0";

    private EditText mTvUserName;
    private EditText mTvUserWX;
    private EditText mTvUserPhone;
    private TextView mTvUserTime;
    private EditText mTvUserAddress;
    private EditText mTvUserLearn;
    private EditText mTvUserFrom;
    private TextView mTvUserKF;
    private RadioButton mRadioMale;
    private RadioButton mRadioFeMale;

    private RadioButton mRadioBtnHomseY;
    private RadioButton mRadioBtnHomseN;

    private EditText mTvInterviewName;
    private EditText mTvInterviewScore;
    private EditText mTvInterviewRanking;
    private EditText mTvInterviewPeople;
    private EditText mTvInterviewPost;
    private EditText tvInterviewCode;
    private EditText tvInterviewTeach;

    private TextView mTvInterviewCodeCheck;
    private TextView mTvInterviewPostCheck;
    private TextView mTvInterviewPeopleCheck;

    private TextView mTvInterview;
    private RelativeLayout mRlInterview;
    private TextView mTvInterviewMarkX;
    private TextView mTvInterviewScoreX;
    private TextView mTvInterviewCodeX;
    private TextView mTvInterviewTeachX;
    private TextView mTvInterviewPeopleX;
    private TextView mTvInterviewPostX;
    private TextView mTvInterviewRankingX;

    private String mcourseType;
    /**
     * The date picker's initial selection. onCreate replaces it with today, setUserInfo replaces
     * it with a stored class time, and each pick replaces it with the chosen date.
     */
    private int mYear = 1991;
    private int mMonth = 1;
    private int mDay = 1;

    /**
     * The date picker's upper bound. onCreate sets it to today's month and day three years ahead.
     */
    private int mCYear = 2050;
    private int mCMonth = 1;
    private int mCDay = 1;

    /**
     * Plain purchase entry point. When saleManId is empty, onCreate turns it into "0".
     */
    public static void start(Context context, String goodId, boolean isRepay, String saleManId) {
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("goodId", goodId);
        intent.putExtra("isRepay", isRepay);
        intent.putExtra("shareUserId", saleManId);
        context.startActivity(intent);
    }

    //拼团
    public static void start(Context context, String goodId, boolean isRepay, String saleManId, String eventId,
                             String groupBillId, boolean isHead, boolean isGroup) {
        // Group-buy entry point: eventId selects the group detail endpoint, groupBillId joins an
        // existing group, and isHead chooses the head price over the member price.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("goodId", goodId);
        intent.putExtra("isRepay", isRepay);
        intent.putExtra("shareUserId", saleManId);
        intent.putExtra("eventId", eventId);
        intent.putExtra("groupBillId", groupBillId);
        intent.putExtra("isGroupHead", isHead);
        intent.putExtra("isGroup", isGroup);
        context.startActivity(intent);
    }

    //课程规格
    public static void start(Context context, String goodId, boolean isRepay, String saleManId, String specsName,
            String goodsSpecsId, String price, boolean isOption, String agreementId, String isCheckMoney) {
        // Spec (option) entry point. An agreementId of "-1" lets setGoodDetail derive the
        // agreement from the spec. isCheckMoney "1" switches to the deposit price.
        Intent intent = new Intent(context, ConfirmOrderActivity.class);
        intent.putExtra("goodId", goodId);
        intent.putExtra("isRepay", isRepay);
        intent.putExtra("shareUserId", saleManId);
        intent.putExtra("specsName", specsName);
        intent.putExtra("goodsSpecsId", goodsSpecsId);
        intent.putExtra("price", price);
        intent.putExtra("isOption", isOption);
        intent.putExtra("agreementId", agreementId);
        intent.putExtra("isCheckMoney", isCheckMoney);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind runs, but every view is then looked up by hand in initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        ImmersionBarUtils.setNoBarWhite(this);
        ButterKnife.bind(this);

        mGoodId = getIntent().getStringExtra("goodId");
        mIsRepay = getIntent().getBooleanExtra("isRepay", false);
        String saleManId = getIntent().getStringExtra("shareUserId");

        // Group and spec extras are read only when their flag is set, so in other modes mEventId,
        // mAgreementId, mIsCheckMoney and the related fields stay null.
        mIsGroup = getIntent().getBooleanExtra("isGroup", false);
        mIsOption = getIntent().getBooleanExtra("isOption", false);
        if (mIsGroup) {
            mEventId = getIntent().getStringExtra("eventId");
            mGroupBillId = getIntent().getStringExtra("groupBillId");
            mIsGroupHead = getIntent().getBooleanExtra("isGroupHead", false);
        }
        if (mIsOption) {
            mSpecsName = getIntent().getStringExtra("specsName");
            mGoodsSpecsId = getIntent().getStringExtra("goodsSpecsId");
            mAgreementId = getIntent().getStringExtra("agreementId");
            mIsCheckMoney = getIntent().getStringExtra("isCheckMoney");
            mPrice = getIntent().getStringExtra("price");
            LogHelper.d("111-mIsCheckMoney=" + mIsCheckMoney);
        }
        // "0" stands for no salesman, and getAccountId and Pay both test for it.
        mSalesmanId = TextUtils.isEmpty(saleManId) ? "0" : saleManId;
        Calendar calendar;
        calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. For example, a current month of February
        // reads as 1 and is stored as 2.
        mCYear = calendar.get(Calendar.YEAR) + 3;
        mCMonth = calendar.get(Calendar.MONTH) + 1;
        mCDay = calendar.get(Calendar.DAY_OF_MONTH);

        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        // initView has to run before loadData, because the network callbacks write into the views
        // it binds.
        initView();
        loadData();
    }

    private void loadData() {
        getGoodDetails();
    }

    private void getDefaultAddress() {
        Observable<Response<BaseBean<AddressBean>>> observable = RetrofitFactory.getServices(MeApi.class)
                .getDefaultAddress();
        // Each outcome ends in setAddress: address data shows the filled row; a missing body,
        // missing data, a non-200 status or an exception shows the empty placeholder. A server
        // code that checkCode rejects leaves the address as it was.
        HttpConnect.networkRequest(observable,
                new BaseObserver<Response<BaseBean<AddressBean>>>(this, null) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<AddressBean>> response) {
                        try {
                            if (response.code() == 200) {
                                BaseBean<AddressBean> bean = response.body();
                                if (bean != null) {
                                    if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                        if (bean.getData() != null) {
                                            setAddress(bean.getData());
                                        } else {
                                            setAddress(null);
                                        }
                                    }
                                } else {
                                    setAddress(null);
                                }
                            } else {
                                setAddress(null);
                                // errorBody is read as raw bytes and turned into toast text by
                                // StatusCodeUtil.errorToast.
                                String error = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error));
                            }
                        } catch (Exception e) {
                            setAddress(null);
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    @Override
                    protected void onHandleError(Throwable e) {
                        super.onHandleError(e);
                        StatusCodeUtil.handleErrorException(e);
                    }
                });
    }

    private void getGoodDetails() {
        // Repay loads only the order detail. Its receiver fields come from the order itself, so no
        // default address is fetched.
        if (mIsRepay) {
            Observable<Response<BaseBean<OrderDetailBean>>> getOrderDetail = RetrofitFactory.getServices(OrderApi.class)
                    .getOrderDetail(mGoodId);
            HttpConnect.networkRequest(getOrderDetail,
                    new BaseObserver<Response<BaseBean<OrderDetailBean>>>(this, null) {
                        @Override
                        protected void onHandleSuccess(Response<BaseBean<OrderDetailBean>> response) {
                            try {
                                // Same layered check as the other requests: HTTP 200, a non-null
                                // body, a server code accepted by checkCode, then non-null data.
                                // Only then is the bean stored and rendered.
                                if (response.code() == 200) {
                                    BaseBean<OrderDetailBean> bean = response.body();
                                    if (bean != null) {
                                        if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                            if (bean.getData() != null) {
                                                mOrderDetailBean = bean.getData();
                                                setOrderDetail(bean.getData());
                                            }
                                        }
                                    }
                                } else {
                                    String error = new String(response.errorBody().bytes());
                                    ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error));
                                }
                            } catch (Exception e) {
                                StatusCodeUtil.errorException(e);
                            }
                        }

                        @Override
                        protected void onHandleError(Throwable e) {
                            super.onHandleError(e);
                            StatusCodeUtil.handleErrorException(e);
                        }
                    });
        } else {
            // The address request and the detail request are sent back to back and their callbacks
            // run independently. setAddress and setGoodDetail touch different views, so either
            // order of arrival gives the same screen.
            getDefaultAddress();
            // Group purchases load through getGroupDetail with the event id, so the bean carries
            // MpmGroupEventJson for the head and member prices. Others use the plain goods detail.
            Observable<Response<BaseBean<GoodDetailBean>>> observable = mIsGroup ? RetrofitFactory.getServices(
                    GoodsApi.class).getGroupDetail(mGoodId, mEventId) : RetrofitFactory.getServices(GoodsApi.class)
                    .getGoodDetail(mGoodId);
            HttpConnect.networkRequest(observable,
                    new BaseObserver<Response<BaseBean<GoodDetailBean>>>(this, null) {
                        @Override
                        protected void onHandleSuccess(Response<BaseBean<GoodDetailBean>> response) {
                            try {
                                if (response.code() == 200) {
                                    BaseBean<GoodDetailBean> bean = response.body();
                                    if (bean != null) {
                                        if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                            if (bean.getData() != null) {
                                                // Kept in a field because Pay, showPayTypeDialog,
                                                // onPaySuccess and the radio listeners in
                                                // setUserInfo read it later.
                                                mGoodDetailBean = bean.getData();
                                                setGoodDetail(bean.getData());
                                            }
                                        }
                                    }
                                } else {
                                    String error = new String(response.errorBody().bytes());
                                    ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error));
                                }
                            } catch (Exception e) {
                                StatusCodeUtil.errorException(e);
                            }
                        }

                        @Override
                        protected void onHandleError(Throwable e) {
                            super.onHandleError(e);
                            StatusCodeUtil.handleErrorException(e);
                        }
                    });
        }
    }

    /**
     * 设置收货信息
     */
    private void setAddress(AddressBean bean) {
        // A null bean shows the empty-address placeholder and hides the filled row. Nothing in the
        // m-receiver fields is cleared, so Pay still sends the last address saved.
        if (bean == null) {
            consAddressEmpty.setVisibility(View.VISIBLE);
            RlAddress.setVisibility(View.GONE);
            return;
        }
        consAddressEmpty.setVisibility(View.GONE);
        RlAddress.setVisibility(View.VISIBLE);
        // Province, city, township and street are joined with no separator.
        String addressDetail = getDetailAddress(bean);

        tvAddressTel.setVisibility(View.VISIBLE);
        tvAddress.setVisibility(View.VISIBLE);
        tvAddressName.setText(bean.getName());
        tvAddressTel.setText(bean.getTel());
        tvAddress.setText(addressDetail);
        // Saves the shown values so that Pay sends exactly what the user sees.
        setReceiverMessage(bean, addressDetail);
    }

    private String getDetailAddress(AddressBean bean) {
        return bean.getProvince() + bean.getCity() + bean.getTownship() + bean.getAddress();
    }

    /**
     * 保存用户提交的地址收货信息
     */
    private void setReceiverMessage(AddressBean b, String addressDetail) {
        mReceiverAddress = addressDetail;
        mReceiverMobile = b.getTel();
        mReceiverName = b.getName();
    }

    private void setGoodDetail(GoodDetailBean bean) {
        mcourseType = bean.getCourseType();
        // The origin pay amount is both shown as a "-¥" reduction and subtracted inside
        // priceLessDiscounts through mOriginPayAmount.
        if (!TextUtils.isEmpty(bean.getOriginPayAmount())) {
            mOriginPayAmount = bean.getOriginPayAmount();
            mRlOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String oldPriceStr = DateUtil.subZeroAndDot(bean.getOriginPayAmount());
            // The same span pattern appears throughout: a currency prefix at 10dp, then the amount
            // at 18dp, both in the same red, with trailing zeros trimmed by subZeroAndDot first.
            SpannableWrap.setText("-¥")
                    .size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(oldPriceStr)
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvOldPrice);
        }
        // A coupon the server has already attached to this goods item. Its id and amount become
        // the current coupon until the user or a spec picks another.
        if (!TextUtils.isEmpty(bean.getUserDiscountId())) {
            mUserDiscountId = bean.getUserDiscountId();
            mDiscountAmount = bean.getDiscountAmount();
            tvSelCoupon.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String couponPrice = DateUtil.subZeroAndDot(bean.getDiscountAmount());
            SpannableWrap.setText("减¥")
                    .size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(couponPrice)
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvSelCoupon);
            tvSelCouponName.setText(bean.getDiscountName());
            LogHelper.d("UserDiscountId携带的优惠券");
        }
        // Returns early on a null or empty list, so the adapter keeps its previous data.
        showTeacherHead(bean.getTeacherList());

        String coverUrl = bean.getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(ivInfo.getContext()).load(coverUrl).into(ivInfo);
        }
        String goodsName = bean.getGoodsName();
        String introduce = bean.getIntroduce();
        if (!TextUtils.isEmpty(goodsName)) {
            tvGoodName.setText(goodsName);
        }
        if (!TextUtils.isEmpty(introduce)) {
            mTvIntroduce.setText(introduce);
        }
        // Chooses the base price for non-option sales: in a group buy the head price for a head
        // and the member price otherwise, in other cases the list price. The option path below
        // uses mPrice instead.
        mGoodsPrice = "";
        if (mIsGroup) {
            if (mIsGroupHead) {
                mGoodsPrice = bean.getMpmGroupEventJson().getHeadPrice();
            } else {
                mGoodsPrice = bean.getMpmGroupEventJson().getGroupPrice();
            }
        } else {
            mGoodsPrice = bean.getPrice();
        }
        String underlinedPrice = bean.getUnderlinedPrice();
        tvPriceUnderLine.setText("¥" + underlinedPrice);
        String singleSaleType = bean.getSingleSaleType();
        // The sale type decides the price display. SALE shows red prices, FREE and ENCRYPTION show
        // green text instead of a price, and OPTION only reveals the offline info block here, with
        // its prices drawn in the mIsOption section.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            tvTotalPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String subZeroPrice = DateUtil.subZeroAndDot(mGoodsPrice);
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(subZeroPrice).size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvTotalPrice);
            tvBottomPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            // Worked example: price "199.9", discount "20.55" and origin "0" give a unit of 100,
            // so the bottom price becomes (19990 - 2055 - 0) / 100 = 179.35.
            int unitT = getPriceUnit(mGoodsPrice, mDiscountAmount, mOriginPayAmount);
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(priceLessDiscounts(mGoodsPrice, unitT)))
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011)).into(tvBottomPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
            tvPriceUnderLine.setVisibility(View.GONE);
            tvBottomPrice.setTypeface(Typeface.DEFAULT);
            tvBottomPrice.setTextColor(ContextCompat.getColor(this, R.color.green0AB764));
            tvBottomPrice.setText("免费");
            tvTotalPrice.setTypeface(Typeface.DEFAULT);
            tvTotalPrice.setTextColor(ContextCompat.getColor(this, R.color.green0AB764));
            tvTotalPrice.setText("免费");
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, singleSaleType)) {
            tvPriceUnderLine.setVisibility(View.GONE);
            tvTotalPrice.setTypeface(Typeface.DEFAULT);
            tvTotalPrice.setTextColor(ContextCompat.getColor(this, R.color.green0AB764));
            tvTotalPrice.setText("联系客服");
            tvBottomPrice.setTypeface(Typeface.DEFAULT);
            tvBottomPrice.setTextColor(ContextCompat.getColor(this, R.color.green0AB764));
            tvBottomPrice.setText("联系客服");
            tvBuy.setVisibility(View.GONE);
        } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
            mLlLineInfo.setVisibility(View.VISIBLE);
        }

        // An empty sold quantity is shown as zero.
        tvBuyCount.setText(TextUtils.isEmpty(bean.getSoldQuantity()) ? "0人已抢" : bean.getSoldQuantity() + "人已抢");

        if (mIsOption) {
            List<GoodDetailBean.GsmGoodsSpecAppsBean> gsmGoodsSpecAppsBeans;
            gsmGoodsSpecAppsBeans = bean.getGsmGoodsSpecApps();
            // Only in non-deposit mode ("0") is the spec list searched. The loop stops at the
            // first spec whose id equals mGoodsSpecsId.
            if (!CollectionUtils.isNullOrEmpty(gsmGoodsSpecAppsBeans) && mIsCheckMoney.equals("0")) {
                for (GoodDetailBean.GsmGoodsSpecAppsBean bean1 : gsmGoodsSpecAppsBeans) {
                    if (!TextUtils.isEmpty(mGoodsSpecsId) && bean1.getGoodsSpecsId().equals(mGoodsSpecsId)) {
                        // The spec's own coupon replaces any coupon attached by the server above.
                        // Its maxAmount becomes the discount amount.
                        if (!TextUtils.isEmpty(bean1.getDiscountId())) {
                            mUserDiscountId = bean1.getDiscountId();
                            mDiscountAmount = bean1.getMaxAmount();
                            SpannableWrap.setText("减¥").size(DisplayUtil.dp2px(this, 10), false)
                                    .textColor(getResources().getColor(R.color.redE21011))
                                    .append(DateUtil.subZeroAndDot(bean1.getMaxAmount()))
                                    .size(DisplayUtil.dp2px(this, 18), false)
                                    .textColor(getResources().getColor(R.color.redE21011)).into(tvSelCoupon);
                            tvSelCouponName.setText(bean1.getDiscountName());
                            LogHelper.d("组合价显示的优惠卷");
                        }
                        // Derivation used whenever the Intent passed "-1": testsInterview "1" with
                        // spec agreement "1" or "2" gives "2", testsInterview "2" gives "1", and
                        // anything else gives "0". setTestUI then applies the result to the
                        // interview block.
                        if (mAgreementId.equals("-1")) {
                            mPrice = bean1.getPrice();
                            mSpecsName = bean1.getSpecsName();
                            if (!TextUtils.isEmpty(bean1.getTestsInterview()) && bean1.getTestsInterview().equals("1")
                                    && !TextUtils.isEmpty(bean1.getTestsInterview()) && (bean1.getAgreementId()
                                    .equals("1") || bean1.getAgreementId().equals("2"))) {
                                mAgreementId = "2";
                            } else if (!TextUtils.isEmpty(bean1.getTestsInterview()) && bean1.getTestsInterview()
                                    .equals("2")) {
                                mAgreementId = "1";
                            } else {
                                mAgreementId = "0";
                            }
                            setTestUI();
                        }
                        tvdpositStr.setText(TextUtils.isEmpty(bean1.getDpositStr()) ? "" : bean1.getDpositStr());
                        tvdpositStr.setTypeface(DisplayUtil.getTypefaceDinMedium(this));
                        break;
                    }
                }
            }

            // Deposit mode takes the goods deposit as the price. This loop has no break, so if
            // several specs share the id, the last one decides the agreement.
            if (mAgreementId.equals("-1") && mIsCheckMoney.equals("1")) {
                mPrice = bean.getDeposit();
                for (GoodDetailBean.GsmGoodsSpecAppsBean bean1 : gsmGoodsSpecAppsBeans) {
                    if (!TextUtils.isEmpty(mGoodsSpecsId) && bean1.getGoodsSpecsId().equals(mGoodsSpecsId)) {
                        if (!TextUtils.isEmpty(bean1.getTestsInterview()) && bean1.getTestsInterview().equals("1")
                                && !TextUtils.isEmpty(bean1.getTestsInterview()) && (bean1.getAgreementId()
                                .equals("1") || bean1.getAgreementId().equals("2"))) {
                            mAgreementId = "2";
                        } else if (!TextUtils.isEmpty(bean1.getTestsInterview()) && bean1.getTestsInterview()
                                .equals("2")) {
                            mAgreementId = "1";
                        } else {
                            mAgreementId = "0";
                        }
                        setTestUI();
                    }
                }
            }
            // Both totals are drawn from mPrice, which holds the Intent price, the spec price or
            // the deposit, depending on the branches above.
            tvTotalPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String subZeroPrice = DateUtil.subZeroAndDot(mPrice);
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(subZeroPrice).size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvTotalPrice);
            tvBottomPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            // Worked example: price "300", discount "0" and origin "50" have no decimals, so the
            // unit is 1 and the bottom price is 300 - 0 - 50 = 250.
            int unitT = getPriceUnit(mPrice, mDiscountAmount, mOriginPayAmount);
            SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(priceLessDiscounts(mPrice, unitT)))
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011)).into(tvBottomPrice);
            // For option goods, the spec name takes the introduce line's place.
            mTvIntroduce.setText(mSpecsName);
            // When mandatory is 1, the code, post and people edit fields become invisible and
            // their read-only twins become visible. Tapping a twin opens PostCodeActivity, and the
            // chosen position comes back through the SucEventBean onEvent handler.
            if (bean.getMandatory() == 1) {
                mTvInterviewCodeCheck.setVisibility(View.VISIBLE);
                tvInterviewCode.setVisibility(View.INVISIBLE);

                mTvInterviewPostCheck.setVisibility(View.VISIBLE);
                mTvInterviewPost.setVisibility(View.INVISIBLE);

                mTvInterviewPeopleCheck.setVisibility(View.VISIBLE);
                mTvInterviewPeople.setVisibility(View.INVISIBLE);

                mTvInterviewCodeCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
                mTvInterviewPostCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
                mTvInterviewPeopleCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
            }
        }

        if (!CollectionUtils.isNullOrEmpty(bean.getGsmGoodsInfoPropertyApps())) {
            mTvProperty.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getGoodsRemark())) {
                mTvPropertyInfo.setVisibility(View.GONE);
            } else {
                mTvPropertyInfo.setText(bean.getGoodsRemark());
                mTvPropertyInfo.setVisibility(View.VISIBLE);
            }

            mPropertyBean = bean.getGsmGoodsInfoPropertyApps();
            // An offset of 0 means a position-code choice fills property rows 0, 1 and 2.
            setProperty(0, bean.getPostProtection());
        } else {
            mTvProperty.setVisibility(View.GONE);
            mTvPropertyInfo.setVisibility(View.GONE);
        }


        // Passes 0 so that gender and accommodation choices are written back into
        // mGoodDetailBean's offline info object.
        if (bean.getOfflineUserInfoAppVo() != null) {
            setUserInfo(bean.getOfflineUserInfoAppVo(), 0);
        }

        // Runs after setUserInfo, so the goods' salesman name overrides the one in the offline
        // info.
        mTvUserKF.setText(!TextUtils.isEmpty(bean.getSalesmanName()) ? bean.getSalesmanName() : "");

    }


    private void toCodeCheck(int postProtect) {
        if (mIsRepay) {
            // In repay mode the goods id is mOrderGoodId, because mGoodId holds the order id. The
            // current check texts go along as the starting values.
            PostCodeActivity.start(ConfirmOrderActivity.this, 0, postProtect, mOrderGoodId,
                    mTvInterviewCodeCheck.getText().toString(), mTvInterviewPostCheck.getText().toString(),
                    mTvInterviewPeopleCheck.getText().toString());
        } else {
            PostCodeActivity.start(ConfirmOrderActivity.this, 0, postProtect, mGoodId,
                    mTvInterviewCodeCheck.getText().toString(), mTvInterviewPostCheck.getText().toString(),
                    mTvInterviewPeopleCheck.getText().toString());
        }
    }

    private void setUserInfo(OffLineUserInfoAppVoBean b, int isRepay) {
        // Empty or null strings show as blank instead of the text "null".
        mTvUserName.setText(TextUtils.isEmpty(b.getUserName()) ? "" : b.getUserName());
        mTvUserWX.setText(TextUtils.isEmpty(b.getWechat()) ? "" : b.getWechat());
        mTvUserPhone.setText(TextUtils.isEmpty(b.getMobile()) ? "" : b.getMobile());
        mTvUserTime.setText(TextUtils.isEmpty(b.getClassTime()) ? "" : b.getClassTime());
        mTvUserAddress.setText(TextUtils.isEmpty(b.getLocationName()) ? "" : b.getLocationName());
        mTvUserLearn.setText(TextUtils.isEmpty(b.getLearnHow()) ? "" : b.getLearnHow());
        mTvUserFrom.setText(TextUtils.isEmpty(b.getKnowFrom()) ? "" : b.getKnowFrom());
        mTvUserKF.setText(!TextUtils.isEmpty(b.getSalesmanName()) ? b.getSalesmanName() : "");

        // Gender "1" checks male and any other non-empty value checks female. When gender is
        // empty, the bean is set to "1" but neither radio is checked, so the buy check still asks
        // for a gender.
        if (!TextUtils.isEmpty(b.getGender())) {
            if (b.getGender().equals("1")) {
                mRadioMale.setChecked(true);
            } else {
                mRadioFeMale.setChecked(true);
            }
        } else {
            // isRepay 0 targets the goods detail's offline info and any other value targets the
            // order's, which is the same object passed in as b.
            if (isRepay == 0) {
                mGoodDetailBean.getOfflineUserInfoAppVo().setGender("1");
            } else {
                mOrderDetailBean.getOfflineUserOrderAppVo().setGender("1");
            }
        }

        if (!TextUtils.isEmpty(b.isAccommodation())) {
            if (b.isAccommodation().equals("1")) {
                mRadioBtnHomseY.setChecked(true);
            } else {
                mRadioBtnHomseN.setChecked(true);
            }
        } else {
            if (isRepay == 0) {
                mGoodDetailBean.getOfflineUserInfoAppVo().setAccommodation("1");
            } else {
                mOrderDetailBean.getOfflineUserOrderAppVo().setAccommodation("1");
            }
        }

        // These listeners are the only way the gender and accommodation choices reach the request
        // bean, because setOfflineUserInfo copies only the text fields.
        mRadioMale.setOnClickListener(v -> {
            if (mRadioMale.isChecked()) {
                if (isRepay == 0) {
                    mGoodDetailBean.getOfflineUserInfoAppVo().setGender("1");
                } else {
                    mOrderDetailBean.getOfflineUserOrderAppVo().setGender("1");
                }
            }
        });
        mRadioFeMale.setOnClickListener(v -> {
            if (mRadioFeMale.isChecked()) {
                if (isRepay == 0) {
                    mGoodDetailBean.getOfflineUserInfoAppVo().setGender("0");
                } else {
                    mOrderDetailBean.getOfflineUserOrderAppVo().setGender("0");
                }
            }
        });

        mRadioBtnHomseY.setOnClickListener(v -> {
            if (mRadioBtnHomseY.isChecked()) {
                if (isRepay == 0) {
                    mGoodDetailBean.getOfflineUserInfoAppVo().setAccommodation("1");
                } else {
                    mOrderDetailBean.getOfflineUserOrderAppVo().setAccommodation("1");
                }
            }
        });
        mRadioBtnHomseN.setOnClickListener(v -> {
            if (mRadioBtnHomseN.isChecked()) {
                if (isRepay == 0) {
                    mGoodDetailBean.getOfflineUserInfoAppVo().setAccommodation("0");
                } else {
                    mOrderDetailBean.getOfflineUserOrderAppVo().setAccommodation("0");
                }
            }
        });

        // Class time is stored as year/month/day, the same shape birthdaySel writes, so the picker
        // reopens on the saved date. Any other shape leaves the picker default alone.
        if (!TextUtils.isEmpty(b.getClassTime())) {
            String[] split = b.getClassTime().split("/");
            if (split.length == 3) {
                mYear = Integer.parseInt(split[0]);
                mMonth = Integer.parseInt(split[1]);
                mDay = Integer.parseInt(split[2]);
            }
        }
    }

    private void setLmmOrderInfo(List<lmmOrderCollectInfoAppsBean> list) {
        // Reads only the first collected-info record. The caller checks the list is non-empty
        // beforehand.
        mTvInterviewName.setText(TextUtils.isEmpty(list.get(0).getProperty1()) ? "" : list.get(0).getProperty1());
        mTvInterviewScore.setText(TextUtils.isEmpty(list.get(0).getProperty2()) ? "" : list.get(0).getProperty2());
        mTvInterviewRanking.setText(TextUtils.isEmpty(list.get(0).getProperty3()) ? "" : list.get(0).getProperty3());
        mTvInterviewPeople.setText(TextUtils.isEmpty(list.get(0).getRecruitNumber()) ? "" : list.get(0)
                .getRecruitNumber());
        mTvInterviewPost.setText(TextUtils.isEmpty(list.get(0).getPositionName()) ? "" : list.get(0).getPositionName());
        tvInterviewCode.setText(TextUtils.isEmpty(list.get(0).getPositionCode()) ? "" : list.get(0).getPositionCode());
        tvInterviewTeach.setText(TextUtils.isEmpty(list.get(0).getProperty5()) ? "" : list.get(0).getProperty5());

        // Fills the read-only twins too, so whichever of the two sets is visible shows the saved
        // position.
        mTvInterviewPeopleCheck.setText(TextUtils.isEmpty(list.get(0).getRecruitNumber()) ? "" :
                list.get(0).getRecruitNumber());
        mTvInterviewPostCheck.setText(TextUtils.isEmpty(list.get(0).getPositionName()) ? "" :
                list.get(0).getPositionName());
        mTvInterviewCodeCheck.setText(TextUtils.isEmpty(list.get(0).getPositionCode()) ? "" : list.get(0)
                .getPositionCode());
    }

    private void setProperty(final int fixShowService, int postProject) {
        // A fresh LayoutManager and adapter are built on each call, replacing any earlier ones.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ConfirmOrderActivity.this);
        nRvProperty.setLayoutManager(layoutManager);

        mOrderPropertyAdapter = new OrderPropertyAdapter(R.layout.item_propert_info, mPropertyBean,
                new OrderPropertyAdapter.ItemClickListener() {
                    @Override
                    public void onClick(List<String> defaultSet, int position, String type) {
                        // Property type "9" opens the position-code picker, "10" opens the
                        // customer-service picker, and any other type opens the generic value
                        // dialog.
                        if (type.equals("9")) {
                            //岗位代码
                            showCode(position, fixShowService, postProject);
                        } else if (type.equals("10")) {
                            showCode(position);
                        } else {
                            showTearch(defaultSet, position, type);
                        }
                    }
                }, false);
        nRvProperty.setAdapter(mOrderPropertyAdapter);
        nRvProperty.setVisibility(View.VISIBLE);
    }

    private void showTearch(List<String> defaultSet, final int position, String type) {
        // Any dialog still open is dismissed before a new one replaces it, so at most one is
        // showing.
        if (mBottomPropertyDialog != null && mBottomPropertyDialog.isShowing()) {
            mBottomPropertyDialog.dismiss();
        }
        mBottomPropertyDialog = new BottomPropertyDialog(ConfirmOrderActivity.this);
        mBottomPropertyDialog.setDefaultSet(defaultSet)
                .setContent(mPropertyBean.get(position).getPropertyValue())
                .setTitle(mPropertyBean.get(position).getPropertyName())
                .setType(type).setParamListener(etContent -> {
                    // The entered value goes into the adapter's item at the tapped position, and
                    // the list redraws.
                    mOrderPropertyAdapter.getData().get(position).setPropertyValue(etContent);
                    mOrderPropertyAdapter.notifyDataSetChanged();
                }).show();
    }

    private void showCode(int position, int fixShowService, int postProject) {
        if (mBottomOrderCodeDialog != null && mBottomOrderCodeDialog.isShowing()) {
            mBottomOrderCodeDialog.dismiss();
        }
        mBottomOrderCodeDialog = new BottomOrderCodeDialog(this);
        // The goods id has to be the real goods id in repay mode, hence mOrderGoodId.
        mBottomOrderCodeDialog.setGoodsId(mIsRepay ? mOrderGoodId : mGoodId)
                .setPostProtection(postProject)
                .setBean(mCurBean)
                .setParamListener(bean -> {
                    this.mCurBean = bean;
                    // Only a type "9" row with more than two rows present fills three consecutive
                    // rows from fixShowService: code, then name, then recruit number. With offset
                    // 0 these are rows 0, 1 and 2.
                    if (mOrderPropertyAdapter.getData().get(position).getPropertyType().equals("9") &&
                            mOrderPropertyAdapter.getData().size() > 2) {
                        mOrderPropertyAdapter.getData()
                                .get(fixShowService + 0)
                                .setPropertyValue(bean.getPositionCode());
                        mOrderPropertyAdapter.getData()
                                .get(fixShowService + 1)
                                .setPropertyValue(bean.getPositionName());
                        mOrderPropertyAdapter.getData()
                                .get(fixShowService + 2)
                                .setPropertyValue(bean.getRecruitNumber());
                    }
                    mOrderPropertyAdapter.notifyDataSetChanged();
                }).show();
    }

    private void showCode(int position) {
        if (mBottomOrderCustomerDialog != null && mBottomOrderCustomerDialog.isShowing()) {
            mBottomOrderCustomerDialog.dismiss();
        }
        mBottomOrderCustomerDialog = new BottomOrderCustomerDialog(ConfirmOrderActivity.this);
        // The dialog starts from row 0's value, and the chosen nick name is written back to row 0,
        // not to the tapped position.
        mBottomOrderCustomerDialog.setBean(mOrderPropertyAdapter.getData().get(0).getPropertyValue())
                .setParamListener(bean -> {
                    if (mOrderPropertyAdapter.getData().get(position).getPropertyType().equals("10") &&
                            mOrderPropertyAdapter.getData().size() > 0) {
                        if (TextUtils.isEmpty(bean.getNickName())) {
                            mOrderPropertyAdapter.getData().get(0)
                                    .setPropertyValue("");
                        } else {
                            mOrderPropertyAdapter.getData().get(0)
                                    .setPropertyValue(bean.getNickName());
                        }
                        // The chosen customer-service user becomes the salesman sent by Pay.
                        mSalesmanId = bean.getUserId();
                    }
                    mOrderPropertyAdapter.notifyDataSetChanged();
                }).show();

    }

    private void showCode() {
        if (mBottomOrderCustomerDialog != null && mBottomOrderCustomerDialog.isShowing()) {
            mBottomOrderCustomerDialog.dismiss();
        }
        mBottomOrderCustomerDialog = new BottomOrderCustomerDialog(ConfirmOrderActivity.this);
        // Writes into the salesman text field instead of a property row, but still reads row 0 of
        // the adapter, so setProperty must have run first.
        mBottomOrderCustomerDialog.setBean(mOrderPropertyAdapter.getData().get(0).getPropertyValue())
                .setParamListener(bean -> {
                    if (TextUtils.isEmpty(bean.getNickName())) {
                        mTvUserKF.setText("");
                    } else {
                        mTvUserKF.setText(bean.getNickName());
                    }
                    mSalesmanId = bean.getUserId();
                }).show();
    }

    private void showCoupon(String goodId, String goodOrderId, String goodSpecsId) {
        if (mBottomCouponDialog != null && mBottomCouponDialog.isShowing()) {
            mBottomCouponDialog.dismiss();
        }
        mBottomCouponDialog = new BottomCouponDialog(this);
        // The chosen coupon returns through setCoupon.
        mBottomCouponDialog.setGoodsId(goodId).setOrderId(goodOrderId)
                .setGoodsSpecsId(goodSpecsId)
                .setParamListener(this::setCoupon).show();
    }

    private void showTeacherHead(List<TeacherBean> teacherBeanList) {
        if (teacherBeanList == null || teacherBeanList.isEmpty()) {
            return;
        }
        mTeacherImgAdapter.setData(teacherBeanList);
    }

    private void setOrderDetail(OrderDetailBean bean) {
        // The order's goods id and spec id stand in for Intent values, which repay mode does not
        // carry.
        mOrderGoodId = bean.getGoodsId();
        mGoodsSpecsId = bean.getGoodsSpecsId();
        mcourseType = bean.getCourseType();
        if (!TextUtils.isEmpty(bean.getOriginPayAmount())) {
            mOriginPayAmount = bean.getOriginPayAmount();
            mRlOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String oldPriceStr = DateUtil.subZeroAndDot(bean.getOriginPayAmount());
            SpannableWrap.setText("-¥")
                    .size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(oldPriceStr)
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvOldPrice);
        }
        if (!TextUtils.isEmpty(bean.getUserDiscountId())) {
            mUserDiscountId = bean.getUserDiscountId();
            mDiscountAmount = bean.getDiscountAmount();
            tvSelCoupon.setTypeface(DisplayUtil.getTypefaceDinBold(this));
            String couponPrice = DateUtil.subZeroAndDot(bean.getDiscountAmount());
            SpannableWrap.setText("减¥")
                    .size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(couponPrice)
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvSelCoupon);
            tvSelCouponName.setText(bean.getDiscountName());
            LogHelper.d("OrderDetail--UserDiscountId携带的优惠券");
        }
        showTeacherHead(bean.getTeacherList());

        String coverUrl = bean.getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(ivInfo.getContext()).load(coverUrl).into(ivInfo);
        }
        String goodsName = bean.getGoodsName();
        if (!TextUtils.isEmpty(goodsName)) {
            tvGoodName.setText(goodsName);
        }
        String introduce = bean.getIntroduce();
        if (!TextUtils.isEmpty(introduce)) {
            mTvIntroduce.setText(introduce);
        }
        // The pay amount already reflects the order's saved discount. When a coupon is present,
        // the list price is used instead, because priceLessDiscounts will subtract the coupon
        // again.
        mGoodsPrice = bean.getPayAmount();
        if (!TextUtils.isEmpty(mUserDiscountId)) {
            mGoodsPrice = bean.getPrice();
        }
        // Copied into mPrice so that the option-mode code in setCoupon and Pay sees the same base
        // price.
        mPrice = mGoodsPrice;
        tvPriceUnderLine.setText("¥" + bean.getUnderlinedPrice());
        //中划线
        tvPriceUnderLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvBottomPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
        // Worked example: price "99" with discount "9.5" gives a unit of 10, so the bottom price
        // is (990 - 95 - 0) / 10 = 89.5.
        int unitT = getPriceUnit(mGoodsPrice, mDiscountAmount, mOriginPayAmount);
        SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                .textColor(getResources().getColor(R.color.redE21011))
                .append(DateUtil.subZeroAndDot(priceLessDiscounts(mGoodsPrice, unitT)))
                .size(DisplayUtil.dp2px(this, 18), false)
                .textColor(getResources().getColor(R.color.redE21011)).into(tvBottomPrice);
        tvTotalPrice.setTypeface(DisplayUtil.getTypefaceDinBold(this));
        String subZeroPrice = DateUtil.subZeroAndDot(mGoodsPrice);
        SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                .textColor(getResources().getColor(R.color.redE21011))
                .append(subZeroPrice).size(DisplayUtil.dp2px(this, 18), false)
                .textColor(getResources().getColor(R.color.redE21011))
                .into(tvTotalPrice);
        String singleSaleType = bean.getSingleSaleType();

        if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
            if (!TextUtils.isEmpty(bean.getSpecsName())) {
                mTvIntroduce.setText(bean.getSpecsName());
            }
            mLlLineInfo.setVisibility(View.VISIBLE);
            // Setting mIsOption makes Pay send goodsSpecsId and price, and makes setCoupon
            // recompute from mPrice.
            mIsOption = true;
            // The same agreement derivation as the spec path, here read from the order.
            if (!TextUtils.isEmpty(bean.getTestsInterview()) && bean.getTestsInterview().equals("1")
                    && !TextUtils.isEmpty(bean.getTestsInterview()) && (bean.getAgreementId().equals("1") || bean
                    .getAgreementId().equals("2"))) {
                mAgreementId = "2";
            } else if (!TextUtils.isEmpty(bean.getTestsInterview()) && bean.getTestsInterview().equals("2")) {
                mAgreementId = "1";
            } else {
                mAgreementId = "0";
            }
            setTestUI();
            if (bean.getMandatory() == 1) {
                mTvInterviewCodeCheck.setVisibility(View.VISIBLE);
                tvInterviewCode.setVisibility(View.INVISIBLE);

                mTvInterviewPostCheck.setVisibility(View.VISIBLE);
                mTvInterviewPost.setVisibility(View.INVISIBLE);

                mTvInterviewPeopleCheck.setVisibility(View.VISIBLE);
                mTvInterviewPeople.setVisibility(View.INVISIBLE);

                mTvInterviewCodeCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
                mTvInterviewPostCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
                mTvInterviewPeopleCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toCodeCheck(bean.getPostProtection());
                    }
                });
            }
        }

        // An offset of 0 again, so a position-code choice fills rows 0 to 2.
        if (!CollectionUtils.isNullOrEmpty(bean.getGsmGoodsInfoPropertyApps())) {
            mTvProperty.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getGoodsRemark())) {
                mTvPropertyInfo.setVisibility(View.GONE);
            } else {
                mTvPropertyInfo.setText(bean.getGoodsRemark());
                mTvPropertyInfo.setVisibility(View.VISIBLE);
            }

            mPropertyBean = bean.getGsmGoodsInfoPropertyApps();
            setProperty(0, bean.getPostProtection());
        } else {
            mTvProperty.setVisibility(View.GONE);
            mTvPropertyInfo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getRemark())) {
            // setText fires the remark TextWatcher, so mRemark picks up the saved remark without
            // the user typing.
            etRemarks.setText(bean.getRemark());
        }
        // The saved receiver is shown only when name, mobile and address are all present.
        // Otherwise the empty placeholder prompts for a new address.
        if (!TextUtils.isEmpty(bean.getReceiverAddress())
                && !TextUtils.isEmpty(bean.getReceiverMobile())
                && !TextUtils.isEmpty(bean.getReceiverName())) {
            tvAddress.setText(bean.getReceiverAddress());
            mReceiverAddress = bean.getReceiverAddress();
            tvAddressTel.setText(bean.getReceiverMobile());
            mReceiverMobile = bean.getReceiverMobile();
            tvAddressName.setText(bean.getReceiverName());
            mReceiverName = bean.getReceiverName();
            consAddressEmpty.setVisibility(View.GONE);
            RlAddress.setVisibility(View.VISIBLE);
            tvAddressTel.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
        } else {
            consAddressEmpty.setVisibility(View.VISIBLE);
            RlAddress.setVisibility(View.GONE);
        }
        // A deposit order hides the coupon row and rounds the total box's top corners instead.
        if (!TextUtils.isEmpty(bean.getIsDposit()) && bean.getIsDposit().equals("1")) {
            tvdpositStr.setText(TextUtils.isEmpty(bean.getDpositStr()) ? "" : bean.getDpositStr());
            tvdpositStr.setTypeface(DisplayUtil.getTypefaceDinMedium(this));
            RlCoupon.setVisibility(View.GONE);
            mRlTotal.setBackgroundResource(R.drawable.sel_top_r10_white);
        }

        if (bean.getOfflineUserOrderAppVo() != null) {
            // Passes 1 so that the radio listeners write into the order's offline object.
            setUserInfo(bean.getOfflineUserOrderAppVo(), 1);
        }
        if (!CollectionUtils.isNullOrEmpty(bean.getLmmOrderCollectInfoApps())) {
            setLmmOrderInfo(bean.getLmmOrderCollectInfoApps());
        }
        // The order's salesman replaces the Intent value, and getAalesmanId later decides between
        // the two.
        mSalesmanId = bean.getSalesmanId();
        mTvUserKF.setText(!TextUtils.isEmpty(bean.getSalesmanName()) ? bean.getSalesmanName() : "");
    }

    private void initView() {
        RlAddress = findViewById(R.id.RlAddress);
        consAddressEmpty = findViewById(R.id.cons_address_empty);
        tvAddress = findViewById(R.id.tvAddress);
        tvAddressName = findViewById(R.id.tvAddressName);
        tvAddressTel = findViewById(R.id.tvAddressTel);
        ivInfo = findViewById(R.id.ivInfo);
        mRvTeacherImg = findViewById(R.id.rvTeacherImg);

        tvGoodName = findViewById(R.id.tvGoodName);
        mTvIntroduce = findViewById(R.id.tvIntroduce);
        tvPriceUnderLine = findViewById(R.id.tvPriceUnderLine);
        tvBuyCount = findViewById(R.id.tvBuyCount);
        RlCoupon = findViewById(R.id.RlCoupon);
        mRlTotal = findViewById(R.id.rlTotal);
        tvSelCoupon = findViewById(R.id.tvSelCoupon);
        tvSelCouponName = findViewById(R.id.tvSelCouponName);
        tvTotalPrice = findViewById(R.id.tvTotalPrice);
        tvdpositStr = findViewById(R.id.tvdpositStr);
        etRemarks = findViewById(R.id.etRemarks);
        tvBottomPrice = findViewById(R.id.tvBottomPrice);
        tvBuy = findViewById(R.id.tvBuy);
        nRvProperty = findViewById(R.id.rv_property);
        mTvProperty = findViewById(R.id.tv_property);
        mTvPropertyInfo = findViewById(R.id.tv_property_info);
        tvSelf = findViewById(R.id.tvself);

        mRlOldPrice = findViewById(R.id.rl_old_price);
        tvOldPrice = findViewById(R.id.tvOldPrice);

        mHead = findViewById(R.id.headView);

        mTvUserName = findViewById(R.id.et_name);
        mTvUserWX = findViewById(R.id.et_wechat);
        mTvUserPhone = findViewById(R.id.et_phone);
        mTvUserTime = findViewById(R.id.et_time);
        mTvUserAddress = findViewById(R.id.et_classaddress);
        mTvUserLearn = findViewById(R.id.et_class_learn);
        mTvUserFrom = findViewById(R.id.et_classfrom);
        mTvUserKF = findViewById(R.id.et_serviceman);
        mRadioMale = findViewById(R.id.rb_man);
        mRadioFeMale = findViewById(R.id.rb_female);

        mRadioBtnHomseY = findViewById(R.id.rb_home_stay_yes);
        mRadioBtnHomseN = findViewById(R.id.rb_home_stay_no);

        mTvInterviewName = findViewById(R.id.et_mark_num);
        mTvInterviewScore = findViewById(R.id.et_grade_difference);
        mTvInterviewRanking = findViewById(R.id.et_score_ranking);
        mTvInterviewPeople = findViewById(R.id.et_planned_recruitment);
        mTvInterviewPost = findViewById(R.id.et_position);
        tvInterviewCode = findViewById(R.id.et_post_code);
        tvInterviewTeach = findViewById(R.id.et_schedule_teacher);

        mTvInterview = findViewById(R.id.tv_interview);
        mRlInterview = findViewById(R.id.rl_interview);
        mTvInterviewMarkX = findViewById(R.id.tv_mark);
        mTvInterviewScoreX = findViewById(R.id.tv_grade_difference);
        mTvInterviewCodeX = findViewById(R.id.tv_post_code);

        mTvInterviewCodeCheck = findViewById(R.id.pprCenterPostCodeCheckTv);
        mTvInterviewPostCheck = findViewById(R.id.pprCenter_post);
        mTvInterviewPeopleCheck = findViewById(R.id.pprCenter_post_people);


        mTvInterviewTeachX = findViewById(R.id.tv_schedule_teacher);
        mTvInterviewRankingX = findViewById(R.id.tv_score_ranking);
        mTvInterviewPeopleX = findViewById(R.id.tv_planned_recruitment);
        mTvInterviewPostX = findViewById(R.id.tv_position);

        mLlLineInfo = findViewById(R.id.ll_line_info);

        RlAddress.setOnClickListener(this);
        consAddressEmpty.setOnClickListener(this);
        RlCoupon.setOnClickListener(this);
        tvBuy.setOnClickListener(this);

        // Only afterTextChanged matters: mRemark follows every edit and stays null until the field
        // changes.
        etRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mRemark = s.toString();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvTeacherImg.setLayoutManager(layoutManager);
        mTeacherImgAdapter = new TeacherImgAdapter(this);
        mRvTeacherImg.setAdapter(mTeacherImgAdapter);

        mHead.setHeadBg(getResources().getColor(R.color.grayF5F7FA));
        // For new purchases, the agreement from the Intent is applied at once. A null value
        // matches no branch in setTestUI. Repay waits for setOrderDetail.
        if (!mIsRepay) {
            setTestUI();
        }
        LogHelper.d("222-mIsCheckMoney=" + mIsCheckMoney);
        // Deposit mode is known from the Intent, so the label and hidden coupon row are set before
        // any data arrives.
        if (!TextUtils.isEmpty(mIsCheckMoney) && mIsCheckMoney.equals("1")) {
            LogHelper.d("3333333");
            tvdpositStr.setText("订金");
            tvdpositStr.setTypeface(DisplayUtil.getTypefaceDinMedium(this));
            RlCoupon.setVisibility(View.GONE);
            mRlTotal.setBackgroundResource(R.drawable.sel_top_r10_white);
        }

        // The class-time field is a TextView that opens the date picker instead of taking typed
        // input.
        mTvUserTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                birthdaySel();
            }
        });

        // The combined text must parse as an int. For example, "12" followed by "3" gives "123"
        // and is accepted, but "12" followed by "a" fails to parse and the typed character is
        // dropped. Values above Integer.MAX_VALUE are rejected the same way.
        mTvInterviewPeople.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                try {
                    Integer.parseInt(dest.toString() + source.toString());
                    return null;//返回null就是允许，返回""就是舍弃输入
                } catch (NumberFormatException nfe) {}
                return "";
            }
        }});
    }

    private void birthdaySel() {
        DatePicker picker = new DatePicker(this);
        // The range runs from 1900-01-01 up to three years ahead, and the selection starts at
        // mYear/mMonth/mDay.
        picker.getWheelLayout().setRange(DateEntity.target(1900, 1, 1), DateEntity.target(mCYear, mCMonth, mCDay),
                DateEntity.target(mYear, mMonth, mDay));
        // Left padding on the year wheel and right padding on the day wheel, each 36dp, pull the
        // three wheels toward the centre.
        picker.getWheelLayout().getYearWheelView().setPadding(DisplayUtil.dp2px(this, 36), 0, 0, 0);
        picker.getWheelLayout().getYearWheelView().setCurtainColor(getResources().getColor(R.color.white));
        picker.getWheelLayout().getYearWheelView().setCurtainEnabled(true);
        picker.getWheelLayout().getYearWheelView().setCurtainCorner(4);
        picker.getWheelLayout().getYearWheelView().setCurtainRadius(DisplayUtil.dp2px(this, 10));
        picker.getWheelLayout().getYearWheelView().setIndicatorEnabled(true);
        picker.getWheelLayout().getYearWheelView().setSelectedTextColor(getResources().getColor(R.color.topic_color));
        picker.getWheelLayout().getYearWheelView().setTextColor(getResources().getColor(R.color.black333333));

        picker.getWheelLayout().getMonthWheelView().setCurtainColor(getResources().getColor(R.color.white));
        picker.getWheelLayout().getMonthWheelView().setCurtainEnabled(true);
        picker.getWheelLayout().getMonthWheelView().setCurtainCorner(0);
        picker.getWheelLayout().getMonthWheelView().setCurtainRadius(DisplayUtil.dp2px(this, 10));
        picker.getWheelLayout().getMonthWheelView().setIndicatorEnabled(true);
        picker.getWheelLayout().getMonthWheelView().setSelectedTextColor(getResources().getColor(R.color.topic_color));
        picker.getWheelLayout().getMonthWheelView().setTextColor(getResources().getColor(R.color.black333333));

        picker.getWheelLayout().getDayWheelView().setCurtainColor(getResources().getColor(R.color.white));
        picker.getWheelLayout().getDayWheelView().setCurtainEnabled(true);
        picker.getWheelLayout().getDayWheelView().setCurtainCorner(5);
        picker.getWheelLayout().getDayWheelView().setCurtainRadius(DisplayUtil.dp2px(this, 10));
        picker.getWheelLayout().getDayWheelView().setIndicatorEnabled(true);
        picker.getWheelLayout().getDayWheelView().setSelectedTextColor(getResources().getColor(R.color.topic_color));
        picker.getWheelLayout().getDayWheelView().setTextColor(getResources().getColor(R.color.black333333));
        picker.getWheelLayout().getDayWheelView().setPadding(0, 0, DisplayUtil.dp2px(this, 36), 0);

        picker.getTopLineView().setVisibility(View.GONE);
        picker.getOkView().setTextColor(getResources().getColor(R.color.topic_color));
        picker.getCancelView().setTextColor(getResources().getColor(R.color.black333333));
        picker.getTitleView().setText("选择年月日");

        picker.setOnDatePickedListener(new OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                mYear = year;
                mMonth = month;
                mDay = day;
                // Month and day are zero-padded, so month 3 day 5 gives year/03/05. setUserInfo
                // parses this shape back into the picker default.
                mTvUserTime.setText(String.valueOf(year) +
                        "/" +
                        (month < 10 ? "0" : "") +
                        (month) + "/" +
                        (day < 10 ? "0" : "") +
                        (day));
            }
        });
        picker.getWheelLayout().setResetWhenLinkage(false);
        picker.getWheelLayout().setBackgroundResource(R.drawable.shape_r20_top_white);
        picker.show();
    }

    private void setTestUI() {
        LogHelper.d("mAgreementId=" + mAgreementId);
        // An empty value, or one outside "0" to "2", changes nothing. "1" does not bring back X
        // labels an earlier "2" hid.
        if (!TextUtils.isEmpty(mAgreementId) && mAgreementId.equals("0")) {
            mTvInterview.setVisibility(View.GONE);
            mRlInterview.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mAgreementId) && mAgreementId.equals("1")) {
            mTvInterview.setVisibility(View.VISIBLE);
            mRlInterview.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(mAgreementId) && mAgreementId.equals("2")) {
            mTvInterview.setVisibility(View.VISIBLE);
            mRlInterview.setVisibility(View.VISIBLE);

            // "2" keeps the interview block visible but hides its seven X label views.
            mTvInterviewMarkX.setVisibility(View.GONE);
            mTvInterviewScoreX.setVisibility(View.GONE);
            mTvInterviewCodeX.setVisibility(View.GONE);
            mTvInterviewTeachX.setVisibility(View.GONE);
            mTvInterviewRankingX.setVisibility(View.GONE);
            mTvInterviewPeopleX.setVisibility(View.GONE);
            mTvInterviewPostX.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.RlAddress:
            case R.id.cons_address_empty:
                Intent intent = new Intent(ConfirmOrderActivity.this, MyAddressActivity.class);
                intent.putExtra("type", 0);
                // Request code 100 is what onActivityResult checks for the chosen address.
                startActivityForResult(intent, 100);
                break;
            case R.id.RlCoupon:
                if (mIsRepay) {
                    // In repay mode the goods id and order id both go to the coupon dialog. New
                    // purchases send an empty order id.
                    showCoupon(mOrderGoodId, mGoodId, !TextUtils.isEmpty(mGoodsSpecsId) ? mGoodsSpecsId : "");
                } else {
                    showCoupon(mGoodId, "", TextUtils.isEmpty(mGoodsSpecsId) ? "" : mGoodsSpecsId);
                }
                break;
            case R.id.tvBuy:
                // An address is required unless the course type is empty or "1".
                if (TextUtils.isEmpty(tvAddress.getText().toString()) && !TextUtils.isEmpty(mcourseType) &&
                        !mcourseType.equals("1")) {
                    ToastHelper.show("请选择地址");
                    break;
                }

                // Any non-empty agreement, "0" included, makes the whole offline student form
                // required. The checks stop at the first empty field with a toast.
                if (!TextUtils.isEmpty(mAgreementId)) {
                    if (TextUtils.isEmpty(mTvUserName.getText().toString())) {
                        ToastHelper.show("请填写姓名");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserWX.getText().toString())) {
                        ToastHelper.show("请填写微信");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserPhone.getText().toString())) {
                        ToastHelper.show("请填写电话");
                        break;
                    }
                    if (!mRadioMale.isChecked() && !mRadioFeMale.isChecked()) {
                        ToastHelper.show("请选择性别");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserTime.getText().toString())) {
                        ToastHelper.show("请填写上课时间");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserAddress.getText().toString())) {
                        ToastHelper.show("请填写上课地点");
                        break;
                    }
                    if (!mRadioBtnHomseY.isChecked() && !mRadioBtnHomseN.isChecked()) {
                        ToastHelper.show("请选择是否住宿");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserLearn.getText().toString())) {
                        ToastHelper.show("请填写学习基础");
                        break;
                    }
                    if (TextUtils.isEmpty(mTvUserFrom.getText().toString())) {
                        ToastHelper.show("请填写怎么知道机构");
                        break;
                    }
                    // Only agreement "1" also requires the interview fields.
                    if (mAgreementId.equals("1")) {
                        if (TextUtils.isEmpty(mTvInterviewName.getText().toString())) {
                            ToastHelper.show("请填写笔试分数");
                            break;
                        }
                        if (TextUtils.isEmpty(mTvInterviewScore.getText().toString())) {
                            ToastHelper.show("请填写笔试分差");
                            break;
                        }
                        if (TextUtils.isEmpty(mTvInterviewRanking.getText().toString())) {
                            ToastHelper.show("请填写成绩排名");
                            break;
                        }

                        // If the edit fields are visible, the toast asks the user to fill them in;
                        // if the check twins are showing, it asks the user to select. Either way
                        // the test reads the edit fields, which the SucEventBean handler fills as
                        // well.
                        if (mTvInterviewPost.getVisibility() == View.VISIBLE) {
                            if (TextUtils.isEmpty(mTvInterviewPeople.getText().toString())) {
                                ToastHelper.show("请填写招收人数");
                                break;
                            }
                            if (TextUtils.isEmpty(mTvInterviewPost.getText().toString())) {
                                ToastHelper.show("请填写报考岗位");
                                break;
                            }
                            if (TextUtils.isEmpty(tvInterviewCode.getText().toString())) {
                                ToastHelper.show("请填写岗位代码");
                                break;
                            }
                        } else {
                            if (TextUtils.isEmpty(mTvInterviewPeople.getText().toString())) {
                                ToastHelper.show("请选择招收人数");
                                break;
                            }
                            if (TextUtils.isEmpty(mTvInterviewPost.getText().toString())) {
                                ToastHelper.show("请选择报考岗位");
                                break;
                            }
                            if (TextUtils.isEmpty(tvInterviewCode.getText().toString())) {
                                ToastHelper.show("请选择岗位代码");
                                break;
                            }
                        }

                        if (TextUtils.isEmpty(tvInterviewTeach.getText().toString())) {
                            ToastHelper.show("请填写预约老师");
                            break;
                        }
                    }
                }
                // Stops at the first mandatory property with no value. Type "1" gets a fill-in
                // prompt and the other types get a select prompt.
                boolean isChecked = true;
                for (PropertyBean bean : mPropertyBean) {
                    if (TextUtils.isEmpty(bean.getPropertyValue()) && bean.getMandatory() == 1) {
                        if (!TextUtils.isEmpty(bean.getPropertyType()) && bean.getPropertyType().equals("1")) {
                            ToastHelper.show("请填写" + bean.getPropertyName());
                        } else {
                            ToastHelper.show("请选择" + bean.getPropertyName());
                        }
                        isChecked = false;
                        break;
                    }
                }

                if (!isChecked) {
                    return;
                }
                // Repay always goes to the pay-type dialog. New purchases branch on sale type:
                // FREE calls Pay("4") without the dialog, and sale types other than SALE, FREE and
                // OPTION do nothing.
                if (mIsRepay) {
                    showPayTypeDialog();
                } else {
                    if (mGoodDetailBean == null) {
                        return;
                    }
                    String singleSaleType = mGoodDetailBean.getSingleSaleType();
                    if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
                        showPayTypeDialog();
                    } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
                        Pay("4");
                    } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
                        showPayTypeDialog();
                    }
                }
                break;
        }
    }

    private void showPayTypeDialog() {
        String moneyText = "";
        if (mIsRepay) {
            if (mOrderDetailBean == null) {
                return;
            }
            // Without a coupon, the order's pay amount is shown as is. With one, the list price
            // less both discounts is shown, matching setOrderDetail's bottom price.
            moneyText = mOrderDetailBean.getPayAmount();
            if (!TextUtils.isEmpty(mUserDiscountId)) {
                int unitT = getPriceUnit(mOrderDetailBean.getPrice(), mDiscountAmount, mOriginPayAmount);
                moneyText = priceLessDiscounts(mOrderDetailBean.getPrice(), unitT);
            }
        } else {
            if (mGoodDetailBean == null) {
                return;
            }
            // Option purchases charge mPrice, which may be the deposit; group buys charge the head
            // or member price; other purchases charge the list price.
            if (mIsOption) {
                moneyText = mPrice;
            } else if (mIsGroup) {
                if (mIsGroupHead) {
                    moneyText = mGoodDetailBean.getMpmGroupEventJson().getHeadPrice();
                } else {
                    moneyText = mGoodDetailBean.getMpmGroupEventJson().getGroupPrice();
                }
            } else {
                moneyText = mGoodDetailBean.getPrice();
            }
            if (!TextUtils.isEmpty(mUserDiscountId)) {
                // Worked example: "59.9" less coupon "10" with origin "0" gives a unit of 10 and
                // (599 - 100 - 0) / 10 = 49.9.
                int unitT = getPriceUnit(moneyText, mDiscountAmount, mOriginPayAmount);
                moneyText = priceLessDiscounts(moneyText, unitT);
            }
        }

        if (mBottomPayTypeDialog != null && mBottomPayTypeDialog.isShowing()) {
            mBottomPayTypeDialog.dismiss();
        }
        mBottomPayTypeDialog = new BottomPayTypeDialog(ConfirmOrderActivity.this);
        // The pay type the user picks is passed straight to Pay as its payType string.
        mBottomPayTypeDialog.setPrice(DateUtil.subZeroAndDot(moneyText))
                .setOnPayTypeListener(this::Pay).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // resultCode is not checked. If data is null, getSerializableExtra throws, the exception
        // is caught and logged, and the address stays as it was.
        if (requestCode == 100) {
            try {
                Serializable serializable = data.getSerializableExtra("addressBean");
                AddressBean b = (AddressBean) serializable;
                if (b != null) {
                    setAddress(b);
                } else {
                    setAddress(null);
                }
            } catch (Exception e) {
                Log.e("ConfirmOrderActivity", "onActivityResult: " + e.getMessage());
            }
        }
    }

    @Override
    public void onPaySuccess() {
        if (mIsRepay) {
            // finish() comes before the next screen starts, so back navigation from the success
            // screen does not return here.
            finish();
            // A non-empty groupBillId routes to the group success screen and posts a PaySucBean.
            if (!TextUtils.isEmpty(groupBillId)) {
                EventBus.getDefault().post(new PaySucBean("订单"));
                PaySuccessGroupActivity.start(this, groupBillId);
                return;
            }
            CourseTitleBean courseTitleBean = new CourseTitleBean("", "", "");
            // Only the first course title entry is passed on, and each of its fields falls back to
            // an empty string.
            if (!CollectionUtils.isNullOrEmpty(mOrderDetailBean.getCourseTitleList())) {
                courseTitleBean.setTitle(TextUtils.isEmpty(mOrderDetailBean.getCourseTitleList().get(0).getTitle()) ?
                        "" : mOrderDetailBean.getCourseTitleList().get(0).getTitle());
                courseTitleBean.setSubjectId(
                        TextUtils.isEmpty(mOrderDetailBean.getCourseTitleList().get(0).getSubjectId()) ? "" :
                                mOrderDetailBean.getCourseTitleList().get(0).getSubjectId());
                courseTitleBean.setTestsInterview(!TextUtils.isEmpty(mOrderDetailBean.getCourseTitleList()
                        .get(0).getTestsInterview()) ? mOrderDetailBean.getCourseTitleList()
                        .get(0).getTestsInterview() : "");
            }
            // Shows the order's pay amount, which Pay sets to "0" when no payment was needed.
            PaySuccessActivity.start(ConfirmOrderActivity.this, mOrderDetailBean.getGoodsName(),
                    mOrderDetailBean.getPayAmount(), mOrderDetailBean.getSingleSaleType(),
                    mOrderDetailBean.getGoodsType(), mOrderDetailBean.getGoodsId(),
                    courseTitleBean);
        } else {
            finish();
            if (!TextUtils.isEmpty(groupBillId)) {
                EventBus.getDefault().post(new PaySucBean("拼团"));
                PaySuccessGroupActivity.start(this, groupBillId);
                return;
            }
            CourseTitleBean courseTitleBean = new CourseTitleBean("", "", "");
            if (!CollectionUtils.isNullOrEmpty(mGoodDetailBean.getCourseTitleList())) {
                courseTitleBean.setTitle(
                        TextUtils.isEmpty(mGoodDetailBean.getCourseTitleList().get(0).getTitle()) ? "" : mGoodDetailBean
                                .getCourseTitleList()
                                .get(0).getTitle());
                courseTitleBean.setSubjectId(
                        TextUtils.isEmpty(mGoodDetailBean.getCourseTitleList().get(0).getSubjectId()) ? "" :
                                mGoodDetailBean.getCourseTitleList().get(0).getSubjectId());
                courseTitleBean.setTestsInterview(!TextUtils.isEmpty(mGoodDetailBean.getCourseTitleList()
                        .get(0).getTestsInterview()) ? mGoodDetailBean.getCourseTitleList()
                        .get(0).getTestsInterview() : "");
            }
            // New purchases report the goods' list price as the paid amount.
            PaySuccessActivity.start(ConfirmOrderActivity.this, mGoodDetailBean.getGoodsName(),
                    mGoodDetailBean.getPrice(), mGoodDetailBean.getSingleSaleType(),
                    mGoodDetailBean.getGoodsType(), mGoodDetailBean.getGoodsId(), courseTitleBean);
        }
    }

    private void resetDefaultAddress() {
        // Rebuilds the address from the JSON saved in SPUtil. Both an empty string and a failed
        // parse leave the current address unchanged.
        String defaultAddress = SPUtil.getDefaultAddress();
        if (TextUtils.isEmpty(defaultAddress)) {
            return;
        }
        AddressBean addressBean = GsonUtil.buildGson().fromJson(defaultAddress, AddressBean.class);
        if (addressBean == null) {
            return;
        }
        setAddress(addressBean);
    }

    private void PayWx(BillInfo bi) {
        WxpayInfo info = new WxpayInfo();
        // The bill's payBillNo is used as the prepay id, and any empty field is sent as an empty
        // string.
        info.setPrepayid(TextUtils.isEmpty(bi.getPayBillNo()) ? "" : bi.getPayBillNo());
        info.setNoncestr(TextUtils.isEmpty(bi.getNoncestr()) ? "" : bi.getNoncestr());
        info.setTimestamp(TextUtils.isEmpty(bi.getTimestamp()) ? "" : bi.getTimestamp());
        info.setSign(!TextUtils.isEmpty(bi.getSign()) ? bi.getSign() : "");
        WxPayUtils.getInstance(ConfirmOrderActivity.this).pay(info);
    }

    private String getAccountId() {
        String accountId = SPUtil.getCourseAccoutId();
        if (mIsRepay) {
            // Repay prefers the order's account id and falls back to the stored course account id.
            accountId = TextUtils.isEmpty(mOrderDetailBean.getAccountId()) ? SPUtil.getCourseAccoutId() :
                    mOrderDetailBean.getAccountId();
        }
        // Returns the account id only while no salesman is set ("0"); otherwise it sends "0". For
        // example, with mSalesmanId "0" and a stored id "A1", it returns "A1", and with
        // mSalesmanId "17" it returns "0".
        if (!TextUtils.isEmpty(mSalesmanId) && mSalesmanId.equals("0")) {
            return accountId;
        }
        return "0";
    }

    private String getAalesmanId() {
        String saleMenId = mSalesmanId;
        // Reads mOrderDetailBean, so it is only for repay. fixShowService "1" keeps the locally
        // chosen salesman; otherwise the order's salesman wins unless it is empty.
        if (!TextUtils.isEmpty(mOrderDetailBean.getFixShowService()) && mOrderDetailBean.getFixShowService().equals(
                "1")) {
            saleMenId = mSalesmanId;
        } else {
            saleMenId = TextUtils.isEmpty(mOrderDetailBean.getSalesmanId()) ? mSalesmanId : mOrderDetailBean.getSalesmanId();
        }
        return saleMenId;
    }

    private void Pay(String payType) {
        // Returns without a request until the relevant detail bean has loaded.
        if (mIsRepay) {
            if (mOrderDetailBean == null) {
                return;
            }
        } else {
            if (mGoodDetailBean == null) {
                return;
            }
        }
        JSONObject object = new JSONObject();
        object.put("accountId", getAccountId());
        // The coupon travels as userDiscountId, and couponId is always sent as 0.
        object.put("couponId", 0);
        object.put("goodsId", mIsRepay ? mOrderDetailBean.getGoodsId() : mGoodDetailBean.getGoodsId());
        object.put("payType", payType);
        object.put("orderSource", "1");
        // A new purchase sends a null orderNo. Repay sends the existing order number.
        object.put("orderNo", mIsRepay ? mOrderDetailBean.getOrderNo() : null);
        object.put("receiverAddress", TextUtils.isEmpty(mReceiverAddress) ? "" : mReceiverAddress);
        object.put("receiverMobile", TextUtils.isEmpty(mReceiverMobile) ? "" : mReceiverMobile);
        object.put("receiverName", TextUtils.isEmpty(mReceiverName) ? "" : mReceiverName);
        object.put("remark", mRemark);
        object.put("salesmanId", mIsRepay ? getAalesmanId() : mSalesmanId);
        object.put("gsmGoodsInfoPropertyApps", mPropertyBean);
        object.put("userDiscountId", mUserDiscountId);

        // Group orders add the event and group ids and orderType "4".
        if (mIsGroup) {
            object.put("eventId", mEventId);
            object.put("groupBillId", mGroupBillId);
            object.put("orderType", "4");
        }

        if (mIsOption) {
            object.put("goodsSpecsId", mGoodsSpecsId);
            object.put("price", mPrice);
        }
        Observable<Response<BaseBean<BillInfo>>> observable;
        if (!mIsRepay) {
            // sourceAccountId is sent only for new purchases.
            object.put("sourceAccountId",SPUtil.getCourseAccoutId());

            String singleSaleType = !TextUtils.isEmpty(mGoodDetailBean.getSingleSaleType()) ?
                    mGoodDetailBean.getSingleSaleType() : "";
            if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
                object.put("isDeposit", mIsCheckMoney);
                // Option orders send the offline form and interview record, copied from the views
                // into the detail bean's own objects in place.
                object.put("offlineUserOrderAppVo", setOfflineUserInfo(mGoodDetailBean.getOfflineUserInfoAppVo()));
                object.put("lmmOrderCollectInfoApps",
                        setLmmOrderCollectInfoApps(mGoodDetailBean.getLmmOrderCollectInfoApps(), mPropertyBean));
            }
            observable = RetrofitFactory.getServices(OrderApi.class).orderBuy(object);
        } else {
            String singleSaleType = !TextUtils.isEmpty(mOrderDetailBean.getSingleSaleType()) ?
                    mOrderDetailBean.getSingleSaleType() : "";
            if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
                object.put("isDeposit", mOrderDetailBean.getIsDposit());
                object.put("offlineUserOrderAppVo", setOfflineUserInfo(mOrderDetailBean.getOfflineUserOrderAppVo()));
                object.put("lmmOrderCollectInfoApps",
                        setLmmOrderCollectInfoApps(mOrderDetailBean.getLmmOrderCollectInfoApps(), mPropertyBean));
            }
            // Repay goes to orderReBuy with the same body shape.
            observable = RetrofitFactory.getServices(OrderApi.class).orderReBuy(object);
        }
        HttpConnect.networkRequest(observable,
                new BaseObserver<Response<BaseBean<BillInfo>>>(ConfirmOrderActivity.this, null) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<BillInfo>> response) {
                        try {
                            if (response.code() == 200) {
                                BaseBean<BillInfo> bean = response.body();
                                if (bean != null) {
                                    if (StatusCodeUtil.checkCode(bean.getCode(), bean.getMsg())) {
                                        if (bean.getData() != null) {
                                            // groupBillId is stored before any branch, so
                                            // onPaySuccess and the free path below can both read
                                            // it.
                                            String billNo = bean.getData().getPayBillNo();
                                            String payType = bean.getData().getPayType();
                                            groupBillId = bean.getData().getGroupBillId();
                                            // && binds tighter than ||, so this reads as (detail
                                            // loaded and sale type is free) or (deductionfree is
                                            // "1"). Either case skips payment and goes straight to
                                            // a success screen with amount "0". Repay uses
                                            // onPaySuccess.
                                            if (mGoodDetailBean != null && TextUtils.equals(Conts.SALE_TYPE_FREE,
                                                    mGoodDetailBean.getSingleSaleType()) || !TextUtils.isEmpty(
                                                    bean.getData().getDeductionfree()) && bean.getData()
                                                    .getDeductionfree().equals("1")) {
                                                // Repay sets the amount to "0" and reuses
                                                // onPaySuccess, which finishes the screen and
                                                // reports that amount.
                                                if (mIsRepay) {
                                                    mOrderDetailBean.setPayAmount("0");
                                                    onPaySuccess();
                                                    return;
                                                }
                                                if (!TextUtils.isEmpty(groupBillId)) {
                                                    EventBus.getDefault().post(new PaySucBean("拼团"));
                                                    PaySuccessGroupActivity.start(ConfirmOrderActivity.this,
                                                            groupBillId);
                                                    return;
                                                }
                                                CourseTitleBean courseTitleBean = new CourseTitleBean("", "", "");
                                                if (!CollectionUtils.isNullOrEmpty(
                                                        mGoodDetailBean.getCourseTitleList())) {
                                                    courseTitleBean.setTitle(TextUtils.isEmpty(
                                                            mGoodDetailBean.getCourseTitleList().get(0).getTitle()) ?
                                                            "" : mGoodDetailBean.getCourseTitleList().get(0).getTitle());
                                                    courseTitleBean.setSubjectId(TextUtils.isEmpty(
                                                            mGoodDetailBean.getCourseTitleList().get(0).getSubjectId
                                                                    ()) ? "" : mGoodDetailBean.getCourseTitleList()
                                                            .get(0).getSubjectId());
                                                    courseTitleBean.setTestsInterview(!TextUtils.isEmpty(mGoodDetailBean
                                                            .getCourseTitleList().get(0).getTestsInterview()) ?
                                                            mGoodDetailBean.getCourseTitleList().get(0)
                                                                    .getTestsInterview() : "");
                                                }
                                                PaySuccessActivity.start(ConfirmOrderActivity.this,
                                                        mGoodDetailBean.getGoodsName(), "0",
                                                        mGoodDetailBean.getSingleSaleType(),
                                                        mGoodDetailBean.getGoodsType(), mGoodDetailBean.getGoodsId(),
                                                        courseTitleBean);
                                                return;
                                            }
                                            // payType "2" opens Alipay with the bill number, and
                                            // only if it is non-empty. "1" opens WeChat Pay. Other
                                            // values do nothing.
                                            if (TextUtils.equals("2", payType)) {//支付宝
                                                if (!TextUtils.isEmpty(billNo)) {
                                                    AlipayUtils.getInstance(ConfirmOrderActivity.this).pay(billNo);
                                                }
                                            } else if (TextUtils.equals("1", payType)) {//微信
                                                PayWx(bean.getData());
                                            }
                                        }
                                    }
                                }
                            } else {
                                // The error body text is shown through the same toast helper the
                                // detail requests use.
                                String error = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), error));
                            }
                        } catch (Exception e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    @Override
                    protected void onHandleError(Throwable e) {
                        super.onHandleError(e);
                        StatusCodeUtil.handleErrorException(e);
                    }
                });
    }

    private OffLineUserInfoAppVoBean setOfflineUserInfo(OffLineUserInfoAppVoBean bean) {
        // Overwrites the given bean's text fields with the form values and returns that same bean,
        // or null if given null.
        if (bean != null) {
            bean.setUserName(mTvUserName.getText().toString());
            bean.setWechat(mTvUserWX.getText().toString());
            bean.setMobile(mTvUserPhone.getText().toString());
            bean.setClassTime(mTvUserTime.getText().toString());
            bean.setLocationName(mTvUserAddress.getText().toString());
            bean.setLearnHow(mTvUserLearn.getText().toString());
            bean.setKnowFrom(mTvUserFrom.getText().toString());
            bean.setSalesmanId(mSalesmanId);
            bean.setSalesmanName(mTvUserKF.getText().toString());
        }
        return bean;
    }

    private List<lmmOrderCollectInfoAppsBean> setLmmOrderCollectInfoApps(List<lmmOrderCollectInfoAppsBean> lmmBean,
                                                                         List<PropertyBean> propertyBeanList) {
        if (!CollectionUtils.isNullOrEmpty(lmmBean)) {
            // Only the first record is written, and the code checks the list is non-empty first.
            lmmBean.get(0).setPositionCode(tvInterviewCode.getText().toString());
            lmmBean.get(0).setPositionName(mTvInterviewPost.getText().toString());
            lmmBean.get(0).setRecruitNumber(mTvInterviewPeople.getText().toString());

            lmmBean.get(0).setProperty1(mTvInterviewName.getText().toString());
            lmmBean.get(0).setProperty2(mTvInterviewScore.getText().toString());
            lmmBean.get(0).setProperty3(mTvInterviewRanking.getText().toString());
            lmmBean.get(0).setProperty5(tvInterviewTeach.getText().toString());
            // The five slots are cleared first, so fewer property rows leave the rest empty.
            lmmBean.get(0).setProperty11("");
            lmmBean.get(0).setProperty12("");
            lmmBean.get(0).setProperty13("");
            lmmBean.get(0).setProperty14("");
            lmmBean.get(0).setProperty15("");
            // The first five property rows map in order to property11 to property15, and rows past
            // the fifth are not copied. For example, three rows fill 11, 12 and 13 and leave 14
            // and 15 as "".
            for (int i = 0; i < propertyBeanList.size(); i++) {
                if (i == 0) {
                    lmmBean.get(0).setProperty11(TextUtils.isEmpty(propertyBeanList.get(i).getPropertyValue()) ?
                            "" : propertyBeanList.get(i).getPropertyValue());
                } else if (i == 1) {
                    lmmBean.get(0).setProperty12(TextUtils.isEmpty(propertyBeanList.get(i).getPropertyValue()) ?
                            "" : propertyBeanList.get(i).getPropertyValue());
                } else if (i == 2) {
                    lmmBean.get(0).setProperty13(TextUtils.isEmpty(propertyBeanList.get(i).getPropertyValue()) ?
                            "" : propertyBeanList.get(i).getPropertyValue());
                } else if (i == 3) {
                    lmmBean.get(0).setProperty14(TextUtils.isEmpty(propertyBeanList.get(i).getPropertyValue()) ?
                            "" : propertyBeanList.get(i).getPropertyValue());
                } else if (i == 4) {
                    lmmBean.get(0).setProperty15(TextUtils.isEmpty(propertyBeanList.get(i).getPropertyValue()) ?
                            "" : propertyBeanList.get(i).getPropertyValue());
                }
            }
        }
        return lmmBean;
    }

    private void setCoupon(CouponBean.Data.Records bean) {
        // A record with an empty discount id changes nothing, so an earlier coupon stays in force.
        if (!TextUtils.isEmpty(bean.getDiscountId())) {
            LogHelper.d("优惠券回调");
            mUserDiscountId = bean.getDiscountId();
            mDiscountAmount = bean.getDiscountAmount();
            SpannableWrap.setText("减¥").size(DisplayUtil.dp2px(this, 10), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(bean.getDiscountAmount()))
                    .size(DisplayUtil.dp2px(this, 18), false)
                    .textColor(getResources().getColor(R.color.redE21011))
                    .into(tvSelCoupon);
            tvSelCouponName.setText(bean.getDiscountName());

            // Only the bottom price is recomputed, from mPrice in option mode and from mGoodsPrice
            // otherwise. tvTotalPrice keeps the undiscounted price.
            if (mIsOption) {
                // Worked example: mPrice "128", coupon "28.8", origin "0" give a unit of 10 and
                // (1280 - 288 - 0) / 10 = 99.2.
                int unit = getPriceUnit(mPrice, mDiscountAmount, mOriginPayAmount);
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                        .textColor(getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(priceLessDiscounts(mPrice, unit)))
                        .size(DisplayUtil.dp2px(this, 18), false)
                        .textColor(getResources().getColor(R.color.redE21011)).into(tvBottomPrice);
                LogHelper.d("优惠券回调11---" + "mUnitT" + unit);
            } else {
                int unit = getPriceUnit(mGoodsPrice, mDiscountAmount, mOriginPayAmount);
                SpannableWrap.setText("¥").size(DisplayUtil.dp2px(this, 10), false)
                        .textColor(getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(priceLessDiscounts(mGoodsPrice, unit)))
                        .size(DisplayUtil.dp2px(this, 18), false)
                        .textColor(getResources().getColor(R.color.redE21011)).into(tvBottomPrice);
                LogHelper.d("优惠券回调22---" + "mUnitT" + unit);
            }
        }
    }

    /**
     * price less mDiscountAmount and mOriginPayAmount, each scaled by unit (getPriceUnit) and
     * rounded before the subtraction, so "4.35" less "1" with unit 100 gives 3.35 and no floating
     * error digits.
     */
    private String priceLessDiscounts(String price, int unit) {
        // Dividing by a double keeps the cents; integer division would drop them. The result is a
        // plain Double string that callers pass through subZeroAndDot.
        return String.valueOf((Math.round(Double.parseDouble(price) * unit)
                - Math.round(Double.parseDouble(mDiscountAmount) * unit)
                - Math.round(Double.parseDouble(mOriginPayAmount) * unit)) / (double) unit);
    }

    /**
     * 按三个金额中最多的小数位数返回 10 的幂，用于计算时放大金额
     */
    public int getPriceUnit(String s1, String s2, String s3) {
        // A dot must sit after index 0 to count, so ".5" is treated as having no decimals. The
        // longest fraction wins. For example, "12.5", "3.25" and "0" give 1, 2 and 0 digits, so
        // the unit is 100.
        int firstIndex = s1.indexOf(".");
        int secondIndex = s2.indexOf(".");
        int thiIndex = s3.indexOf(".");
        int length1 = 0;
        int length2 = 0;
        int length3 = 0;
        int mUnit = 0;
        if (firstIndex > 0) {
            int firstLength = s1.length();
            length1 = firstLength - firstIndex - 1;
            if (length1 > 0) {
                mUnit = length1;
            }
        }
        if (secondIndex > 0) {
            int secondLength = s2.length();
            length2 = secondLength - secondIndex - 1;
            if (length2 > mUnit) {
                mUnit = length2;
            }
        }
        if (thiIndex > 0) {
            int thirdLength = s3.length();
            length3 = thirdLength - thiIndex - 1;
            if (length3 > mUnit) {
                mUnit = length3;
            }
        }

        // Seven or more decimal places fall through to 1, so the amounts are rounded to whole
        // units.
        if (mUnit == 0) {
            return 1;
        } else if (mUnit == 1) {
            return 10;
        } else if (mUnit == 2) {
            return 100;
        } else if (mUnit == 3) {
            return 1000;
        } else if (mUnit == 4) {
            return 10000;
        } else if (mUnit == 5) {
            return 100000;
        } else if (mUnit == 6) {
            return 1000000;
        }
        return 1;
    }

    /**
     * Runs on the main thread for any coupon record posted on EventBus. It shares setCoupon with
     * the coupon dialog's listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponBean.Data.Records bean) {
        setCoupon(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SucEventBean<OrderCodesBean.Data.Records> bean) {
        // Only the status posted when a position is confirmed is handled here; other statuses are
        // ignored.
        if (bean.getStatus().equals("确认订单填写岗位")) {
            mTvInterviewCodeCheck.setText(bean.getBean().getPositionCode());
            mTvInterviewPostCheck.setText(bean.getBean().getPositionName());
            mTvInterviewPeopleCheck.setText(bean.getBean().getRecruitNumber());

            // The edit fields are filled as well as the check twins, because the buy check and
            // setLmmOrderCollectInfoApps read the edit fields.
            tvInterviewCode.setText(bean.getBean().getPositionCode());
            mTvInterviewPost.setText(bean.getBean().getPositionName());
            mTvInterviewPeople.setText(bean.getBean().getRecruitNumber());
        }
    }
}
