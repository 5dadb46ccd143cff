/*
 * Formats money amounts as plain decimal text.
 */
package app.util;

import java.math.BigDecimal;

public class MoneyUtil {

    /** The amount with the given number of decimals, rounded half up: format(2, 12.5) gives "12.50". */
    public static String format(int scale, double amount) {
        // Going through Double.toString keeps 2.675 as 2.675, so it rounds to 2.68 rather than
        // down.
        return new BigDecimal(Double.toString(amount)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
