// Stand-in for MPAndroidChart's PercentFormatter (com.github.mikephil.charting.formatter): writes a
// slice's share as a percentage with one decimal, e.g. "25.0 %".
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class PercentFormatter {
    public String getFormattedValue(float percent) {
        return String.format(Locale.US, "%.1f %%", percent);
    }
}
