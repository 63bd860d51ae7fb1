/*
 * Holds a view's current and previous bounds from one layout pass, and tells whether a later pass
 * reported the very same eight values.
 */
package com.callalin.datasdk.feature.inputevent;

/**
 * Bounds of a laid-out view and its previous bounds; a size alone is kept as right x bottom.
 */
public class NPALayoutConfiguration {
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int oldLeft;
    private int oldTop;
    private int oldRight;
    private int oldBottom;

    /**
     * Width goes into right and height into bottom, and every other value is zero; e.g. (1080,
     * 1920) prints as (0, 0, 1080, 1920), old (0, 0, 0, 0).
     */
    public NPALayoutConfiguration(int width, int height) {
        this(0, 0, width, height, 0, 0, 0, 0);
    }

    public NPALayoutConfiguration(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.oldLeft = oldLeft;
        this.oldTop = oldTop;
        this.oldRight = oldRight;
        this.oldBottom = oldBottom;
    }

    /**
     * Matches only when all eight numbers are equal in this order, so the same size at a new
     * position does not match.
     */
    public boolean compareToValues(int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        return this.left == left && this.top == top && this.right == right && this.bottom == bottom
                && this.oldLeft == oldLeft && this.oldTop == oldTop && this.oldRight == oldRight && this.oldBottom == oldBottom;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    @Override
    public String toString() {
        return "(" + left + ", " + top + ", " + right + ", " + bottom + "), old (" + oldLeft + ", " + oldTop + ", " + oldRight + ", " + oldBottom + ")";
    }
}
