/*
 * Holds one shared, synchronized, untyped Vector as a static cache.
 */
package com.app.mobile;

import java.util.Vector;

public abstract class GraphicsImpl {
    public static final Vector cache = new Vector();
}
