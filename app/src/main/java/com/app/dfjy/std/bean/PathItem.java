/*
 * Pairs an android Path, created eagerly so it is never null, with a float point mX, mY.
 */
package com.app.dfjy.std.bean;

import android.graphics.Path;

public class PathItem {
    public Path mPath = new Path();
    public float mX, mY;
}
