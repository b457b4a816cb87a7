/*
 * A base fragment for screens. It inflates the layout id from getContentViewId and binds views
 * with ButterKnife. Once the view exists it runs the init hooks in a fixed order. Child fragments
 * in getChildFragmentManager are added, replaced, hidden and shown through helper methods, and
 * currentChildFragment tracks which child is visible. A CompositeDisposable collects RxJava
 * subscriptions and is disposed when the fragment is destroyed.
 */
package com.app.dfjy.std.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.app.dfjy.std.R;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public abstract class BaseFragment extends Fragment {
	/**
	 * Holds the binding made in onViewCreated; onDestroyView unbinds it, so it must not be null by
	 * then.
	 */
	private Unbinder bind;
	/**
	 * fragment根布局
	 */
	protected View mRootView;

	/**
	 * Set in onAttach; replaceChildWithStack uses its class name as the back stack entry name.
	 */
	public Context context;

	protected FragmentManager fragmentManager;
	/**
	 * The child that showChildFragment treats as visible; only the add methods and
	 * showChildFragment update it, and the replace methods leave it unchanged.
	 */
	protected Fragment currentChildFragment;

	//首次订阅标识，默认为true，onPause后置为false
	public boolean isFirstSubscribe = true;

	/**
	 * 用来存放RXJava
	 */
	public CompositeDisposable mCompositeDisposable = new CompositeDisposable();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * @return fragment布局资源ID
	 */
	protected abstract int getContentViewId();


	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		mRootView = inflater.inflate(getContentViewId(), container, false);
		ButterKnife.bind(this, mRootView);
		findViews(mRootView);
		return mRootView;
	}

	/**
	 * 视图创建后调用，绑定控件并执行初始化
	 *
	 * @param view
	 * @param savedInstanceState
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bind = ButterKnife.bind(this, mRootView);
		// Stored before init() so subclass hooks can already use the child manager.
		fragmentManager = getChildFragmentManager();
		init();
	}

	/**
	 * View销毁时调用
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		bind.unbind();
	}

	/**
	 * 获取传入参数
	 */
	protected void initBundleData() {
	}

	/**
	 * 初始化视图
	 */
	protected void initView() {
	}

	/**
	 * UI事件监听器
	 */
	protected void initListener() {
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
	}

	public void setRichText() {
	}

	/**
	 * 查找根布局中的控件
	 */
	protected void findViews(View rootView) {
	}

	/**
	 * 显示加载
	 */
	protected void showLoading() {
	}

	/**
	 * 隐藏加载
	 */
	protected void hideLoading() {
	}


	/**
	 * Container used by showChildFragment when it adds a child; subclasses whose layout uses
	 * another id must override this.
	 */
	protected int getFragmentContainerId() {
		return R.id.fl_content;
	}


	public void refreshFontSize(int font_size) {
	}

	public void refreshLightMode(int light_mode) {
	}

	/**
	 * Bundle arguments are read first so view setup can use them, listeners are attached after
	 * views exist, and data loading comes last.
	 */
	protected void init() {
		initBundleData();
		initView();
		initListener();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Nothing here sets it back to true, so it stays false after the first pause for the rest
		// of this instance.
		isFirstSubscribe = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Disposed in onDestroy rather than onDestroyView, so subscriptions survive a view being
		// recreated; once disposed, RxJava disposes anything added later at once.
		mCompositeDisposable.dispose();
	}



	/**
	 * Hides every child currently in the child manager; commit only schedules the transaction, so
	 * the hides are not yet applied when this returns.
	 */
	protected void hideAllFragment(){
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			transaction.hide(fragment);
		}
		transaction.commit();
	}
	protected void addChildFragment(int containerId, Fragment fragment) {
		FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
		mFragmentTransaction.add(containerId, fragment);
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		mFragmentTransaction.commitAllowingStateLoss();
		// Runs the add immediately, so the child is attached before it is recorded as current.
		getChildFragmentManager().executePendingTransactions();
		currentChildFragment = fragment;
	}

	protected void addChildFragmentByTag(int containerId, Fragment fragment,String tag) {
		FragmentTransaction mFragmentTransaction = getChildFragmentManager().beginTransaction();
		mFragmentTransaction.add(containerId, fragment,tag);
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		mFragmentTransaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
		currentChildFragment = fragment;
	}
	/**
	 * 替换fragment，并加入回退栈中
	 *
	 * @param containerId
	 * @param fragment
	 */
	protected void replaceChildWithStack(int containerId, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(containerId, fragment);
		// All entries pushed from one host share the host context's class name, so a pop by that
		// name cannot tell them apart.
		fragmentTransaction.addToBackStack(context.getClass().getName());
		fragmentTransaction.commit();
	}

	/**
	 * 替换fragment
	 *
	 * @param containerId
	 * @param fragment
	 */
	protected void replaceChildFragment(int containerId, Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(containerId, fragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commitAllowingStateLoss();
	}

	protected void showChildFragment(Fragment fragment) {
		FragmentTransaction transaction = getChildFragmentManager()
				.beginTransaction();

		// Showing the child already marked current does nothing.
		if (currentChildFragment == fragment) {
			return;
		}

		// The first child shown is added through addChildFragment, which also sets it as current.
		if (currentChildFragment == null) {
			addChildFragment(getFragmentContainerId(), fragment);
			return;
		}

		// Example: with A current, showing B that was added before hides A and shows B, while a
		// new B hides A and is added to getFragmentContainerId.
		if (fragment.isAdded()) {
			transaction.hide(currentChildFragment).show(fragment).commitAllowingStateLoss();
		} else {
			transaction.hide(currentChildFragment).add(getFragmentContainerId(), fragment)
					.commitAllowingStateLoss();
		}
		// Applies the hide and show right away before B becomes current, so a later call sees a
		// consistent state.
		getChildFragmentManager().executePendingTransactions();
		currentChildFragment = fragment;
	}




}
