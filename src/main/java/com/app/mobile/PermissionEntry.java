/*
 * Holds one pending permission request as PermissionRequestInfo: a code, an id and a callback,
 * fixed at construction. Each getter returns the stored value, whatever kind holds.
 */
package com.app.mobile;

import java.util.function.Consumer;

public final class PermissionEntry implements PermissionRequestInfo {
    public final int kind;
    public final int code;
    public final long id;
    public final Consumer callback;

    /**
     * The arguments come in the order code, id, callback, kind, unlike the fields.
     */
    public PermissionEntry(int code, long id, BooleanResultConsumer callback, int kind) {
        this.kind = kind;
        this.code = code;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final Consumer getCallback() {
        switch (this.kind) {
            case 0:
                return this.callback;
            default:
                return this.callback;
        }
    }

    @Override
    public final int getCode() {
        switch (this.kind) {
            case 0:
                return this.code;
            default:
                return this.code;
        }
    }

    @Override
    public final long getId() {
        switch (this.kind) {
            case 0:
                return this.id;
            default:
                return this.id;
        }
    }
}
