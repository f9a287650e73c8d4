package com.belroto.core.valuebarlib.colors;

/**
 * Gives the bar colour for a value within [minValue, maxValue].
 */
public interface BarColorFormatter {
    int getColor(float progressValue, float maxValue, float minValue);
}
