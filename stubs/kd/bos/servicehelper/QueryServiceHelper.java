// Platform stand-in.
package kd.bos.servicehelper;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

// the in-memory store; field lists are ignored
public class QueryServiceHelper {
    public static final Map<String, DynamicObjectCollection> STORE = new TreeMap<>();

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        return STORE.getOrDefault(entityName, new DynamicObjectCollection()).stream().filter(row -> test(row, filters))
                .collect(Collectors.toCollection(DynamicObjectCollection::new));
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean test(DynamicObject row, QFilter[] filters) {
        return Arrays.stream(filters).allMatch(filter -> filter.test(row));
    }
}
