package com.brareria.ppy.ui.base;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;

import com.brareria.ppy.app.AMTApplication;
import com.brareria.ppy.bean.UserInfo;
import com.brareria.ppy.callback.ViewCallback;
import com.brareria.ppy.rxbus.RxBus;
import com.brareria.ppy.ui.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.brareria.ppy.ui.view.LoadingView;
import com.brareria.ppy.ui.widget.PublicTitle;
import com.brareria.ppy.util.ActivityStack;
import com.brareria.ppy.util.ToastUtils;

/**
 * Base of every screen. onCreate sets getLayoutId() as content, then calls the view hooks
 * (init, initView, initViews, bindViews, initView()), the listener hooks (initListener,
 * initListeners, bindListeners, setListeners, bindClicks) and last initData(). Subclasses name
 * these hooks differently, so each is declared here as a no-op and all are called in that order.
 * <p>
 * The screen is kept in ActivityStack and registered with RxBus from onCreate to onDestroy.
 * Request callbacks (LoadingView) are passed on to the aliases the subclasses override; clicks
 * reach onViewClick or onClick(View, Object) through ViewCallback's own defaults.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements LoadingView, ViewCallback {

    /**
     * Holds at most one loading dialog. It is null whenever none is showing after hideLoading.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen joins ActivityStack before its content or hooks run. onDestroy removes it
        // again.
        ActivityStack.getInstance().addActivity(this);
        // Content is set before initTitleBar and the hooks, since both look up views by id.
        setContentView(getLayoutId());
        // Registered before any hook runs, so events posted from the hooks can already reach this
        // screen.
        RxBus.getDefault().register(this);
        // Runs before the hooks, so a subclass can still change the title bar in initView.
        initTitleBar();

        init(savedInstanceState);
        initView(savedInstanceState);
        initViews(savedInstanceState);
        bindViews(savedInstanceState);
        initView();

        initListener();
        initListeners();
        bindListeners();
        setListeners();
        bindClicks();

        initData();
    }

    @Override
    protected void onDestroy() {
        // Any loading dialog is dismissed while the window still exists, before unregistering and
        // leaving the stack.
        hideLoading();
        RxBus.getDefault().unregister(this);
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    // ---- status bar and title bar: 0 leaves them to the subclass ----

    /** Colour resource of the status bar. */
    protected int getStatusBarColor() {
        return 0;
    }

    /** Id of the PublicTitle in the layout; the base sets its title and makes its left view go back. */
    protected int getTitleLayoutId() {
        return 0;
    }

    protected int getTitleLayout() {
        return 0;
    }

    protected int getHeaderLayoutId() {
        return 0;
    }

    protected int getToolbarId() {
        return 0;
    }

    /** String resource of the title. */
    protected int getTitleResId() {
        return 0;
    }

    /** Menu resource inflated into the options menu. */
    protected int getMenuId() {
        return 0;
    }

    // Title modes: every subclass answers 0, the bar it draws itself; the base reads none of them.
    protected int getTitleMode() {
        return 0;
    }

    protected int getTitleBarMode() {
        return 0;
    }

    protected int getHeaderMode() {
        return 0;
    }

    protected int getTopBarStyle() {
        return 0;
    }

    private void initTitleBar() {
        int color = getStatusBarColor();
        // Window.setStatusBarColor exists only from API 21. The value is a colour resource id,
        // resolved through ContextCompat.
        if (color != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        }
        if (getTitleResId() != 0) {
            setTitle(getTitleResId());
        }
        int titleId = getTitleLayoutId();
        // The first non-zero id wins, in the order titleLayoutId, titleLayout, headerLayoutId,
        // toolbarId.
        if (titleId == 0) titleId = getTitleLayout();
        if (titleId == 0) titleId = getHeaderLayoutId();
        if (titleId == 0) titleId = getToolbarId();
        if (titleId == 0) {
            return;
        }
        View view = findViewById(titleId);
        // A missing view (null) or a view of another type fails this check. Only the window title
        // set above then applies.
        if (view instanceof PublicTitle) {
            PublicTitle titleBar = (PublicTitle) view;
            if (getTitleResId() != 0) {
                titleBar.setTitleTv(getString(getTitleResId()));
            }
            // The left icon closes the screen whatever the subclass sets later. It can override
            // this by setting its own listener afterwards.
            titleBar.getLeftIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no menu id, the decision goes to the superclass.
        if (getMenuId() != 0) {
            getMenuInflater().inflate(getMenuId(), menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    // ---- set-up hooks, called in this order by onCreate ----

    protected void init(Bundle savedInstanceState) {
    }

    protected void initView(Bundle savedInstanceState) {
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void bindViews(Bundle savedInstanceState) {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initListeners() {
    }

    protected void bindListeners() {
    }

    protected void setListeners() {
    }

    protected void bindClicks() {
    }

    protected void initData() {
    }

    // ---- request callbacks: LoadingView's own aliases plus the ones used by the screens ----

    @Override
    public void hideLoading(String tag) {
        // LoadingView's default runs first, then the aliases in this order.
        LoadingView.super.hideLoading(tag);
        onRequestEnd(tag);
        // This calls the tag alias, which does nothing here. It does not call the no-argument
        // dismissLoading, so the dialog stays up unless a subclass closes it.
        dismissLoading(tag);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        LoadingView.super.onSuccess(tag, data);
        onLoadSuccess(tag, data);
        // onLoginSuccess is called for every successful request, whatever the tag. Check the tag
        // before acting on it.
        onLoginSuccess(tag, data);
        onDataReceived(tag, data);
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        // Every failure reaches all seven aliases below. A subclass overriding more than one sees
        // the same failure more than once.
        LoadingView.super.onFailure(tag, code, message);
        onLoadError(tag, code, message);
        onLoadFail(tag, code, message);
        onLoadFailed(tag, code, message);
        // This is the three-argument hook, which does nothing. showError(String) is the one that
        // shows a toast.
        showError(tag, code, message);
        showErrorToast(tag, code, message);
        onSaveResult(tag, code, message);
        onError(tag);
    }

    public void onRequestEnd(String tag) {
    }

    public void dismissLoading(String tag) {
    }

    public void onLoadSuccess(String tag, Object data) {
    }

    public void onLoginSuccess(String tag, Object data) {
    }

    public void onDataReceived(String tag, Object data) {
    }

    public void onLoadError(String tag, String code, String message) {
    }

    public void onLoadFail(String tag, String code, String message) {
    }

    public void onLoadFailed(String tag, String code, String message) {
    }

    public void showError(String tag, String code, String message) {
    }

    public void showErrorToast(String tag, String code, String message) {
    }

    public void onSaveResult(String tag, String code, String message) {
    }

    public void onError(String tag) {
    }

    // ---- helpers ----

    /** The signed-in user, read from the database when not yet in memory. */
    public UserInfo getLoginUser() {
        return AMTApplication.getUserInfo();
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    public void showToast(int messageId) {
        ToastUtils.show(messageId);
    }

    public void showToastById(int messageId) {
        showToast(messageId);
    }

    public void showToastRes(int messageId) {
        showToast(messageId);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showError(String message) {
        showToast(message);
    }

    /**
     * Shows the loading dialog with the given text; while one is showing, further calls keep it.
     */
    public void showLoading(int messageId, boolean cancelable) {
        // No dialog is created for a finishing screen. While one is showing, later text and
        // cancelable arguments are ignored.
        if (isFinishing() || (loadingDialog != null && loadingDialog.isShowing())) {
            return;
        }
        loadingDialog = LoadingDialog.createLoadingDialog(this, messageId, cancelable);
        loadingDialog.show();
    }

    public void showLoadingDialog(int messageId, boolean cancelable) {
        showLoading(messageId, cancelable);
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even if the dialog was not showing, so the next showLoading always builds a new
        // dialog.
        loadingDialog = null;
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    /** Ends the loading state of a finished request. */
    public void finishRefresh(String tag) {
        // The tag is not used. Any finished request closes the single loading dialog.
        hideLoading();
    }
}
