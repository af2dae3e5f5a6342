/*
 * Shows the discover tab as a titled page with the fragment_empty layout. initView only sets the
 * title text "发现" and clears the bar's left drawables, and every data, loading and click callback
 * has an empty body, so no request is made and no input is handled.
 */
package com.brareria.ppy.ui.appointment;

import android.os.Bundle;
import android.view.View;

import com.brareria.ppy.R;
import com.brareria.ppy.ui.base.BaseFragment;
import com.brareria.ppy.ui.widget.PublicTitle;

public class DiscoverFragment extends BaseFragment {

    PublicTitle titleBar;

    @Override
    protected void initView(View parentView, final Bundle savedInstanceState) {
        titleBar = parentView.findViewById(R.id.public_title_fl);
        titleBar.setTitleTv("发现");
        // Passing 0 for both drawables leaves the title bar with no left icon.
        titleBar.setLeftDrawables(0,0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onItemClick(View view, Object data) {

    }

    @Override
    public void showLoading(String type) {

    }

    @Override
    public void hideLoading(String type) {

    }

    @Override
    public void onError(String type, String errorCode, String errorMessage) {

    }

    @Override
    public void onSuccess(String type, Object result) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_empty;
    }
}
