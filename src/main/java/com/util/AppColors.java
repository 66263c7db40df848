/*
 * A fixed palette of colour ints, each parsed once from a #rrggbb string when the class is first
 * loaded. Extending Color lets the initialisers call parseColor unqualified. Being abstract, the
 * class is used only through its static fields.
 */
package com.util;

import android.graphics.Color;

public abstract class AppColors extends Color {

    /**
     * parseColor gives a six-digit string full alpha, so every colour here is opaque; a malformed
     * string would throw while the class initialises.
     */
    public static final int colorCoral = parseColor("#e56041");
    public static final int colorWarmGray = parseColor("#e5e1e0");
    public static final int colorLightWarmGray = parseColor("#eeedeb");
    public static final int colorSilverGray = parseColor("#e0e0e0");
    
    public static final int colorGreen = parseColor("#6eb034");
    public static final int colorLightBlue = parseColor("#a1d4ff");
    public static final int colorLavender = parseColor("#ccbfde");
    public static final int colorLightGreen = parseColor("#c4e7af");
    public static final int colorLightCoral = parseColor("#ffb3a4");
    public static final int colorWhite = parseColor("#ffffff");
    public static final int colorSlate = parseColor("#515365");
    public static final int colorTomato = parseColor("#ff6b57");

    public static final int colorSilver = parseColor("#c0c0c0");
    public static final int colorLightGray = parseColor("#eeeeee");
    public static final int colorAmber = parseColor("#ffc602");
    /**
     * Built from the same string as colorTomato, so the two ints compare equal.
     */
    public static final int colorOrangeRed = parseColor("#ff6b57");
    public static final int colorOffWhite = parseColor("#f4f4f4");
    
    public static final int colorBrickRed = parseColor("#a63627");
    public static final int colorSkyBlue = parseColor("#56d1f4");
    public static final int colorCharcoal = parseColor("#363b47");
    public static final int colorPaleGray = parseColor("#d3d3d3");
    public static final int colorDarkSlate = parseColor("#494e59");
}
