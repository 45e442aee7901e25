/*
 * An empty final class with no fields or methods.
 */
package com.e1c.mobile.anim;

public final class AnimationSet {
}
