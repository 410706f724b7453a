// Platform stand-in.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

public class SaveServiceHelper {
    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            QueryServiceHelper.STORE.computeIfAbsent(dataEntity.entityName, k -> new DynamicObjectCollection()).add(dataEntity);
        }
    }
}
