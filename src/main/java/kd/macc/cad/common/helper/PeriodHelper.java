/*
 * Finds the cost account by id and returns its currentperiod reference, or null when no such
 * account exists; WipCostCheckHelper uses it when no period is given.
 */
package kd.macc.cad.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PeriodHelper {
    /**
     * 成本核算体系的当前期间
     */
    public static DynamicObject getCurrentPeriod(Long costAccountId) {
        DynamicObject costAccount = BusinessDataServiceHelper.loadSingle("cad_costaccount", "currentperiod", new QFilter[]{new QFilter("id", "=", costAccountId)});
        return costAccount == null ? null : costAccount.getDynamicObject("currentperiod");
    }
}
