package com.brareria.ppy.ui.base;

/**
 * Base of the request-driven screens; the hooks, request callbacks, clicks and helpers are those
 * of {@link BaseActivity}.
 */
public abstract class BaseActivity2 extends BaseActivity {
}
