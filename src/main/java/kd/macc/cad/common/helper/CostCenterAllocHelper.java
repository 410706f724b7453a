/*
 * Reads a field as a long id whether it holds a raw Long or a referenced record.
 */
package kd.macc.cad.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class CostCenterAllocHelper {
    /**
     * Long取其值，基础资料取id，其余为0
     */
    public static Long getLongValue(DynamicObject data, String field) {
        Object value = data.get(field);
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        // An Integer or String id also falls through to 0 here.
        return 0L;
    }
}
