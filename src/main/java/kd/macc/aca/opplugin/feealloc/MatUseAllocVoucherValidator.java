/*
 * For each bill, collects the primary keys of its entryentity rows and refuses the operation if
 * any aca_matalloc with isvoucher true has a srcmergeentry row whose srcmermatcollid is one of
 * them.
 */
package kd.macc.aca.opplugin.feealloc;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 由汇总数据生成的分摊单已生成凭证时不允许反审核
 */
public class MatUseAllocVoucherValidator extends AbstractValidator {

    @Override
    public void validate() {
        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            List<Object> entryIds = dataEntity.getDataEntity().getDynamicObjectCollection("entryentity").stream().map(DataEntityBase::getPkValue).collect(Collectors.toList());
            QFilter filter = new QFilter("srcmergeentry.srcmermatcollid", "in", entryIds);
            filter.and("isvoucher", "=", true);
            // Only existence matters, so one matching bill is enough and each bill gets at most
            // one message.
            if (QueryServiceHelper.queryOne("aca_matalloc", "id", new QFilter[]{filter}) != null) {
                addErrorMessage(dataEntity, ResManager.loadKDString("由该数据生成的分摊单已生成凭证，不允许反审核。", "MatUseAllocVoucherValidator_0", "macc-aca-opplugin", new Object[0]));
            }
        }
    }
}
