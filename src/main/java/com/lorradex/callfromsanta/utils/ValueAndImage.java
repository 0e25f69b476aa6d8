package com.lorradex.callfromsanta.utils;

/**
 * A call delay in seconds and the drawable that shows it.
 */
public class ValueAndImage {

    private final int value;
    private final int imageDrawable;

    public ValueAndImage(int value, int imageDrawable) {
        this.value = value;
        this.imageDrawable = imageDrawable;
    }

    public int getValue() {
        return value;
    }

    public int getImageDrawable() {
        return imageDrawable;
    }
}
