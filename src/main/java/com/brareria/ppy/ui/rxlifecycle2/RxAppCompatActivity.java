package com.brareria.ppy.ui.rxlifecycle2;

/**
 * The project's lifecycle-aware activity; bindUntilEvent / bindToLifecycle come from the
 * rxlifecycle-components support activity it extends.
 */
public abstract class RxAppCompatActivity extends com.trello.rxlifecycle2.components.support.RxAppCompatActivity {
}
