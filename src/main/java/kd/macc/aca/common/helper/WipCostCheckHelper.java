/*
 * Sums opening work-in-progress and current-period input per material, by quantity or by amount
 * when checkType is "amount". One filter on org, cost account, period and optionally cost center
 * is applied to both aca_wipbegin rows and aca_matalloc bills. addQty folds the opening rows, then
 * each bill's srcmergeentry rows, into one shared map, so a material found in both gets a single
 * summed value.
 */
package kd.macc.aca.common.helper;

import java.math.BigDecimal;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.cad.common.helper.CostCenterAllocHelper;
import kd.macc.cad.common.helper.PeriodHelper;
import kd.macc.cad.common.utils.CadEmptyUtils;

public class WipCostCheckHelper {
    /**
     * 期初及本期投入；期间为空取当前期间，成本中心为0不限
     */
    public static HashMap<String, BigDecimal> loadWipMatCheckQtyMap(Long orgId, Long costCenterId, Long costAccountId, Long periodId, String checkType) {
        // Without a current period the method returns null rather than an empty map, so callers
        // get null, not zero totals.
        if (periodId == null) {
            DynamicObject curPeriod = PeriodHelper.getCurrentPeriod(costAccountId);
            if (curPeriod == null) {
                return null;
            }
            periodId = curPeriod.getLong("id");
        }
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("costaccount", "=", costAccountId);
        filter.and("period", "=", periodId);
        // isEmpty counts null as well as 0 as empty, so either one leaves cost centers
        // unrestricted.
        if (!CadEmptyUtils.isEmpty(costCenterId)) {
            filter.and("costcenter", "=", costCenterId);
        }
        // Any other checkType, null included, sums qty.
        String field = "amount".equals(checkType) ? "amount" : "qty";
        HashMap<String, BigDecimal> matQtyMap = new HashMap<>();
        // 在产期初
        addQty(matQtyMap, QueryServiceHelper.query("aca_wipbegin", field, new QFilter[]{filter}), field);
        // 本期投入
        for (DynamicObject matAlloc : QueryServiceHelper.query("aca_matalloc", "srcmergeentry", new QFilter[]{filter})) {
            addQty(matQtyMap, matAlloc.getDynamicObjectCollection("srcmergeentry"), field);
        }
        return matQtyMap;
    }

    private static void addQty(HashMap<String, BigDecimal> matQtyMap, DynamicObjectCollection rows, String field) {
        for (DynamicObject row : rows) {
            // getLongValue gives the same long for a reference or a raw id, and 0 for an absent
            // field, so material 101 with no version or auxiliary property keys as "101@0@0".
            String key = CostCenterAllocHelper.getLongValue(row, "material") + "@" + CostCenterAllocHelper.getLongValue(row, "matversion") + "@" + CostCenterAllocHelper.getLongValue(row, "auxpty");
            // merge adds to an existing key: opening 2 plus input 3 for that key gives 5.
            matQtyMap.merge(key, row.getBigDecimal(field), BigDecimal::add);
        }
    }
}
