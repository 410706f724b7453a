/*
 * Unaudits pre-allocated material-use summary bills by deleting the allocation records that were
 * generated from their entries once the operation transaction ends. Before the operation runs, it
 * loads the fields the cleanup needs and registers an added validator. The entry ids of all bills
 * are collected into one list, and the first bill's app number and cost account apply to the whole
 * batch. Records are matched to those entry ids in two targets: the material allocation bills of
 * the current period, and cost-center allocation rows tagged "aca".
 */
package kd.macc.aca.opplugin.feealloc;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.macc.cad.common.helper.CostCenterAllocHelper;
import kd.macc.cad.common.helper.CostChangeRecHelper;
import kd.macc.cad.common.helper.DynamicObjectHelper;
import kd.macc.cad.common.helper.PeriodHelper;

/**
 * 领料成本预分摊汇总数据-反审核操作插件
 */
public class MatUseCollectUnAuditOpPlugin extends AbstractOperationServicePlugIn {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {

        // The entry collection and its ids must be loaded, because endOperationTransaction builds
        // its delete filters from the entry primary keys.
        e.getFieldKeys().add("entryentity");
        e.getFieldKeys().add("entryentity.id");
        e.getFieldKeys().add("appnum");
        e.getFieldKeys().add("org");
        e.getFieldKeys().add("costaccount");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e){

        e.addValidator (new MatUseAllocVoucherValidator());
    }

    /**
     * 反审核结束事务删除分摊单
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        DynamicObject[] dataEntities = e.getDataEntities();

        List<Object> matUseEntryIds = new ArrayList<>();
        Long costAccountId = 0L;
        String appnum = null;
        for (DynamicObject dataEntity : dataEntities) {
            // Only the first bill's appnum is kept, so the batch is treated as coming from a
            // single app.
            if (appnum == null) {
                appnum = dataEntity.getString("appnum");
            }

            List<Object> entryIds = dataEntity.getDynamicObjectCollection("entryentity").stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
            matUseEntryIds.addAll(entryIds);

            // The cost account is taken from the first bill that yields a non-zero id, and it
            // picks the current period for every bill.
            if (costAccountId == 0L) {
                costAccountId = CostCenterAllocHelper.getLongValue(dataEntity, "costaccount");
            }
        }

        Long periodId = 0L;
        //当前会计期间
        DynamicObject curPeriod = PeriodHelper.getCurrentPeriod(costAccountId);
        // With no current period, periodId stays 0 and the filter only matches records whose
        // period is 0.
        if (curPeriod != null) {
           periodId = curPeriod.getLong("id");
        }

        QFilter filter = new QFilter("srcmergeentry.srcmermatcollid", "in", matUseEntryIds);
        filter.and("period", "=", periodId);

        // sca明细数据变更记录
        if ("sca".equals(appnum)) {
            // The ids are queried before the delete on the next step, since the change records
            // need the allocation bills to still exist.
            DynamicObjectCollection allocBills = QueryServiceHelper.query("aca_matalloc", "id", new QFilter[]{filter});
            Set<Long> allocBillIds = DynamicObjectHelper.getIdSet(allocBills, "id");
            CostChangeRecHelper.writeCostChangeRecForAllocDel(allocBillIds);
        }

        DeleteServiceHelper.delete("aca_matalloc", new QFilter[]{filter});

        // The variable is reused for a second filter, so the period condition above does not apply
        // to the cost-center allocation delete.
        filter = new QFilter("srcbillentryentity.srcbillentryid", "in", matUseEntryIds);
        filter.and("appnum", "=", "aca");
        DeleteServiceHelper.delete("cad_costcenteralloc", new QFilter[]{filter});

    }
}
