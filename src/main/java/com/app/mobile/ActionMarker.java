/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.app.mobile;

public interface ActionMarker {
}
