// Platform stand-in.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {
    private final List<Predicate<DynamicObject>> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(row -> test(row, property, cp, value));
        return this;
    }

    public boolean test(DynamicObject row) {
        return conditions.stream().allMatch(condition -> condition.test(row));
    }

    // "entry.field": any entry row matches; a reference compares by id
    private static boolean test(DynamicObject row, String property, String cp, Object value) {
        int dot = property.indexOf('.');
        if (dot > 0) {
            return row.getDynamicObjectCollection(property.substring(0, dot)).stream()
                    .anyMatch(entry -> test(entry, property.substring(dot + 1), cp, value));
        }
        Object stored = row.get(property);
        if (stored instanceof DynamicObject) {
            stored = ((DynamicObject) stored).getPkValue();
        }
        return "in".equals(cp) ? ((Collection<?>) value).contains(stored) : Objects.equals(stored, value);
    }
}
