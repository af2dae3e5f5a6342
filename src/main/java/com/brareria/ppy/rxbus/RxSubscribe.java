package com.brareria.ppy.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-argument method of a registered object as the receiver of the events posted with
 * {@link #code()}. The method is called only when the posted value fits its parameter type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    /**
     * Compared with the code given to RxBus.post; several methods and objects may share one code.
     */
    int code();

    /**
     * The only choice is MAIN, the scheduler given to RxBus.config.
     */
    EventThread observeOnThread() default EventThread.MAIN;
}
