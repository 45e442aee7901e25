package com.app.mobile;

import java.util.function.Consumer;

/**
 * A pending permission request: the request code it was asked under, the core's request id, and
 * the callback waiting for the answer, if any.
 */
public interface PermissionRequestInfo {
    Consumer getCallback();

    int getCode();

    long getId();
}
