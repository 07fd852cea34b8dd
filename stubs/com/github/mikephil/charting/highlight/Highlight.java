// Stand-in for MPAndroidChart (com.github.mikephil.charting): handed to
// OnChartValueSelectedListener.onValueSelected with the selected entry; the fragments never read it,
// so it carries nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
