/*
 * Four static color ints for vibrant palettes; each starts at zero.
 */
package com.belroto.partnerleafgaming35.utils;

public class Theme {
    public static int
            VIBRANT_BACKGROUND, VIBRANT_TEXT, DARK_VIBRANT_BACKGROUND, DARK_VIBRANT_TEXT;
}
