// Platform stand-in.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DeleteServiceHelper {
    public static void delete(String entityName, QFilter[] filters) {
        QueryServiceHelper.STORE.getOrDefault(entityName, new DynamicObjectCollection()).removeIf(row -> QueryServiceHelper.test(row, filters));
    }
}
