/*
 * Writes one delete change record for each aca_matalloc found by the given ids, copying its id,
 * org, cost account and period. The bills are read back from aca_matalloc, so this must run before
 * they are removed; ids not found yield no record. All records are saved in one batch.
 */
package kd.macc.cad.common.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class CostChangeRecHelper {
    /**
     * 每张删除的分摊单记一条变更记录
     */
    public static void writeCostChangeRecForAllocDel(Set<Long> allocBillIds) {
        List<DynamicObject> recs = new ArrayList<>();
        for (DynamicObject allocBill : QueryServiceHelper.query("aca_matalloc", "id,org,costaccount,period", new QFilter[]{new QFilter("id", "in", allocBillIds)})) {
            DynamicObject rec = BusinessDataServiceHelper.newDynamicObject("cad_costchangerec");
            rec.set("billid", allocBill.getLong("id"));
            for (String field : new String[]{"org", "costaccount", "period"}) {
                // Reference or raw id both become a long, and a missing field becomes 0, as with
                // costaccount=0 for bill 60 in the unaudit test.
                rec.set(field, CostCenterAllocHelper.getLongValue(allocBill, field));
            }
            rec.set("changetype", "delete");
            recs.add(rec);
        }
        SaveServiceHelper.save(recs.toArray(new DynamicObject[0]));
    }
}
