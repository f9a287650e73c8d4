/*
 * Maps progress linearly to a fully saturated hue, from red (0) at minValue to green (120) at
 * maxValue, the reverse of GreenToRedFormatter.
 */
package com.belroto.core.valuebarlib.colors;

import android.graphics.Color;

public class RedToGreenFormatter implements BarColorFormatter{

  @Override
  public int getColor(float progressValue, float maxValue, float minValue) {
    float delta = (maxValue - minValue - (progressValue - minValue)) * 120 / (maxValue - minValue);
    float hsv[] = {120-delta, 1.0f, 1.0f};
    return Color.HSVToColor(hsv);
  }

}
