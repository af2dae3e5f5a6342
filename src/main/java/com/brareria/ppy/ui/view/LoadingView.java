package com.brareria.ppy.ui.view;

/**
 * Receives the course of a request by its tag: start, end, success and failure.
 * <p>
 * Implementers name these hooks differently (onRequestStart, onPayStart, onDataLoaded ...). Each
 * of the four core methods passes its event on to all of its aliases, which do nothing unless
 * overridden, so an implementer overrides either the core method or one alias per event.
 */
public interface LoadingView {

    /**
     * Every alias runs on each call, in the order listed. An implementer overriding two aliases of
     * one event receives that event twice.
     */
    default void showLoading(String tag) {
        onRequestStart(tag);
        onLoadStart(tag);
        onPayStart(tag);
        onPublishStart(tag);
        onMessage(tag);
    }

    default void hideLoading(String tag) {
        onRequestFinish(tag);
        onLoadEnd(tag);
        // onPayCancel is the end alias, so it also runs when a payment request ends normally.
        onPayCancel(tag);
        onPublishEnd(tag);
        onMessageEnd(tag);
    }

    default void onSuccess(String tag, Object data) {
        onRequestSuccess(tag, data);
        onDataLoaded(tag, data);
        onPaySuccess(tag, data);
        onPublishSuccess(tag, data);
        onMessageWithData(tag, data);
    }

    /**
     * Failure has five aliases and none for publishing. Each alias runs once per failure.
     */
    default void onFailure(String tag, String code, String message) {
        onRequestError(tag, code, message);
        onRequestFailed(tag, code, message);
        onPayFailed(tag, code, message);
        onMessageError(tag, code, message);
        onError(tag, code, message);
    }

    // start aliases
    default void onRequestStart(String tag) {
    }

    default void onLoadStart(String tag) {
    }

    default void onPayStart(String tag) {
    }

    default void onPublishStart(String tag) {
    }

    default void onMessage(String tag) {
    }

    // end aliases
    default void onRequestFinish(String tag) {
    }

    default void onLoadEnd(String tag) {
    }

    default void onPayCancel(String tag) {
    }

    default void onPublishEnd(String tag) {
    }

    default void onMessageEnd(String tag) {
    }

    // success aliases
    default void onRequestSuccess(String tag, Object data) {
    }

    default void onDataLoaded(String tag, Object data) {
    }

    default void onPaySuccess(String tag, Object data) {
    }

    default void onPublishSuccess(String tag, Object data) {
    }

    default void onMessageWithData(String tag, Object data) {
    }
    // failure aliases
    default void onRequestError(String tag, String code, String message) {
    }

    default void onRequestFailed(String tag, String code, String message) {
    }

    default void onPayFailed(String tag, String code, String message) {
    }

    default void onMessageError(String tag, String code, String message) {
    }

    default void onError(String tag, String code, String message) {
    }}
