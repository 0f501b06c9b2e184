// Stand-in for MPAndroidChart's Highlight: the highlighted value handed to a marker. The app only
// receives it as a parameter, so it carries nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
