/*
 * Hosts six bottom-tab screens and the work that runs once per launch. Each tab index in mCurPage
 * maps to one fragment, which is created on first use and swapped in by changeFragment. A
 * select...TabLight method then repaints every tab label and icon for the theme stored under
 * "themeCode". onCreate reads the start intent, prompts for a region when none is stored, and
 * requests the profile, the upgrade notice and the theme; the theme reply repaints the current
 * tab. Deep links, a stored share payload or a matching clipboard key route the user to a detail
 * screen or tab, while EventBus events drive the upgrade download, its progress and some tab
 * switches.
 */
package com.app.dfjy.std.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.private_service.PrivateService;
import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.GoodsApi;
import com.app.dfjy.std.apiurl.IMApi;
import com.app.dfjy.std.apiurl.MeApi;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.CourseLiveBean;
import com.app.dfjy.std.bean.DownFile;
import com.app.dfjy.std.bean.ProfileBean;
import com.app.dfjy.std.bean.ProgressBean;
import com.app.dfjy.std.bean.StringDataBean;
import com.app.dfjy.std.bean.StudentsInfo;
import com.app.dfjy.std.bean.SucNoteBean;
import com.app.dfjy.std.bean.UpdaBean;
import com.app.dfjy.std.bean.WebShareBean;
import com.app.dfjy.std.bean.projectVoBean;
import com.app.dfjy.std.dialog.NoteAddressDialog;
import com.app.dfjy.std.dialog.UpdataDialog;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.event.LoginEvent;
import com.app.dfjy.std.fragment.BankFragment;
import com.app.dfjy.std.fragment.CourseFragment;
import com.app.dfjy.std.fragment.DataFragment;
import com.app.dfjy.std.fragment.HomeNewFragment;
import com.app.dfjy.std.fragment.HomeTwoFragment;
import com.app.dfjy.std.fragment.WoDeFragment;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.player.DFJYVideoPlayerManager;
import com.app.dfjy.std.request.AddUpdataRequest;
import com.app.dfjy.std.utils.BottomAnimationItemView;
import com.app.dfjy.std.utils.BottomItemView;
import com.app.dfjy.std.utils.CollectionUtils;
import com.app.dfjy.std.utils.CommonUtil;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.FileUtils;
import com.app.dfjy.std.utils.GsonUtil;
import com.app.dfjy.std.utils.IconChangerUtil;
import com.app.dfjy.std.utils.ImmersionBarUtils;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.PlatformUtil;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.app.dfjy.std.utils.aliyunpaly.download.Common;
import com.app.dfjy.std.utils.aliyunpaly.download.Global;
import com.app.dfjy.std.utils.aliyunpaly.download.database.DatabaseManager;
import com.example.verificationcodedemo.model.BaseBean;
import com.example.verificationcodedemo.model.BaseSuccessBean;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Tab indices used throughout: 0 BankFragment (home_group), 1 CourseFragment (course_group), 2
 * HomeNewFragment (dynamic_group, whose label setTopInfo controls), 3 WoDeFragment (me_group), 4
 * HomeTwoFragment (questions_group), 5 DataFragment (img_home_ask).
 */
public class MainActivity extends BaseNetWorkActivity {

    /**
     * Tab views bound by ButterKnife in onCreate. They stay null until ButterKnife.bind runs, so
     * nothing that repaints tabs may run before that call.
     */
    @BindView(R.id.home_group)
    BottomItemView mItemHome;
    @BindView(R.id.questions_group)
    BottomItemView mItemQuestions;
    @BindView(R.id.course_group)
    BottomItemView mItemCourse;
    @BindView(R.id.dynamic_group)
    BottomItemView mItemMsg;
    /**
     * The me item uses the animated view type so setAnimation can replace its icon with an
     * animation while a live room is running.
     */
    @BindView(R.id.me_group)
    BottomAnimationItemView mItemMe;
    @BindView(R.id.img_home_ask)
    ImageView mImgHomeAsk;
    @BindView(R.id.llMainBottom)
    LinearLayout llMainBottom;
    /**
     * Popup image that startShakeAndCornerAnimation shakes and shrinks the first time a live room
     * is found, and then hides.
     */
    @BindView(R.id.img_live_pop)
    ImageView mImgLivePop;
    private String TAG = getClass().getSimpleName();
    private BankFragment mBankFragment;
    private DataFragment mDataFragment;
    private CourseFragment mCourseFragment;
    private HomeNewFragment mMsgFragment;
    private WoDeFragment mWoDeFragment;
    private HomeTwoFragment mHomeFragment;
    /**
     * Index of the current tab, using the mapping on the class. It starts at 4 and can be
     * overridden by the "curpage" intent extra. setVersion and setWoUpdata read it to choose
     * between the selected and unselected me icon.
     */
    private int mCurPage = 4;
    /**
     * Whether the square tab shows its scroll-to-top label. Callers set it through setTop, and
     * selectDynamicTabLight reapplies it whenever the square tab is selected.
     */
    private boolean isTop = false;//是否是置顶
    /**
     * Upgrade dialog currently shown. onEvent feeds download progress into it and closes it when
     * the install starts.
     */
    private UpdataDialog mDialog;
    /**
     * Limits the live popup animation to the first positive live result in this activity instance.
     */
    private boolean isFirst = true;
    private NoteAddressDialog mNoteAddressDialog;
    private StudentsInfo studentsInfro;
    /**
     * Fragment currently shown. changeFragment hides it before showing the next one and then
     * replaces it.
     */
    private Fragment mOldFragment;
    /**
     * Download task for the upgrade package, kept so the cancel button can stop it.
     */
    private DownFile mDownFile;
    /**
     * Factory created when an upgrade download starts. installApk does nothing while this is still
     * null.
     */
    private DownloadFactory2 mDownloadFactory2;
    private boolean mIsExperience;// 是否体验模式

    /**
     * Keeps the asset-copy helper whose callback starts PrivateService.
     */
    private Common commenUtils;

    // 记录第一次点击返回键时的系统时间
    private long exitTime = 0;
    /**
     * Intent extra read in onCreate. A true value makes loadData skip the profile request.
     */
    private static final String KEY_IS_EXPERIENCE = "isExperience";
    private static final String KEY_IS_PAY_SUCCESS = "isPaySuccess";
    private boolean mIsPaySuccess;

    /**
     * Starts this activity with the experience flag. The "curpage" extra is not set here, so the
     * first tab is 4 unless a deep link changes it.
     */
    public static void start(Context context, boolean isExperience) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.putExtra(KEY_IS_EXPERIENCE, isExperience);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set. It only reads the student singleton and may open the
        // battery-optimization request screen.
        initVariables();
        setContentView(R.layout.activity_main);
        ImmersionBarUtils.setNoBarWhite(this);
        // Binds the tab views; every step below that repaints tabs depends on this call.
        ButterKnife.bind(this);


        mIsExperience = getIntent().getBooleanExtra(KEY_IS_EXPERIENCE, false);


        // Keeps the current value of 4 when the extra is absent.
        mCurPage = getIntent().getIntExtra("curpage", mCurPage);

        // The region prompt appears only when all four registration fields are empty; if any one
        // of them is stored, no prompt appears. When registration data exists but all four bank
        // fields are empty, the bank fields are copied from it, so the bank tab starts from the
        // registered province and city.
        if (TextUtils.isEmpty(SPUtil.getRegProvinceId()) && TextUtils.isEmpty(SPUtil.getRegProvinceName()) && TextUtils.isEmpty(SPUtil.getRegCityId()) && TextUtils.isEmpty(SPUtil.getRegCityName())) {
            showConfirmDialog();
        } else {
            if (TextUtils.isEmpty(SPUtil.getBankProvinceId()) && TextUtils.isEmpty(SPUtil.getBankProvinceName()) && TextUtils.isEmpty(SPUtil.getBankCityId()) && TextUtils.isEmpty(SPUtil.getBankCityName())) {
                SPUtil.putBankProvinceId(SPUtil.getRegProvinceId());
                SPUtil.putBankProvinceName(SPUtil.getRegProvinceName());
                SPUtil.putBankCityId(SPUtil.getRegCityId());
                SPUtil.putBankCityName(SPUtil.getRegCityName());
            }
        }

        // initUI shows the tab chosen above. loadData then starts the profile and upgrade
        // requests.
        initUI();
        loadData();

        LogHelper.d("onCreate: ");

        // Recreates a download saved by onDestroy during the previous run.
        setTask();

        // Replays any share payload stored under "webShareOpen". When none is stored, setWebOpen
        // inspects the clipboard instead.
        setWebOpen(SPUtil.getString("webShareOpen"));

        copyAssets();


        // The theme reply repaints the current tab, so icons first drawn with the stored theme are
        // corrected once the server value arrives.
        getThemeCode();

        // A link with objectType 5 or 6 opens tab 3. For type 6 the objectId is first stored under
        // "webShareObjectId" for that tab to read. Any other value keeps the tab chosen above.
        Uri uri = getIntent().getData();
        if (null != uri) {
            String param = uri.getQueryParameter("objectType");//分享内容
            LogHelper.d("param = " + param);
            if (!TextUtils.isEmpty(param) && param.equals("5")) {
                LogHelper.d("外部跳转");

                mCurPage = 3;
                serCurPage(3);
            } else if (!TextUtils.isEmpty(param) && param.equals("6")) {
                String objectId = uri.getQueryParameter("objectId");//分享内容ID
                LogHelper.d("外部跳转");
                SPUtil.putString("webShareObjectId", objectId);

                mCurPage = 3;
                serCurPage(3);
            }
        }


        // Clears the stored current group id each time the activity is created.
        SPUtil.setCurGroupId("");

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogHelper.d("加载--onNewIntent--");

        // When the running activity receives a new intent, a link URI is handled as in onCreate.
        // Without a URI, the me tab (3) is always shown, and a non-empty "objectId" extra is first
        // stored under "webShareObjectId".
        Uri uri = intent.getData();


        if (null != uri) {
            LogHelper.d("外部跳转");
            String param = uri.getQueryParameter("objectType");//分享内容
            LogHelper.d("param = " + param);


            if (!TextUtils.isEmpty(param) && param.equals("5")) {


                mCurPage = 3;

                serCurPage(3);
            } else if (!TextUtils.isEmpty(param) && param.equals("6")) {
                String objectId = uri.getQueryParameter("objectId");//分享内容ID
                SPUtil.putString("webShareObjectId", objectId);
                mCurPage = 3;

                serCurPage(3);
            }
        } else {
            String param = intent.getStringExtra("objectId");
            LogHelper.d("跳转" + mCurPage + "--" + param);
            if (TextUtils.isEmpty(param)) {

                mCurPage=3;
                serCurPage(3);
            } else {
                SPUtil.putString("webShareObjectId", param);

                mCurPage=3;
                serCurPage(3);
            }


        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        LogHelper.d("onResume: ");


        // Lets the visible fragment refresh through changeAgent each time the activity comes back.
        // This list covers HomeTwoFragment but not WoDeFragment; the changeAgent helper below does
        // the opposite.
        if (mOldFragment instanceof BankFragment) {
            ((BankFragment) mOldFragment).changeAgent();
        } else if (mOldFragment instanceof CourseFragment) {
            ((CourseFragment) mOldFragment).changeAgent();
        } else if (mOldFragment instanceof HomeNewFragment) {
            ((HomeNewFragment) mOldFragment).changeAgent();
        } else if (mOldFragment instanceof HomeTwoFragment) {
            ((HomeTwoFragment) mOldFragment).changeAgent();
        } else if (mOldFragment instanceof DataFragment) {
            ((DataFragment) mOldFragment).changeAgent();
        }


        // Without a stored token, the login screen opens on every resume. With a token, the
        // live-room state is fetched again so the me tab animation matches the server.
        if (TextUtils.isEmpty(SPUtil.getString("TOKEN"))){

            LoginActivity.starter(this);
        }else {
            getLiveDoingAllXcx();

        }

    }


    /**
     * 初始化相关变量
     */
    protected void initVariables() {
        studentsInfro = StudentsInfo.getInstance();

        // The battery-optimization check exists from API 23. When the app is not exempt, the
        // system request screen is opened. Any exception from starting it, such as no activity
        // handling the action, is swallowed so startup continues.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = getPackageName();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {

            } else {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + packageName));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 初始化相关的UI解析
     */
    protected void initUI() {
        // Shows whichever tab mCurPage holds after onCreate has read the intent.
        serCurPage(mCurPage);
    }

    /**
     * Shows the tab without changing mCurPage, so callers must set mCurPage first because
     * setVersion reads it. Each branch creates its fragment on first use, switches to it, then
     * repaints the tabs. Indices outside 0 to 5 do nothing. The select methods call setYear on the
     * matching fragment field, which is why the fragment is created before they run.
     */
    private void serCurPage(int page) {

        LogHelper.d("加载--" + page);

        if (page == 0) {
            if (mBankFragment == null) {
                mBankFragment = BankFragment.Companion.newInstance();
            }
            changeFragment(mBankFragment, "fragment_bank");
            selectHomeTabLight();
        } else if (page == 1) {
            if (mCourseFragment == null) {
                mCourseFragment = CourseFragment.Companion.newInstance();
            }
            changeFragment(mCourseFragment, "fragment_course");
            selectCourseTabLight();
        } else if (page == 2) {
            if (mMsgFragment == null) {
                mMsgFragment = HomeNewFragment.Companion.newInstance();
            }
            changeFragment(mMsgFragment, "fragment_msg");
            selectDynamicTabLight();
        } else if (page == 3) {
            if (mWoDeFragment == null) {
                mWoDeFragment = WoDeFragment.Companion.newInstance();
            }
            changeFragment(mWoDeFragment, "fragment_wode");
            selectMeTabLight();
        } else if (page == 4) {
            if (mHomeFragment == null) {
                mHomeFragment = HomeTwoFragment.Companion.newInstance();
            }
            changeFragment(mHomeFragment, "fragment_home");
            selectQuestionTabLight();
            // Tab 4 is refreshed here directly, because the changeAgent call inside changeFragment
            // does not handle HomeTwoFragment.
            mHomeFragment.changeAgent();
        } else if (page == 5) {
            if (mDataFragment == null) {
                mDataFragment = DataFragment.Companion.newInstance();
            }
            changeFragment(mDataFragment, "fragment_data");
            selectDataTabLight();
        }
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden bar also frees its layout space.
     */
    public void isShowBottomLL(boolean isShow) {
        if (isShow) {
            llMainBottom.setVisibility(View.VISIBLE);
        } else {
            llMainBottom.setVisibility(View.GONE);
        }

    }


    /**
     * Picks the data entry image for the stored theme. Any theme code other than "1" gets the
     * default image.
     */
    public void ShowDataYear() {
        if (SPUtil.getString("themeCode").equals("1")) {
            mImgHomeAsk.setImageResource(R.mipmap.tab_data_year);
        } else {
            mImgHomeAsk.setImageResource(R.mipmap.tab_data);

        }
    }

    /**
     * Shows the toast at once and switches the launcher alias three seconds later (3*1000 ms).
     * Theme "1" calls changeIconTo with SplashAliasActivity first; any other theme calls
     * restoreOriginalIcon with SplashActivity first.
     */
    public void ChangeIcon() {

        ToastHelper.show("图标更换成功，重启后将崭新呈现");
        new Handler().postDelayed(() -> {
            if (SPUtil.getString("themeCode").equals("1")) {
                IconChangerUtil.changeIconTo(this, "com.app.dfjy.std.splash.SplashAliasActivity", "com.app.dfjy.std.splash.SplashActivity");
            } else {
                IconChangerUtil.restoreOriginalIcon(this, "com.app.dfjy.std.splash.SplashActivity", "com.app.dfjy.std.splash.SplashAliasActivity");

            }

        }, 3*1000);

    }

    /**
     * 设置首页选中
     */
    private void selectHomeTabLight() {

        // Resets the square label, since only the square tab may show the scroll-to-top label.
        // Theme "1" colors the selected label red and sets every icon from the year set. Other
        // themes use topic_color, set four icons and leave the me icon to setVersion, which adds
        // the update dot when needed. setYear then runs on mBankFragment, so that fragment must
        // already exist.
        mItemMsg.setText("广场");


        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.redE21011));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));

            mItemHome.setImageResource(R.mipmap.tab_home_s_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n_year);
            mItemMe.setImageResource(R.mipmap.tab_user_n_year);


        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.topic_color));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));

            mItemHome.setImageResource(R.mipmap.tab_home_s);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n);

            setVersion();


        }
        mBankFragment.setYear();

    }

    /**
     * 设置课程选中
     */
    private void selectCourseTabLight() {

        // Same scheme as the home tab, with the course item selected. The course icon is the same
        // in both themes.
        mItemMsg.setText("广场");

        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.redE21011));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_s);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n_year);
            mItemMe.setImageResource(R.mipmap.tab_user_n_year);

        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.topic_color));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n);
            mItemCourse.setImageResource(R.mipmap.tab_class_s);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n);
            setVersion();


        }
    }

    /**
     * 动态选中
     */
    private void selectDynamicTabLight() {
        // The square item's label and icon come from setTop, which reapplies the stored isTop
        // state. That is why neither theme branch below sets the square icon.
        setTop(isTop);

        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.redE21011));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMe.setImageResource(R.mipmap.tab_user_n_year);

        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.topic_color));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);


            setVersion();


        }

        mMsgFragment.setYear();
    }

    /**
     * 设置题库选中
     */
    private void selectQuestionTabLight() {
        // Same scheme, with the question item selected. Both serCurPage(4) and the questions_group
        // click land here.
        mItemMsg.setText("广场");

        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.redE21011));


            mItemHome.setImageResource(R.mipmap.tab_home_n_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_s_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n_year);
            mItemMe.setImageResource(R.mipmap.tab_user_n_year);

        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.topic_color));


            mItemHome.setImageResource(R.mipmap.tab_home_n);
            mItemQuestions.setImageResource(R.mipmap.tab_question_s);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n);
            setVersion();
        }


        mHomeFragment.setYear();
    }

    /**
     * 我的选中
     */
    private void selectMeTabLight() {

        // Same scheme, with the me item selected. Because the caller has already set mCurPage to
        // 3, setVersion picks the selected me icon.
        mItemMsg.setText("广场");


        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.redE21011));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n_year);
            mItemMe.setImageResource(R.mipmap.tab_user_s_year);


        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.topic_color));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));

            mItemHome.setImageResource(R.mipmap.tab_home_n);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n);
            setVersion();


        }
        mWoDeFragment.setYear();

        // Each visit to the me tab also checks live rooms again, so its animation stays current.
        getLiveDoingAllXcx();

    }

    /**
     * Marks the me icon with the dot variant, using the selected form when tab 3 is current.
     * getUpData calls it when a newer optional version exists.
     */
    private void setWoUpdata() {
        if (mCurPage == 3) {
            mItemMe.setImageResource(R.mipmap.tab_user_s_piont);
        } else {
            mItemMe.setImageResource(R.mipmap.tab_user_n_piont);
        }
    }

    /**
     * 数据中心
     */
    private void selectDataTabLight() {

        // No label is highlighted for the data tab in either theme, because the data entry is the
        // separate img_home_ask image.
        mItemMsg.setText("广场");

        if (SPUtil.getString("themeCode").equals("1")) {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n_year);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n_year);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n_year);
            mItemMe.setImageResource(R.mipmap.tab_user_n_year);


        } else {
            mItemHome.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemCourse.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMsg.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemMe.setTextColor(this.getResources().getColor(R.color.gray_807B91));
            mItemQuestions.setTextColor(this.getResources().getColor(R.color.gray_807B91));


            mItemHome.setImageResource(R.mipmap.tab_home_n);
            mItemQuestions.setImageResource(R.mipmap.tab_question_n);
            mItemCourse.setImageResource(R.mipmap.tab_class_n);
            mItemMsg.setImageResource(R.mipmap.tab_latab_n);
            setVersion();

        }
        mDataFragment.setYear();
    }


    /**
     * Chooses the me icon from the published version that getUpData stored. The dot variant
     * appears only when a stored version exists, it differs from the installed versionName, that
     * name is not empty, and compareVersion(installed, stored) is negative; every other case gets
     * the plain icon. Example: installed "2.1.0" against stored "2.3.0" gives the dot icon when
     * the comparison is negative, while equal strings skip the comparison.
     */
    private void setVersion() {

        String versionName = PlatformUtil.getVersionName();

        if (!TextUtils.isEmpty(SPUtil.getVersionCode()) && !versionName.equals(SPUtil.getVersionCode()) && !TextUtils.isEmpty(versionName)) {


            if (PlatformUtil.compareVersion(versionName, SPUtil.getVersionCode()) < 0) {
                if (mCurPage == 3) {
                    mItemMe.setImageResource(R.mipmap.tab_user_s_piont);
                } else {
                    mItemMe.setImageResource(R.mipmap.tab_user_n_piont);
                }

            } else {
                if (mCurPage == 3) {
                    mItemMe.setImageResource(R.mipmap.tab_user_s);
                } else {
                    mItemMe.setImageResource(R.mipmap.tab_user_n);
                }
            }
        } else {
            if (mCurPage == 3) {
                mItemMe.setImageResource(R.mipmap.tab_user_s);
            } else {
                mItemMe.setImageResource(R.mipmap.tab_user_n);
            }
        }
    }

    /**
     * 加载网络数据
     */
    protected void loadData() {
        // Experience mode skips the profile request; the upgrade check runs in both modes.
        if (!mIsExperience) {
            getUserData();
        }

        getUpData();


    }

    /**
     * Copies the profile into the StudentsInfo singleton and mirrors a few fields into
     * preferences. A non-200 reply shows a toast built from the error body. A failed code check or
     * missing data leaves every stored value untouched.
     */
    private void getUserData() {

        LogHelper.d("getUserData: ");

        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getStudentProfile(), new BaseObserver<Response<BaseBean<ProfileBean>>>(this, false) {


            @Override
            protected void onHandleSuccess(Response<BaseBean<ProfileBean>> response) {
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseBean<ProfileBean> mData = response.body();
                        if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg()) && mData.getData() != null) {


                            studentsInfro.setUserId(mData.getData().getUserId());
                            studentsInfro.setUserName(mData.getData().getUserName());
                            studentsInfro.setSex(mData.getData().getSex());
                            studentsInfro.setMobile(mData.getData().getMobile());
                            studentsInfro.setNickName(mData.getData().getNickName());
                            studentsInfro.setBirth(mData.getData().getBirth());
                            studentsInfro.setRegionName(mData.getData().getRegionName());
                            studentsInfro.setCompanyName(mData.getData().getCompanyName());
                            studentsInfro.setPostName(mData.getData().getPostName());
                            studentsInfro.setProfilePicture(mData.getData().getProfilePicture());


                            SPUtil.putUserAssistCode(mData.getData().getUserAssistCode());
                            SPUtil.putUserNickName(mData.getData().getNickName());
                            SPUtil.putUserProfilePicture(mData.getData().getProfilePicture());

                            // Each background setting is written only when it changed. An empty
                            // server value clears the stored one, so a value cleared on the server
                            // is also cleared locally.
                            if (!TextUtils.isEmpty(mData.getData().getImBackgroudUrl())) {
                                if (!mData.getData().getImBackgroudUrl().equals(SPUtil.getString("设置聊天背景"))) {
                                    SPUtil.putString("设置聊天背景", mData.getData().getImBackgroudUrl());
                                }

                            } else {
                                SPUtil.putString("设置聊天背景", "");
                            }


                            if (!TextUtils.isEmpty(mData.getData().getMsBackgroudUrl())) {
                                if (!mData.getData().getMsBackgroudUrl().equals(SPUtil.getString("设置背景"))) {


                                    SPUtil.putString("设置背景", mData.getData().getMsBackgroudUrl());

                                }

                            } else {
                                SPUtil.putString("设置背景", "");
                            }


                            if (!TextUtils.isEmpty(mData.getData().getMsTransparent())) {
                                if (!mData.getData().getMsTransparent().equals(SPUtil.getString("设置背景透明"))) {
                                    SPUtil.putString("设置背景透明", mData.getData().getMsTransparent());
                                }
                            } else {
                                SPUtil.putString("设置背景透明", "");
                            }
                        }
                    } else {
                        // Reading the error body can throw IOException, which the catch below
                        // passes to StatusCodeUtil.
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


        });

    }

    /**
     * Requests the upgrade notice (argument "1") and stores its published version for setVersion.
     * Nothing happens unless the publish version is non-empty. With isForce "1", the dialog shows
     * whenever the installed version compares lower. Otherwise the me tab gets the dot (only
     * outside theme "1"), and the dialog shows only if the version last answered in the dialog
     * also compares lower.
     */
    private void getUpData() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getAppUpgradeNotice("1"), new BaseObserver<Response<BaseBean<UpdaBean.Data>>>(this, false) {


            @Override
            protected void onHandleSuccess(Response<BaseBean<UpdaBean.Data>> response) {
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseBean<UpdaBean.Data> mData = response.body();
                        if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg()) && mData.getData() != null && !TextUtils.isEmpty(mData.getData().getPublishVersion())) {

                            if (mData.getData().isForce().equals("1")) {
                                String versionName = PlatformUtil.getVersionName();

                                SPUtil.setVersionCode(mData.getData().getPublishVersion());
                                if (!versionName.equals(mData.getData().getPublishVersion()) && !TextUtils.isEmpty(versionName)) {

                                    if (PlatformUtil.compareVersion(versionName, mData.getData().getPublishVersion()) < 0) {
                                        showConfirmDialog(mData.getData());
                                    }
                                }
                            } else {
                                String versionName = PlatformUtil.getVersionName();
                                SPUtil.setVersionCode(mData.getData().getPublishVersion());

                                if (!versionName.equals(mData.getData().getPublishVersion()) && !TextUtils.isEmpty(versionName)) {


                                    if (PlatformUtil.compareVersion(versionName, mData.getData().getPublishVersion()) < 0) {


                                        if (!SPUtil.getString("themeCode").equals("1")) {
                                            setWoUpdata();
                                        }

                                        // getVersionCodeOld holds the version recorded by either
                                        // dialog button. Example: after the user answered the
                                        // dialog for "2.3.0", a later notice for "2.3.0" does not
                                        // compare lower and shows no dialog, while "2.4.0" can
                                        // show it again.
                                        if (PlatformUtil.compareVersion(SPUtil.getVersionCodeOld(), mData.getData().getPublishVersion()) < 0) {
                                            showConfirmDialog(mData.getData());
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });

    }


    /**
     * Each click sets mCurPage after changeFragment and before the select method, because
     * setVersion inside that method reads mCurPage. Tapping an already visible tab skips the
     * transaction but still repaints the tabs.
     */
    @OnClick({R.id.home_group, R.id.course_group, R.id.dynamic_group, R.id.me_group, R.id.img_home_ask,R.id.questions_group})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.home_group:

                if (mBankFragment == null) {
                    mBankFragment = BankFragment.Companion.newInstance();
                }
                changeFragment(mBankFragment, "fragment_bank");
                mCurPage = 0;
                selectHomeTabLight();

                break;
            case R.id.course_group:
                if (mCourseFragment == null) {
                    mCourseFragment = CourseFragment.Companion.newInstance();
                }
                changeFragment(mCourseFragment, "fragment_course");
                mCurPage = 1;
                selectCourseTabLight();

                break;
            case R.id.dynamic_group:
                if (mMsgFragment == null) {
                    mMsgFragment = HomeNewFragment.Companion.newInstance();
                }

                changeFragment(mMsgFragment, "fragment_msg");

                // A second tap on the square tab while it shows the scroll-to-top label scrolls
                // the list instead of selecting the tab again. mOldFragment is the square fragment
                // here, because changeFragment either just set it or returned early with it
                // visible.
                if (mItemMsg.getText().equals("回顶部") && mCurPage == 2) {
                    ((HomeNewFragment) mOldFragment).toTop();
                } else {
                    mCurPage = 2;

                    selectDynamicTabLight();
                }
                break;

            case R.id.questions_group:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeTwoFragment.Companion.newInstance();
                }
                changeFragment(mHomeFragment, "fragment_home");
                mCurPage = 4;
                selectQuestionTabLight();
                break;
            case R.id.me_group:
                if (mWoDeFragment == null) {
                    mWoDeFragment = WoDeFragment.Companion.newInstance();
                }
                changeFragment(mWoDeFragment, "fragment_wode");
                mCurPage = 3;
                selectMeTabLight();

                break;
            // The data tab is reached from img_home_ask rather than from a bottom item view.
            case R.id.img_home_ask:
                if (mDataFragment == null) {
                    mDataFragment = DataFragment.Companion.newInstance();
                }
                changeFragment(mDataFragment, "fragment_data");
                mCurPage = 5;
                selectDataTabLight();

                break;
            default:
                break;
        }
    }

    /**
     * change fragment
     *
     * @param targetFragment Fragment
     * @param tag            Fragment
     */
    private void changeFragment(Fragment targetFragment, final String tag) {
        // Returns early while the activity is finishing or when the target is already visible, so
        // repeated taps and the theme repaint do not rebuild the tab. A fragment added earlier is
        // shown again and refreshed through changeAgent. A new one is added to R.id.fragment under
        // its tag.
        if (isFinishing()) return;
        if (targetFragment != null && targetFragment.isVisible()) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (mOldFragment != null && mOldFragment.isAdded()) {
            transaction.hide(mOldFragment);
        }
        if (targetFragment.isAdded()) {
            changeAgent(targetFragment);
            transaction.show(targetFragment);
        } else {
            transaction.add(R.id.fragment, targetFragment, tag);
        }
        // The switch runs now, so a second switch right after it (a deep link in onCreate) finds
        // this fragment added and hides it. Allowing state loss lets a switch run after the state
        // is saved without throwing, for example from the network callback in getThemeCode. Such
        // a switch is not kept if the state is later restored.
        transaction.commitNowAllowingStateLoss();
        // mOldFragment is the current tab from here on. onResume and the square tab's
        // scroll-to-top rely on it.
        mOldFragment = targetFragment;
    }


    /**
     * Refreshes a fragment that is being shown again. HomeTwoFragment is not listed here;
     * serCurPage refreshes it directly for tab 4.
     */
    private void changeAgent(Fragment targetFragment) {
        if (targetFragment instanceof BankFragment) {
            ((BankFragment) targetFragment).changeAgent();
        } else if (targetFragment instanceof CourseFragment) {
            ((CourseFragment) targetFragment).changeAgent();
        } else if (targetFragment instanceof HomeNewFragment) {
            ((HomeNewFragment) targetFragment).changeAgent();
        } else if (targetFragment instanceof WoDeFragment) {
            ((WoDeFragment) targetFragment).changeAgent();
        } else if (targetFragment instanceof DataFragment) {
            ((DataFragment) targetFragment).changeAgent();
        }

    }


    /**
     * Replaces whatever is in the container with the bank fragment instead of hiding it, and
     * commits asynchronously, unlike changeFragment. mOldFragment is set at once so later switches
     * hide the bank fragment. mCurPage is left unchanged here.
     */
    public void setDefaultFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mBankFragment == null) {
            mBankFragment = BankFragment.Companion.newInstance();
        }
        transaction.replace(R.id.fragment, mBankFragment, "fragment_bank");
        transaction.commit();
        mOldFragment = mBankFragment;
        selectHomeTabLight();


    }

    /**
     * Closes any dialog still showing before building a new one, so mDialog tracks only one
     * upgrade dialog. Empty fields become empty strings. The publish date must parse as a long; a
     * non-numeric value throws NumberFormatException here.
     */
    private void showConfirmDialog(UpdaBean.Data profileBean) {


        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        mDialog = new UpdataDialog(this)
                .setTitle(TextUtils.isEmpty(profileBean.getPublishVersion()) ? "" : profileBean.getPublishVersion())
                .setContent(TextUtils.isEmpty(profileBean.getDescription()) ? "" : profileBean.getDescription())
                .setIsForce(TextUtils.isEmpty(profileBean.isForce()) ? "" : profileBean.isForce())
                .setAppUrl(!TextUtils.isEmpty(profileBean.getAppUrl()) ? profileBean.getAppUrl() : "")
                .setTime(TextUtils.isEmpty(profileBean.getPublishDate()) ? "" : "发布时间: " + DateUtil.formatLong3(Long.parseLong(profileBean.getPublishDate())))
                .setConfirmListener("立即升级", new UpdataDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(UpdataDialog dialog) {

                        // Recording the version before acting means getUpData will not offer this
                        // optional version again, whichever button is pressed.
                        SPUtil.setVersionCodeOld(profileBean.getPublishVersion());

                        if (!TextUtils.isEmpty(profileBean.getAppUrl())) {
                            // The file name "dfwl.apk" and folder "apkFile" must match onEvent and
                            // installApk, which find the same download by them. With an empty app
                            // URL, the dialog stays open and no download starts.
                            mDownloadFactory2 = new DownloadFactory2(BaseAPP.getInstance());
                            //创建安装包下载任务并开始下载
                            mDownFile = mDownloadFactory2.download2Task(profileBean.getAppUrl(), "dfwl.apk", "apkFile", false);
                            mDownloadFactory2.download2(mDownFile);
                            //更新内容（等待下载）
                            mDialog.showUpdata();

                            // Reports the accepted notice to the server. The reply only goes
                            // through the status code check.
                            savaData(profileBean.getAppUpgradeNoticeId());
                        }
                    }
                })
                .setCancelListener("暂不升级", new UpdataDialog.OnCancelListener() {
                    @Override
                    public void onCancel(UpdataDialog dialog) {

                        // Cancel stops a download started by an earlier confirm in this activity,
                        // then closes the dialog.
                        SPUtil.setVersionCodeOld(profileBean.getPublishVersion());

                        ///取消下载
                        if (mDownloadFactory2 != null)
                            mDownloadFactory2.download2cancel(mDownFile);


                        mDialog.dismiss();
                    }
                }).showDialog();
    }

    /**
     * Sends the user id and notice id with version number "0". A non-200 reply shows a toast;
     * nothing changes locally in either case.
     */
    private void savaData(String mIAppUpgradeNoticeId){

        AddUpdataRequest mRequets = new AddUpdataRequest();
        mRequets.setUserId(SPUtil.getUserId());
        mRequets.setAppUpgradeNoticeId(mIAppUpgradeNoticeId);
        mRequets.setVersionNo("0");

        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).sysAppUpgradeList(mRequets), new BaseObserver<Response<BaseSuccessBean>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> response) {
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseSuccessBean data = response.body();
                        if (null != data) {
                            StatusCodeUtil.checkCode(data.getCode(), data.getMsg());
                        }
                    } else {
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }

    /**
     * Sends the region, sex and project list chosen in the dialog. Only after the server accepts
     * them are both the registration and bank region fields overwritten, the dialog closed and a
     * SucNoteBean posted for listeners. On any failure the dialog stays open for another try.
     */
    private void updaterRgProvinceCityName(NoteAddressDialog dialog, String regProvinceId, String regProvinceName, String regCityId, String regCityName, String seletSex, List<projectVoBean> mList) {

        JSONObject data = new JSONObject();
        data.put("regCityId", regCityId);
        data.put("regCityName", regCityName);
        data.put("regProvinceId", regProvinceId);
        data.put("regProvinceName", regProvinceName);
        data.put("sex", seletSex);


        data.put("userProjectVoList", mList);


        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).updaterRgProvinceCityName(data), new BaseObserver<Response<BaseSuccessBean>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> response) {
                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseSuccessBean mData = response.body();
                        if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg())) {

                            SPUtil.putRegProvinceId(regProvinceId);
                            SPUtil.putRegProvinceName(regProvinceName);
                            SPUtil.putRegCityId(regCityId);
                            SPUtil.putRegCityName(regCityName);
                            SPUtil.putBankProvinceId(regProvinceId);
                            SPUtil.putBankProvinceName(regProvinceName);
                            SPUtil.putBankCityId(regCityId);
                            SPUtil.putBankCityName(regCityName);
                            dialog.dismiss();
                            EventBus.getDefault().post(new SucNoteBean("", "题库设置刷新"));
                        }
                    } else {
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }

    /**
     * 获取剪贴板
     */

    private void getWebShare() {
        // Reads the clipboard and accepts only text longer than 8 characters that has 'D', 'F',
        // 'W' and 'L' at positions 1, 3, 5 and 7, as CommonUtil.isCharAtPosition counts them. A
        // match is sent as "key" to the share lookup. A non-empty reply is routed through
        // setWebOpen, and the clipboard is then emptied so the same text is not handled twice.
        String clipboardDate = CommonUtil.getToClipboard();

        LogHelper.d("webShareOpen  clipboardDate数据--" + clipboardDate);
        if (!TextUtils.isEmpty(clipboardDate)) {
            if (clipboardDate.length() > 8) {
                //判断此数据格式（1, 3, 5, 7）
                if (CommonUtil.isCharAtPosition(clipboardDate, 1, 'D')) {

                    if (CommonUtil.isCharAtPosition(clipboardDate, 3, 'F')) {

                        if (CommonUtil.isCharAtPosition(clipboardDate, 5, 'W')) {

                            if (CommonUtil.isCharAtPosition(clipboardDate, 7, 'L')) {
                                //匹配成功
                                //开始请求数据

                                JSONObject data = new JSONObject();

                                data.put("key", clipboardDate);
                                HttpConnect.networkRequest(RetrofitFactory.getServices(IMApi.class).queryShareContent(data), new BaseObserver<Response<BaseBean<String>>>(this, false) {

                                    @Override
                                    protected void onHandleSuccess(Response<BaseBean<String>> response) {
                                        try {
                                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                                BaseBean<String> mData = response.body();
                                                if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg())) {

                                                    if (!TextUtils.isEmpty(mData.getData())) {
                                                        // The reply is non-empty, so setWebOpen parses it
                                                        // instead of reading the clipboard again.
                                                        setWebOpen(mData.getData());
                                                        CommonUtil.copyToClipboard("");
                                                    }

                                                }
                                            } else {
                                                String body = new String(response.errorBody().bytes());
                                                ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                                            }
                                        } catch (IOException e) {
                                            StatusCodeUtil.errorException(e);
                                        }

                                    }


                                    @Override
                                    protected void onHandleError(Throwable t) {
                                        super.onHandleError(t);
                                        StatusCodeUtil.handleErrorException(t);
                                    }
                                });


                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 获取主题
     */

    private void getThemeCode() {
        // Reads the raw body and parses it with Gson into StringDataBean. A changed code is stored
        // and the launcher icon switched. Every reply with data then updates the data entry image
        // and repaints the current tab through serCurPage, which skips the fragment transaction
        // when that tab is already visible. Any exception, including a parse error, goes to
        // StatusCodeUtil.errorException.
        JSONObject data = new JSONObject();
        data.put("paramCode", "theme");
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi.class).getSysParam(data), new BaseObserver<Response<ResponseBody>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<ResponseBody> response) {
                try {


                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        if (response.body() == null) return;

                        // ResponseBody.string() consumes the body, so it is read once into
                        // mBodyResponse.
                        String mBodyResponse = response.body().string();
                        StringDataBean repsponde = GsonUtil.buildGson().fromJson(mBodyResponse, StringDataBean.class);

                        if (repsponde != null && !TextUtils.isEmpty(repsponde.getData())) {

                            // The code is stored first so that ChangeIcon's delayed task, which
                            // reads "themeCode", sees the new value.
                            if (!SPUtil.getString("themeCode").equals(repsponde.getData())) {
                                SPUtil.putString("themeCode", repsponde.getData());
                                ChangeIcon();
                            }

                            ShowDataYear();

                            serCurPage(mCurPage);


                        }
                    } else {
                        //error
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response, body));
                    }
                } catch (Exception e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }


    /**
     * 剪贴板使用完毕清除
     */

    private void getWebShareClear() {
        // Empties the clipboard when it holds text passing the same share-key check as
        // getWebShare. Other clipboard text is left alone.
        String clipboardDate = CommonUtil.getToClipboard();

        LogHelper.d("webShareOpen  clipboardDate数据--" + clipboardDate);
        if (!TextUtils.isEmpty(clipboardDate)) {
            if (clipboardDate.length() > 8) {
                //判断此数据格式（1, 3, 5, 7）
                if (CommonUtil.isCharAtPosition(clipboardDate, 1, 'D')) {

                    if (CommonUtil.isCharAtPosition(clipboardDate, 3, 'F')) {

                        if (CommonUtil.isCharAtPosition(clipboardDate, 5, 'W')) {

                            if (CommonUtil.isCharAtPosition(clipboardDate, 7, 'L')) {
                                //匹配成功


                                CommonUtil.copyToClipboard("");
                                LogHelper.d("数据清除-----");

                            }
                        }
                    }
                }

            }
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes every back press, so the activity can only be left through exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Two presses within 2000 ms leave the app. exitTime starts at 0, so the first press
        // always shows the toast. Example: a press at 10000 ms stores that time; a press at 11500
        // ms, 1500 later, finishes and ends the process with System.exit(0). A press at 12500 ms,
        // 2500 later, instead shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {

            ToastHelper.show("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            ///退出
            finish();
            System.exit(0);
        }
    }

    public void selectCourseTab(String tab) {
        // Forwards the tab to the course fragment, which must already exist from an earlier visit
        // to tab 1.
        mCourseFragment.selectTab(tab);
    }

    /**
     * 设置下载任务
     */
    private void setTask() {
        //加载未下载完毕的任务
        if (!TextUtils.isEmpty(SPUtil.getString("task_okdownload" + SPUtil.getUserId()))) {
            // Restores a download saved by onDestroy under a key built from the user id. The value
            // is comma-separated as url,fileName,offset,size,path, and only the first five fields
            // are read, so only the first saved task is recreated. Example: "u,f.mp4,100,900,/p"
            // gives url u, name f.mp4, offset 100, size 900 and path /p. Fewer than five fields
            // throw ArrayIndexOutOfBoundsException; a non-numeric offset or size throws
            // NumberFormatException.
            String taskInteMedia = SPUtil.getString("task_okdownload" + SPUtil.getUserId());
            String[] split = taskInteMedia.split(",");

            DownloadFactory2 mDownloadFactory = new DownloadFactory2(BaseAPP.getInstance());

            mDownloadFactory.createDownloadTask(split[0], split[1], split[4], Long.parseLong(split[2]), Long.parseLong(split[3]), false);


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the shared video player, then saves every task still in DownloadFactory2's map.
        // Each task becomes five comma-separated fields, all joined by commas, for setTask to read
        // at the next start.
        DFJYVideoPlayerManager.instance().releaseBanjoyVideoPlayer();

        if (DownloadFactory2.getTaskMap().size() > 0) {
            String taskInteMedia = "";
            for (String key : DownloadFactory2.getTaskMap().keySet()) {
                DownFile mDownloadBeen = DownloadFactory2.getTaskMap().get(key);

                taskInteMedia += (taskInteMedia.isEmpty() ? "" : ",") + mDownloadBeen.getUrl() + "," + mDownloadBeen.getFileName() + "," + mDownloadBeen.getCurrentOffset() + "," + mDownloadBeen.getFileSize() + "," + mDownloadBeen.getPath();
            }


            // With no user id, pending tasks are not saved. The empty-map branch below still
            // clears the key even when the id is empty.
            if (!TextUtils.isEmpty(SPUtil.getUserId())) {
                SPUtil.putString("task_okdownload" + SPUtil.getUserId(), taskInteMedia);
            }
        } else {
            SPUtil.putString("task_okdownload" + SPUtil.getUserId(), "");
        }


    }

    /**
     * Runs the base onPaySuccess, then switches to the square tab (2), creating its fragment if
     * needed.
     */
    @Override
    public void showCourseGroup() {
        super.onPaySuccess();


        if (mMsgFragment == null) {
            mMsgFragment = HomeNewFragment.Companion.newInstance();
        }

        changeFragment(mMsgFragment, "fragment_msg");

        mCurPage = 2;
        selectDynamicTabLight();
    }


    /**
     * Main-thread EventBus handler. Type 1 opens the question tab (4), type 3 closes this
     * activity, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        switch (event.type) {
            case 1:
                if (mHomeFragment == null) {
                    mHomeFragment = HomeTwoFragment.Companion.newInstance();
                }
                changeFragment(mHomeFragment, "fragment_home");
                mCurPage = 4;
                selectQuestionTabLight();
                break;
            case 3:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Handles progress only for the upgrade package named "dfwl.apk". The percentage is offset
     * divided by total, times 100, truncated: 512 of 2048 bytes gives 25. A total of 0 gives NaN,
     * cast to 0, or Infinity, cast to Integer.MAX_VALUE. Status 3 starts installApk and closes the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressBean event) {

        if (event.getName().equals("dfwl.apk")) {
            int progressInt = (int) (((float) event.getCurrentOffset() / (float) event.getTotalLength()) * 100);

            LogHelper.d("进度" + progressInt);

            if (mDialog != null && mDialog.isShowing()) {
                mDialog.showUpdataInt(progressInt);
            }

            if (event.getStatus() == 3) {
                //安装

                installApk();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

        }


    }


    ///安装
    private void installApk() {

        // Returns when no download was started in this activity or the file is missing. From API
        // 24 the file is passed as a content URI from the FileProvider whose authority is the
        // package name plus ".fileprovider", because exposing file URIs to other apps throws
        // there. Older versions use a plain file URI. The read grant lets the installer open the
        // content URI, and NEW_TASK starts it in its own task.
        if (null != mDownloadFactory2) {
            File file = mDownloadFactory2.getFile("dfwl.apk", "apkFile");
            if (!file.exists()) return;


            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= 24) {
                intent.setDataAndType(FileProvider.getUriForFile(this, this.getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
            } else {

                Uri uri = Uri.parse("file://" + file.toString());

                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }


    }


    /**
     * 选择分享内容
     *
     * @param isLove
     */
    public void selectShareContact(String isLove) {

        // Opens ShareContactActivity with isLove and an empty string.
        ShareContactActivity.start(this, isLove, "");


    }

    /**
     * Given a payload, parses WebShareBean and routes by objectType: 1 goods detail, 2 group
     * detail, 3 question detail, 4 personal home, 5 square tab, 6 me tab after storing objectId, 7
     * mock exam, 8 course play. Unknown types do nothing. The stored "webShareOpen" is then
     * cleared so the same payload is not replayed at the next start. With an empty payload the
     * clipboard is checked instead.
     */
    private void setWebOpen(String webShareOpen) {

        LogHelper.d("webShareOpen数据--" + webShareOpen);

        if (!TextUtils.isEmpty(webShareOpen)) {
            WebShareBean shareBean = GsonUtil.buildGson().fromJson(webShareOpen, WebShareBean.class);
            if (shareBean != null) {
                if (shareBean.getObjectType().equals("1")) {
                    ///商品直播回放详情（活动）
                    if (TextUtils.isEmpty(shareBean.getEventId())) {
                        // Without an event id the shorter start is used; with one, the event id
                        // and "true" are passed as well. In types 1 and 2 an empty salesman id is
                        // sent as "0".
                        GoodDetailActivity.Companion.start(this, shareBean.getGoodsId(), !TextUtils.isEmpty(shareBean.getSalesmanId()) ? shareBean.getSalesmanId() : "0");
                    } else {
                        //直播 event_id 有值，进直播回放页
                        GoodDetailActivity.Companion.start(this, shareBean.getGoodsId(), shareBean.getEventId(), !TextUtils.isEmpty(shareBean.getSalesmanId()) ? shareBean.getSalesmanId() : "0", "true");
                    }

                } else if (shareBean.getObjectType().equals("2")) {
                    //分组详情
                    GoodDetailGroupingActivity.start(this, shareBean.getGroupId(), !TextUtils.isEmpty(shareBean.getSalesmanId()) ? shareBean.getSalesmanId() : "0");


                } else if (shareBean.getObjectType().equals("3")) {
                    //问答详情
                    QuestionsDetailActivity.start(this, 13, shareBean.getMessageId(), "");

                } else if (shareBean.getObjectType().equals("4")) {
                    //个人详情
                    PersonalHomeActivity.start(this, 9, shareBean.getUserId());

                } else if (shareBean.getObjectType().equals("5")) {
                    //广场界面
                    mCurPage = 2;
                    serCurPage(2);

                } else if (shareBean.getObjectType().equals("6")) {
                    //我的界面对方详情
                    SPUtil.putString("webShareObjectId", shareBean.getObjectId());
                    mCurPage = 3;
                    serCurPage(3);

                } else if (shareBean.getObjectType().equals("7")) {
                    //模拟考详情
                    MockExamDetailActivity.start(this, shareBean.getExamEventId(), shareBean.getProjectId());

                }else if (shareBean.getObjectType().equals("8")) {
                    //插片页面
                    CoursePalyActivity.start(this, shareBean.getOpenCtnId());

                }
            }
            SPUtil.putString("webShareOpen", "");
        } else {

            getWebShare();

        }

    }


    /**
     * Copies the encrypted app files from assets directory to /encrypt of
     * memory card
     */
    private void copyAssets() {
        // Copies the "encrypt" asset folder into an "encrypt" folder under FileUtils.getDir. Once
        // the copy reports success, PrivateService starts with encryptedApp.dat from that folder;
        // a failure only writes a log line. The download list and database set up below do not
        // wait for the copy.
        String externalStorageDir = FileUtils.getDir(this);
        final String targetLocalPath = externalStorageDir + "encrypt" + File.separator;
        commenUtils = Common.getInstance(this).copyAssetsToSD("encrypt", targetLocalPath);
        commenUtils.setFileOperateCallback(new Common.FileOperateCallback() {

            @Override
            public void onSuccess() {
                // The service reads the copied file, so it is started only from the success
                // callback.
                PrivateService.initService(BaseAPP.getInstance(), targetLocalPath + "encryptedApp.dat");
            }

            @Override
            public void onFailed(String error) {
                LogHelper.d("encrypt copy error : " + error);
            }
        });


        // Replaces the shared download media list with an empty one each time this activity is
        // created.
        Global.mDownloadMediaLists = new ArrayList<>();
        DatabaseManager.getInstance().createDataBase(this);

    }


    /**
     * Region prompt shown from onCreate; it closes any earlier prompt first. Confirm passes the
     * choices to updaterRgProvinceCityName, which closes the dialog only after the server accepts
     * them. Cancel closes it with nothing saved, so onCreate asks again on the next creation.
     */
    private void showConfirmDialog() {


        if (mNoteAddressDialog != null && mNoteAddressDialog.isShowing()) {
            mNoteAddressDialog.dismiss();
        }

        mNoteAddressDialog = new NoteAddressDialog(this)
                .setConfirmListener("确定", new NoteAddressDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(NoteAddressDialog dialog, String regProvinceId, String regProvinceName, String regCityId, String regCityName, String seletSex, List<projectVoBean> mList) {

                        updaterRgProvinceCityName(dialog, regProvinceId, regProvinceName, regCityId, regCityName, seletSex, mList);

                    }
                })
                .setCancelListener("取消", new NoteAddressDialog.OnCancelListener() {
                    @Override
                    public void onCancel(NoteAddressDialog dialog) {
                        dialog.dismiss();
                    }
                }).showDialog();
    }

    /**
     * Fallback live check used when no live room was listed. Status "1" starts the me tab
     * animation, any other non-empty status stops it, and a missing status leaves the tab as it
     * is.
     */
    public void isShowAnimation() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi.class).getLiveStreamingStatus(), new BaseObserver<Response<BaseBean<SucNoteBean>>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<BaseBean<SucNoteBean>> response) {

                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseBean<SucNoteBean> mData = response.body();
                        if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg())) {
                            if (mData.getData() != null && !TextUtils.isEmpty(mData.getData().getStatus())) {


                                if (mData.getData().getStatus().equals("1")) {
                                    //直播
                                    setAnimation(true);
                                } else {
                                    //回放
                                    setAnimation(false);

                                }
                            }
                        }
                    } else {
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });

    }


    /**
     * 获取正在直播中的直播间
     */
    public void getLiveDoingAllXcx() {
        // Lists live rooms for the stored course account, with an empty first argument. A
        // non-empty list starts the animation directly, an empty list falls back to
        // isShowAnimation, and null data changes nothing. It runs from onResume and on each me tab
        // selection.
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi.class).getLiveDoingAllXcx("", SPUtil.getCourseAccoutId()), new BaseObserver<Response<BaseBean<ArrayList<CourseLiveBean>>>>(this, false) {

            @Override
            protected void onHandleSuccess(Response<BaseBean<ArrayList<CourseLiveBean>>> response) {

                try {
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        BaseBean<ArrayList<CourseLiveBean>> mData = response.body();
                        if (null != mData && StatusCodeUtil.checkCode(mData.getCode(), mData.getMsg())) {
                            if (mData.getData() != null) {


                                if (!CollectionUtils.isNullOrEmpty(mData.getData())) {
                                    //直播
                                    setAnimation(true);

                                } else {
                                    //回放
                                    isShowAnimation();
                                }


                            }
                        }
                    } else {
                        String body = new String(response.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), body));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }

            }


            @Override
            protected void onHandleError(Throwable t) {
                super.onHandleError(t);
                StatusCodeUtil.handleErrorException(t);
            }
        });
    }



    /**
     * True swaps the me icon for its animation. Only on the first true in this activity does it
     * also show the popup and play its animation. False restores the static icon; the popup does
     * not appear again until the activity is recreated.
     */
    public void setAnimation(boolean isAnimation) {
        if (isAnimation) {
            mItemMe.setAnimation(true);
            mItemMe.setImageVisible(false);
            LogHelper.d("setAnimation1111" + isFirst);

            if (isFirst) {
                LogHelper.d("setAnimation22222");
                isFirst = false;
                mImgLivePop.setVisibility(View.VISIBLE);
                startShakeAndCornerAnimation();

            }


        } else {
            LogHelper.d("setAnimation3333");
            mItemMe.setAnimation(false);
            mItemMe.setImageVisible(true);

        }

    }

    //抖动动画
    private void startShakeAndCornerAnimation() {

        // 抖动动画 (Y轴方向)
        ObjectAnimator shakeYAnimation = ObjectAnimator.ofFloat(mImgLivePop, "translationY",
                0, -20, 20, -20, 20, -20, 0);
        // A repeat count of 2 plays the shake three times, so this stage lasts 3000 ms. The values
        // are pixel offsets from the view's resting position.
        shakeYAnimation.setDuration(1000); // 抖动时长
        shakeYAnimation.setRepeatCount(2); // 重复次数

        // 缩放到 50%
        ObjectAnimator scaleRightAnimationX = ObjectAnimator.ofFloat(mImgLivePop, "scaleX",
                1f, 0.5f);
        ObjectAnimator scaleRightAnimationY = ObjectAnimator.ofFloat(mImgLivePop, "scaleY",
                1f, 0.5f);

        ObjectAnimator translateXAnimation = ObjectAnimator.ofFloat(mImgLivePop, "translationX",
                0, 0);
        //  往下滑

        ObjectAnimator translateYAnimation = ObjectAnimator.ofFloat(mImgLivePop, "translationY",
                0, 100);

        // 组合：缩放 + 下滑 (同时执行)
        AnimatorSet scaleAndTranslateSize = new AnimatorSet();
        // Scaling to half size and sliding 100 px down run together for 3000 ms after the shake,
        // so the whole sequence takes about 6000 ms.
        scaleAndTranslateSize.playTogether(scaleRightAnimationX, scaleRightAnimationY, translateYAnimation);
        // 动画时长
        scaleAndTranslateSize.setDuration(3000);

        // 组合：抖动完成后 → 开始组合动画（缩放+下移）
        AnimatorSet set = new AnimatorSet();
        // playSequentially starts the shrink only after the repeated shake has ended.
        set.playSequentially(shakeYAnimation, scaleAndTranslateSize);

        // 监听动画结束，隐藏ImageView
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is hidden once both stages finish. Its scale and offset are not reset,
                // because isFirst keeps it from being shown again in this activity.
                mImgLivePop.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


        set.start();
    }


    /**
     * 广场的置顶
     */

    public void setTop(boolean isTop) {
        // Stores the state and repaints the square item at once, so callers can toggle the label
        // while the square tab is visible.
        this.isTop = isTop;
        setTopInfo();
    }

    /**
     * The label text also serves as state for onClick, which compares it with "回顶部" to choose
     * between scrolling to top and selecting the tab again. Changing this text requires changing
     * that check too.
     */
    public void setTopInfo() {
        if (SPUtil.getString("themeCode").equals("1")) {
            if (isTop) {
                mItemMsg.setText("回顶部");
                mItemMsg.setImageResource(R.mipmap.tab_question_top_year);
            } else {
                mItemMsg.setText("广场");
                mItemMsg.setImageResource(R.mipmap.tab_latab_p_year);
            }


        } else {
            if (isTop) {
                mItemMsg.setText("回顶部");
                mItemMsg.setImageResource(R.mipmap.tab_question_top);
            } else {
                mItemMsg.setText("广场");
                mItemMsg.setImageResource(R.mipmap.tab_latab_p);
            }

        }

    }
}
