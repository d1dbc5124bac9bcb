package com.peltemex.callrecorder.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

/**
 * A fragment with a presenter and a data-bound layout: its arguments go to restoreState, then the
 * presenter is created, the layout inflated and handed to setupViews.
 */
public abstract class BaseFragment<P extends BasePresenter<?>, B extends ViewDataBinding> extends Fragment {

    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) restoreState(getArguments());
        presenter = createPresenter();
        B binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        setupViews(binding);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewsReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public void restoreState(Bundle savedState) {
    }

    public abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void setupViews(B dataBinding);

    protected abstract void onViewsReady();

    public P getPresenter() {
        return presenter;
    }

    public AppCompatActivity getHostActivity() {
        return (AppCompatActivity) getActivity();
    }
}
