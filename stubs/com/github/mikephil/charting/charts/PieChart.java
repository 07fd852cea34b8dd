// Stand-in for MPAndroidChart (com.github.mikephil.charting): the fragments only declare a PieChart
// field and never create or use it (their pie is drawn with AChartEngine), so this is only the type
// that field names.
package com.github.mikephil.charting.charts;

public class PieChart {
}
