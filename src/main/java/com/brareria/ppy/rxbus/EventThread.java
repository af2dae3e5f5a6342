package com.brareria.ppy.rxbus;

/**
 * The thread an {@link RxSubscribe} method is called on.
 */
public enum EventThread {
    /** The scheduler given to {@link RxBus#config} as the main thread. */
    MAIN
}
