/*
 * Returns the element at an index of records, which must hold an Object array.
 */
package com.app.mobile;

public final class CameraTorchController {
    public Object records;

    public Object getEntry(int index) {
        return ((Object[]) records)[index];
    }
}
