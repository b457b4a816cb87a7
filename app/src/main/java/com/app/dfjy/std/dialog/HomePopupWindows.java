/*
 * Builds a 280 dp wide, full-height popup panel holding menu rows, a list of today's courses, the
 * cache size, a binding status label and a version badge. The constructor runs Init, which
 * inflates the layout, fills the local labels and starts two asynchronous requests whose replies
 * later update the course list and the status label. Init also wires the rows to PopListener. Most
 * rows report a fixed index through onItemClick, course taps arrive through onStartPlay, and the
 * host decides what each index means. setWindowAlpa dims the host activity's window and is meant
 * to be called with true on show and false on dismiss.
 */
package com.app.dfjy.std.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.TodayAdapter;
import com.app.dfjy.std.apiurl.LoginApi;
import com.app.dfjy.std.apiurl.OrderApi;
import com.app.dfjy.std.bean.BingStauseBean;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.TodayCourseBean;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.BindingWxRequest;
import com.app.dfjy.std.utils.DataCleanManager;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.EmptyView;
import com.app.dfjy.std.utils.PlatformUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.example.verificationcodedemo.model.BaseBean;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Response;

public class HomePopupWindows extends PopupWindow {

    /**
     * Root of the inflated layout and the popup's content view; its touch listener decides when a
     * tap counts as outside the panel.
     */
    private View mMenuView;
    /**
     * Always the Activity passed to the constructor, which is why setWindowAlpa can cast it back
     * to Activity.
     */
    private Context context;
    private RelativeLayout rlUserInfo, rlOrder, rlVip, rlCoupon, rlCode, rlFavorite, rlAddress, rlCache, rlSetting,rlWXBang;
    private RecyclerView rvToday;
    private TodayAdapter mAdapter;
    private TextView tvOrderSize;
    private EmptyView mIvEmpty;
    private ImageView imgSetting;
    private TextView tvWXBangStatus;
    private TextView btn_logout;
    private TextView tvVersionCode;
    /**
     * Receiver of row clicks and course taps; may be null, in which case every handler except the
     * rlOrder row skips the call.
     */
    private PopListener myOnClick;


    /**
     * The Activity is kept so window dimming can later reach its Window. Init runs here, so both
     * network requests start as soon as the popup is constructed, before it is shown.
     */
    public HomePopupWindows(final Activity context, PopListener myOnClick) {
        super(context);
        this.context = context;
        this.myOnClick = myOnClick;
        Init();
    }

    private void Init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.homepopuwindows, null);
        rlUserInfo = mMenuView.findViewById(R.id.rlUserInfo);
        rlOrder = mMenuView.findViewById(R.id.rlOrder);
        rlVip = mMenuView.findViewById(R.id.rlVip);
        rlCoupon = mMenuView.findViewById(R.id.rlCoupon);
        rlCode = mMenuView.findViewById(R.id.rlCode);
        rlFavorite = mMenuView.findViewById(R.id.rlFavorite);
        rlAddress = mMenuView.findViewById(R.id.rlAddress);
        rlCache = mMenuView.findViewById(R.id.rlCache);
        rlSetting = mMenuView.findViewById(R.id.rlSetting);
        rvToday = mMenuView.findViewById(R.id.rvToday);
        mIvEmpty = mMenuView.findViewById(R.id.ivEmpty);
        imgSetting = mMenuView.findViewById(R.id.imgSetting);
        rlWXBang = mMenuView.findViewById(R.id.rlWXBang);
        tvOrderSize = mMenuView.findViewById(R.id.tvOrderSize);
        tvWXBangStatus = mMenuView.findViewById(R.id.tvWXBangStatus);
        btn_logout = mMenuView.findViewById(R.id.btn_logout);
        tvVersionCode = mMenuView.findViewById(R.id.tvVersionCode);

        // Only these two labels get the DIN medium typeface, each loaded through its own view's
        // context.
        tvOrderSize.setTypeface(DisplayUtil.getTypefaceDinMedium(tvOrderSize.getContext()));
        tvWXBangStatus.setTypeface(DisplayUtil.getTypefaceDinMedium(tvWXBangStatus.getContext()));

        // The adapter must exist before getTodayCourse's reply is handled, because
        // setTodayCourseData hands the records to mAdapter.
        initRecyclerView();
        getTodayCourse();
        setVersion();
        initUI();
        getBindStatus();

        // Indexes sent to onItemClick: user info 0, favorites 1, VIP 3, coupon 4, code 5, address
        // 6, cache 7, setting 8, binding row 9 or 10, logout 11; the rlOrder row sends none.
        rlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(0);
                }

            }
        });
        rlFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(1);
                }
            }
        });
        rlOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row bypasses the listener; it clears the cache in place and writes a fixed
                // size label without measuring the cache again.
                DataCleanManager.clearAllCache(context);
                tvOrderSize.setText("(0KB)");
            }
        });
        rlVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(3);
                }
            }
        });

        rlCoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(4);
                }
            }
        });

        rlCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(5);
                }
            }
        });

        rlAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(6);
                }
            }
        });

        rlCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(7);
                }
            }
        });

        rlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(8);
                }
            }
        });

        rlWXBang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null){
                    // The choice reads the label text, so it follows whatever setBangStatus,
                    // setBangStatusUn or the getBindStatus reply last wrote. Exactly "（未绑定）", with
                    // full-width parentheses, sends 9. Any other text sends 10, including the
                    // layout's initial text before the reply arrives.
                    if (tvWXBangStatus.getText().toString().equals("（未绑定）")) {
                        myOnClick.onItemClick(9);
                    } else {
                        myOnClick.onItemClick(10);
                    }
                }
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOnClick != null) {
                    myOnClick.onItemClick(11);
                }
            }
        });

        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的动画效果
        this.setAnimationStyle(R.style.AnimationLeftFade);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗体的宽
        this.setWidth(DisplayUtil.dp2px(context, 280f));
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // A fully transparent background, so only the content view's own drawing shows around the
        // panel.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // pop_layout's top edge, in mMenuView's coordinates, is the boundary: an ACTION_UP
                // above it counts as a tap outside the panel. For example, with pop_layout at top
                // 120 px, a release at y 80 dismisses and a release at y 200 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                        // Dismissal here also animates the host window back to full opacity. Other
                        // ways the popup closes do not pass through this line, so the host must
                        // restore alpha for them.
                        setWindowAlpa(false);
                    }
                }
                // Returning true for every event consumes all touches on the root, not only
                // releases above the boundary.
                return true;
            }
        });
    }

    /**
     * These public setters let the host update the label after a bind or unbind finishes; the text
     * they write is what the rlWXBang click later compares against.
     */
    public void setBangStatus() {
        tvWXBangStatus.setText("（已绑定）");
        tvWXBangStatus.setTextColor(context.getResources().getColor(R.color.green54BA78));
    }

    public void setBangStatusUn() {
        tvWXBangStatus.setText("（未绑定）");
        tvWXBangStatus.setTextColor(context.getResources().getColor(R.color.redE56865));
    }

    /**
     * Shows the total cache size in full-width parentheses. If DataCleanManager throws, the label
     * keeps its layout text and the stack trace is printed.
     */
    private void initUI() {
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize(context);
            tvOrderSize.setText("（" + totalCacheSize + "）");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvToday.setLayoutManager(layoutManager);
        // The adapter starts with null data, and rows appear only after setTodayCourseData. Course
        // taps go to onStartPlay, while PDF taps are ignored.
        mAdapter = new TodayAdapter(context, null, new TodayAdapter.TodayCourseListener() {
            @Override
            public void intoCourseClick(CourseVideoBean courseVideoBean) {
                if (myOnClick != null){
                    myOnClick.onStartPlay(courseVideoBean);
                }
            }

            @Override
            public void openPDFClick(String name) {

            }
        });
        rvToday.setAdapter(mAdapter);
    }

    /**
     * 设置版本信息
     */
    private void setVersion() {
        // The badge appears only when a stored version code exists, the installed version name is
        // non-empty and differs from it, and compareVersion(installed, stored) is negative, which
        // the code takes to mean the stored version is newer. In every other case tvVersionCode
        // keeps its layout drawables.
        String version = PlatformUtil.getVersionName();
        if (!TextUtils.isEmpty(SPUtil.getVersionCode())) {
            if (!version.equals(SPUtil.getVersionCode())) {
                if (!TextUtils.isEmpty(version)) {
                    int result = PlatformUtil.compareVersion(version, SPUtil.getVersionCode());
                    if (result < 0) {
                        tvVersionCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_version_new, 0);
                    }
                }
            }
        }
    }

    private void getBindStatus() {
        // Asks the server for the current user's binding state; the reply only ever changes
        // tvWXBangStatus.
        BindingWxRequest bindingWxRequest=new BindingWxRequest();
        bindingWxRequest.setUserId(SPUtil.getUserId());
        HttpConnect.networkRequest(RetrofitFactory.getServices(LoginApi.class).getBindStatus(bindingWxRequest),
                new BaseObserver<Response<BaseBean<BingStauseBean>>>(context, false) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<BingStauseBean>> response) {
                        try {
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                    BaseBean<BingStauseBean> baseBean = response.body();
                                    if (baseBean != null) {
                                        if (StatusCodeUtil.checkCode(baseBean.getCode(), baseBean.getMsg())) {
                                            if (baseBean.getData() != null) {
                                                // isBind "1" marks the label bound in green; any
                                                // other value, including null or empty, marks it
                                                // unbound in red. A null body, a failed checkCode or
                                                // null data leaves the label as it was.
                                                if (!TextUtils.isEmpty(baseBean.getData().getIsBind()) && baseBean.getData().getIsBind().equals("1")) {
                                                    tvWXBangStatus.setText("（已绑定）");
                                                    tvWXBangStatus.setTextColor(context.getResources().getColor(R.color.green54BA78));
                                                } else {
                                                    tvWXBangStatus.setText("（未绑定）");
                                                    tvWXBangStatus.setTextColor(context.getResources().getColor(R.color.redE56865));
                                                }
                                            }
                                        }
                                    }

                            } else {
                                // For a non-200 reply the error body is read as text and shown as
                                // a toast. Reading it can throw IOException, which goes to
                                // errorException.
                                String mErrorResult = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), mErrorResult));
                            }
                        } catch (IOException e) {
                            StatusCodeUtil.errorException(e);
                        }
                    }
                });
    }

    /**
     * 获取今日课程
     */
    private void getTodayCourse() {
        // Requests today's courses for the stored agent account and user id, passing courseType 1
        // and pageSize 20.
        String accountId = SPUtil.getAgentAccount();
        String userId = SPUtil.getUserId();
        int courseType = 1;
        int pageSize = 20;
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi.class).getMyTodayCourse(accountId, userId, courseType, pageSize),
                new BaseObserver<Response<BaseBean<TodayCourseBean.TodayData>>>(context, false) {
                    @Override
                    protected void onHandleSuccess(Response<BaseBean<TodayCourseBean.TodayData>> response) {
                        try {
                            if (response.code() == HttpURLConnection.HTTP_OK) {

                                BaseBean<TodayCourseBean.TodayData> baseBean = response.body();
                                if (baseBean != null) {
                                    if (StatusCodeUtil.checkCode(baseBean.getCode(), baseBean.getMsg())) {
                                        // Only a non-empty record list fills the adapter; null
                                        // data, null records or zero records switch to the empty
                                        // view. When checkCode fails, neither branch runs, so the
                                        // list or empty view stays as it was.
                                        if (baseBean.getData() != null && baseBean.getData().getRecords() != null && baseBean.getData().getRecords().size() > 0) {
                                            setTodayCourseData(baseBean.getData().getRecords());
                                        } else {
                                            setEmpty();
                                        }
                                    }
                                } else {
                                    setEmpty();
                                }
                            } else {
                                setEmpty();
                                String mErrorResult = new String(response.errorBody().bytes());
                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), mErrorResult));
                            }
                        } catch (Exception e) {
                            setEmpty();
                            StatusCodeUtil.errorException(e);
                        }
                    }

                    // Transport errors come here instead. This path reports the error but does not
                    // call setEmpty, so the previous list or empty state stays visible.
                    @Override
                    protected void onHandleError(Throwable e) {
                        super.onHandleError(e);
                        StatusCodeUtil.handleErrorException(e);
                    }
                });
    }

    /**
     * setTodayCourseData and setEmpty each make exactly one of the list and the empty view
     * visible, so the two never show together.
     */
    private void setTodayCourseData(List<CourseVideoBean> list) {

        mAdapter.setData(list);
        rvToday.setVisibility(View.VISIBLE);
        mIvEmpty.setVisibility(View.GONE);
    }

    private void setEmpty() {
        rvToday.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * Lets the host reload today's courses while the popup exists. Each call sends a new request,
     * and the reply handled last decides what the list shows.
     */
    public void setWindowCousre() {
        getTodayCourse();
    }


    /**
     * 设置窗口的透明度
     *
     * @param show true 透明  false  不透明
     */
    public void setWindowAlpa(boolean show) {
        // ValueAnimator exists only from Honeycomb onward, so older versions return without
        // dimming.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        // Changes the host activity's own window, not the popup's: FLAG_DIM_BEHIND is set on it,
        // then its alpha is animated.
        final Window window = ((Activity) context).getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator anim;
        // true fades the window from 1.0 to 0.5 over 400 ms, and false fades it from 0.5 back to
        // 1.0. Every frame's value is written, for example 0.75 once the value is midway between
        // the ends.
        if (show) {
            // 设置动画，本质上是改变window的透明度
            anim = ValueAnimator.ofFloat(1.0f, 0.5f);
        } else {
            // 设置动画，本质上是改变window的透明度
            anim = ValueAnimator.ofFloat(0.5f, 1.0f);
        }
        anim.setDuration(400);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                // The same LayoutParams object is changed and reapplied on each frame;
                // setAttributes is what makes the new alpha take effect.
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        });
        anim.start();
    }

    /**
     * onItemClick receives the row indexes listed where the clicks are wired, and onStartPlay
     * receives the course item tapped in the list.
     */
    public interface PopListener {
        void onItemClick(int position);
        void onStartPlay(CourseVideoBean courseVideoBean);
    }
}
