package com.brareria.ppy.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.util.ToastUtils;

/**
 * Base of the fragments. onCreateView inflates getLayoutId() and calls the view hooks (initView,
 * initViews); onViewCreated calls the listener hooks (initListener, initListeners), then
 * initData(), and lazyLoad() once the fragment is first visible. Subclasses name these hooks
 * differently, so each is declared here as a no-op and all are called in that order.
 * <p>
 * Request callbacks (LoadingView) and clicks (ViewCallback) are passed on to the aliases the
 * subclasses override.
 */
public abstract class BaseFragment extends Fragment implements LoadingView, ViewCallback {

    private boolean viewCreated;
    private boolean lazyLoaded;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView, savedInstanceState);
        initViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
        initListeners();
        initData();
        // Set only after initData, so lazyLoad never runs before initData.
        viewCreated = true;
        // The hint may already be true, as it is outside a pager, so the first load can start
        // here.
        checkLazyLoad();
    }

    @Override
    public void onDestroyView() {
        // Hint changes while the view is gone do not trigger a load. lazyLoaded is never reset, so
        // a recreated view gets no second lazyLoad.
        viewCreated = false;
        super.onDestroyView();
    }

    /**
     * A ViewPager adapter sets the hint of the page it shows; outside a pager the hint stays true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can set the hint before onCreateView. The viewCreated check defers the load
        // until onViewCreated.
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (viewCreated && !lazyLoaded && getUserVisibleHint()) {
            // The flag is set before the call, so a hint change made inside lazyLoad cannot start
            // it again.
            lazyLoaded = true;
            lazyLoad();
        }
    }

    protected abstract int getLayoutId();

    // ---- set-up hooks, in call order ----

    protected void initView(View rootView, Bundle savedInstanceState) {
    }

    protected void initViews(View rootView, Bundle savedInstanceState) {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /** Runs once, the first time the fragment is visible with its view created. */
    protected void lazyLoad() {
    }

    // ---- request callbacks: LoadingView's own aliases plus the ones used by the fragments ----

    @Override
    public void hideLoading(String tag) {
        LoadingView.super.hideLoading(tag);
        onRequestEnd(tag);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        LoadingView.super.onSuccess(tag, data);
        onLoadSuccess(tag, data);
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        LoadingView.super.onFailure(tag, code, message);
        // Unlike BaseActivity, only onLoadFailed is called here. The other failure aliases do not
        // exist on fragments.
        onLoadFailed(tag, code, message);
    }

    public void onRequestEnd(String tag) {
    }

    public void onLoadSuccess(String tag, Object data) {
    }

    public void onLoadFailed(String tag, String code, String message) {
    }

    // ---- clicks: onClick and onViewClick go on to onItemClick(View, Object) ----

    @Override
    public void onClick(View view, Object data) {
        // Both click entry points end in onItemClick. Overriding onClick or onViewClick cuts off
        // the ones after it.
        onViewClick(view, data);
    }

    @Override
    public void onViewClick(View view, Object data) {
        onItemClick(view, data);
    }

    public void onItemClick(View view, Object data) {
    }

    // ---- helpers ----

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
