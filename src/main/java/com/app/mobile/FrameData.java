/*
 * A mutable holder of a frame's id, width and height, all as shorts.
 */
package com.app.mobile;

public final class FrameData {
    public short id;
    public short width;
    public short height;
}
