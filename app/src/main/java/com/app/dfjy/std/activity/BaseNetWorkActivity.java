package com.app.dfjy.std.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.app.dfjy.std.dialog.DialogLoading;
import com.app.dfjy.std.event.PayEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the app's screens: the context, the subscriptions that end with the screen, fragment
 * adding, a loading dialog and the payment hook. Each screen is registered on the EventBus while it
 * lives, so its own {@code @Subscribe} methods and the payment result reach it.
 */
public class BaseNetWorkActivity extends AppCompatActivity {
    public Context context;

    /** Subscriptions disposed when the screen is destroyed. */
    public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private DialogLoading mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /** The payment helpers' result: a payment gone through, or the request to show the course group. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(PayEvent event) {
        if (event.type == PayEvent.PAY_SUCCESS) {
            onPaySuccess();
        } else if (event.type == PayEvent.SHOW_GROUP) {
            showCourseGroup();
        }
    }

    protected void addFragment(int containerId, Fragment fragment) {
        addFragment(containerId, fragment, null);
    }

    protected void addFragment(int containerId, Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(containerId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /** Shows fragment in containerId in place of what is there; back returns to the previous one. */
    protected void replaceFragmentWithStack(FragmentActivity activity, int containerId, Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /** Shows or hides the screen's loading dialog. */
    public void showLoadingDialog(boolean show) {
        if (show) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogLoading(this);
                mLoadingDialog.setOnDismissListener(dialog -> onDialogDismiss());
            }
            if (!mLoadingDialog.isShowing() && !isFinishing()) {
                mLoadingDialog.show();
            }
        } else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /** Called when the screen's loading dialog has been dismissed. */
    public void onDialogDismiss() {
    }

    /** Called by the payment helpers when a payment of this screen has gone through. */
    public void onPaySuccess() {
    }

    /** Asks the screen to show the course group; MainActivity shows its square tab. */
    public void showCourseGroup() {
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        showLoadingDialog(false);
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
