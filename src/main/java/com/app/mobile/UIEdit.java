/*
 * Holds a single static view reference shared across the app.
 */
package com.app.mobile;

import android.view.View;

public abstract class UIEdit {
    public static View focusedEdit;
}
