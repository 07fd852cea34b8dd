// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns a bar's value into the text the
// chart draws for it.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {

    String getFormattedValue(float value);
}
