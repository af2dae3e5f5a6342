package com.brareria.ppy.ui.base;

/**
 * Base of screens that send a form request; the hooks, request callbacks, clicks and helpers are
 * those of {@link BaseActivity}.
 */
public abstract class BaseRequestActivity extends BaseActivity {
}
