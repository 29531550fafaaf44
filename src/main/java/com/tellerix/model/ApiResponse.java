package com.tellerix.model;

/**
 * Envelope of every server answer. ApiCallback acts on init first and ignores initPostponed when
 * init is set.
 */
public class ApiResponse<T> {
    public T response;
    /** The SDK is to fetch its config again now. */
    public boolean init;
    /** The SDK is to fetch its config again after the next ad opens. */
    public boolean initPostponed;
}
