package com.lorradex.callfromsanta.utils;

import java.util.List;

/**
 * Steps through the delays in their order; at either end it stays where it is.
 */
public class DelayedCallTimeUtil {

    private final List<ValueAndImage> values;
    private int index;

    public DelayedCallTimeUtil(List<ValueAndImage> values) {
        this.values = values;
    }

    public ValueAndImage current() {
        return values.get(index);
    }

    public ValueAndImage next() {
        if (index < values.size() - 1) index++;
        return current();
    }

    public ValueAndImage prev() {
        if (index > 0) index--;
        return current();
    }
}
