package com.brareria.ppy.ui.base;

import com.brareria.ppy.R;
import com.brareria.ppy.callback.PermissionCallback;
import com.brareria.ppy.ui.dialog.BaseHintDialog;

/**
 * {@link BaseActivity} that also receives permission results: PermissionUtil reports each one to
 * its PermissionCallback as (requestCode, state), which this passes on to onPermissionResult; state 1
 * is granted, 2 denied, 3 denied for good.
 */
public abstract class BaseLoadingActivity extends BaseActivity implements PermissionCallback {

    private BaseHintDialog hintDialog;

    @Override
    public void onPermissionState(int requestCode, int state) {
        // The state is passed on unchanged: 1 granted, 2 denied, 3 denied for good.
        onPermissionResult(requestCode, state);
    }

    public void onPermissionResult(int requestCode, int state) {
    }

    /**
     * Shows the message with a button to the app settings: confirming posts "2" on RxBus code 11,
     * which the screen answers by opening the settings. One dialog at a time.
     */
    public void showHintDialog(int messageId) {
        // A second request is dropped while the first dialog is showing, even if its message
        // differs.
        if (isFinishing() || (hintDialog != null && hintDialog.isShowing())) {
            return;
        }
        // The code 11 and the result "2" must match what the subscribing screen filters on.
        hintDialog = new BaseHintDialog(this, 11, getString(messageId),
                getString(R.string.admin_setting), getString(R.string.dialog_cancel), false);
        hintDialog.setResult("2");
        hintDialog.show();
    }
}
