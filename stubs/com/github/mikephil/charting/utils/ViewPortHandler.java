// Stand-in for MPAndroidChart's ViewPortHandler: the chart's drawing area handed to value
// formatters. The app only receives it as a parameter, and the stand-in charts draw no values, so
// it carries nothing.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
