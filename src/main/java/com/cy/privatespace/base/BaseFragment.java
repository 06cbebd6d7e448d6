/*
 * Fixes the creation order for tab fragments: onAttach stores the host, onCreateView inflates the
 * subclass layout and then calls initView before initData, so data setup can rely on views already
 * found.
 */
package com.cy.privatespace.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's tabs: inflates getLayoutId(), then calls initView and initData in
 * that order. mActivity and activity both hold the host activity from onAttach on.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected Activity activity;

    public abstract int getLayoutId();

    public abstract void initView(View view, Bundle savedInstanceState);

    public abstract void initData(Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails if the context is not an Activity.
        mActivity = (Activity) context;
        activity = mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; the fragment framework adds the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view, savedInstanceState);
        initData(savedInstanceState);
        return view;
    }

    /**
     * Lets the tab's root view take the status bar's room (fitsSystemWindows) or not.
     */
    public void setupRootView(View root, boolean fitsSystemWindows) {
        root.setFitsSystemWindows(fitsSystemWindows);
    }

    /**
     * Only applies the fitsSystemWindows choice through setupRootView.
     */
    public void initTitleBar(View root, boolean fitsSystemWindows) {
        setupRootView(root, fitsSystemWindows);
    }
}
