/*
 * Mutable request fields that the caller sets one by one; CheckAdmobTime keys its load counters on
 * the placement id. mode has no setter here, so it keeps its default of 0.
 */
package com.pelderix.ads;

/**
 * One ad request for a placement, at a size.
 */
public class AdRequest2 {
    private String placementId;
    private int width;
    private int height;
    private int mode;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        // Prints the placement id under the short name pid.
        return "{pid=" + placementId + ", width=" + width + ", height=" + height + ", mode=" + mode + "}";
    }
}
