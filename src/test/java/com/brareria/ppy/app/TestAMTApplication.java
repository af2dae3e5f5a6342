package com.brareria.ppy.app;

import com.brareria.ppy.util.PreferenceUtil;

import java.lang.reflect.Field;

/**
 * The Application as Robolectric starts it for each test (it takes the class of this name): a
 * fresh install, so the preference store is opened anew for this Application before its onCreate
 * writes to it, not kept from an earlier test's.
 */
public class TestAMTApplication extends AMTApplication {

    @Override
    public void onCreate() {
        try {
            // The name must match PreferenceUtil's static field; if it differs, every test fails
            // with this AssertionError.
            Field instance = PreferenceUtil.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // A static field takes null as the target object.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The reset has to come before super.onCreate, which writes to the store.
        super.onCreate();
    }
}
