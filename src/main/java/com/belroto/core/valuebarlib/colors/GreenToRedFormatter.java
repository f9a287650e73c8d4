/*
 * Maps a progress value linearly to a fully saturated hue, from green (120) at minValue to red (0)
 * at maxValue.
 */
package com.belroto.core.valuebarlib.colors;

import android.graphics.Color;

public class GreenToRedFormatter implements BarColorFormatter{

  @Override
  public int getColor(float progressValue, float maxValue, float minValue) {

    float hue = ((maxValue - minValue - (progressValue - minValue)) * 120) / (maxValue - minValue);
    float hsv[] = {hue, 1.0f, 1.0f};
    return Color.HSVToColor(hsv);
  }

}
