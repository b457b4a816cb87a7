/*
 * A headless fragment marked retained in onCreate, so the object it holds survives configuration
 * changes. createContainer wraps a given view model in a new holder.
 */
package com.app.dfjy.std.viewmodel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class ViewModelHolder<VM> extends Fragment {

    private VM mViewModel;

    /**
     * Returns the raw ViewModelHolder type, so getViewmodel yields Object unless the caller casts.
     */
    public static <M> ViewModelHolder createContainer(M viewModel) {
        ViewModelHolder<M> holder = new ViewModelHolder<>();
        holder.setViewModel(viewModel);
        return holder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保留实例
        setRetainInstance(true);
    }

    public VM getViewmodel() {
        return mViewModel;
    }

    public void setViewModel(VM mViewModel) {
        this.mViewModel = mViewModel;
    }
}
