/*
 * Treats null and zero as empty; for BigDecimal, signum makes 0.00 empty too.
 */
package kd.macc.cad.common.utils;

import java.math.BigDecimal;

public class CadEmptyUtils {
    public static boolean isEmpty(BigDecimal value) {
        return value == null || value.signum() == 0;
    }

    public static boolean isEmpty(Long value) {
        return value == null || value == 0L;
    }
}
