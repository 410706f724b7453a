/*
 * Collects one long field from every row into a set, dropping duplicates and keeping no order.
 */
package kd.macc.cad.common.helper;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public class DynamicObjectHelper {
    public static Set<Long> getIdSet(DynamicObjectCollection rows, String field) {
        return rows.stream().map(row -> row.getLong(field)).collect(Collectors.toSet());
    }
}
