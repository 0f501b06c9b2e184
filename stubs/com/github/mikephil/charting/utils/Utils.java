// Stand-in for MPAndroidChart's Utils: only formatNumber, which the app's marker uses.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class Utils {

    private Utils() {
    }

    /**
     * Formats a number with exactly digitCount decimals (rounded half up; a negative count is
     * taken as 0), grouping thousands with ',' when separateThousands is set. '.' is the decimal
     * point. For example (1234.5f, 0, true) gives "1,235" and (1234.5f, 2, false) gives "1234.50".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        StringBuilder pattern = new StringBuilder(separateThousands ? "#,##0" : "0");
        if (digitCount > 0) {
            pattern.append('.');
            for (int i = 0; i < digitCount; i++) {
                pattern.append('0');
            }
        }
        DecimalFormat format = new DecimalFormat(pattern.toString(),
                DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        if (Float.isNaN(number) || Float.isInfinite(number)) {
            return format.format(number);
        }
        // Rounds the float's shortest decimal form, so 2.675f rounds as 2.675 and not as
        // 2.67499995, and a value that rounds to zero prints without a minus sign.
        BigDecimal rounded = new BigDecimal(Float.toString(number))
                .setScale(Math.max(0, digitCount), RoundingMode.HALF_UP);
        return format.format(rounded);
    }
}
