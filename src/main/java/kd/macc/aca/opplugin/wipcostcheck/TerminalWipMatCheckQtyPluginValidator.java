/*
 * Checks that the work-in-process stock count on each bill does not exceed the available quantity
 * or amount for each material. The check is skipped for unsubmitted saves and for organisations
 * whose acaCheckMatQty parameter is not "1". For each bill, entry values are summed per material,
 * version and auxiliary property. Each sum is compared with a limit map loaded from
 * WipCostCheckHelper. Every material that exceeds its limit is named in one error for that bill.
 * The org switch is cached per org, the check setting is reloaded when the org changes, and the
 * limit map is loaded for each bill's own org and cost account.
 */
package kd.macc.aca.opplugin.wipcostcheck;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.macc.aca.common.helper.WipCostCheckHelper;
import kd.macc.cad.common.utils.CadBgParamUtils;
import kd.macc.cad.common.utils.CadEmptyUtils;

/**
 * 在产盘点数量校验
 */
public class TerminalWipMatCheckQtyPluginValidator extends AbstractValidator {

    private static final Log logger = LogFactory.getLog(TerminalWipMatCheckQtyPluginValidator.class);

    @Override
    public void validate() {

        // The current bill's limits; keys use the same material@version@auxpty format as checkQtyMap.
        HashMap<String, BigDecimal> matToQtyMap = null;
        HashSet<Long> acctIdSet = new HashSet<Long>();
        // The org whose check setting is loaded.
        Long settingOrgId = null;
        // Defaults to the "qty" field when no aca_checksetting row exists for the org.
        String checkType = "qty";
        // Shared across bills and cleared after each error, so every message lists only that
        // bill's materials.
        StringBuilder matNameBuilder = new StringBuilder();
        // 缓存物料检查在产数量开关
        Map<Long, Boolean> checkQtySetMap = new HashMap<>(10);

        for (ExtendedDataEntity dataEntity : this.dataEntities) {
            DynamicObject data = dataEntity.getDataEntity();

            // Only this bill is skipped; later bills are still checked.
            String operateKey = this.validateContext.getOperateKey();
            String billstatus = data.getString("billstatus");
            if ("save".equals(operateKey) && "A".equals(billstatus)) {
                // 未提交保存不校验
                continue;
            }

            Long orgId = this.getDyFieldId(data, "org");
            if (!checkQtySetMap.containsKey(orgId)) {
                // Cached per org, so the parameter is read once per organisation and the check
                // runs only when its value is "1".
                checkQtySetMap.put(orgId, "1".equals(CadBgParamUtils.getCadBgParamForString(orgId, "acaCheckMatQty", "1")));
                logger.info("acaCheckMatQty,{},{}", orgId, checkQtySetMap.get(orgId));
            }

            // 开关开启后才检查
            if (checkQtySetMap.get(orgId)) {
                if (!orgId.equals(settingOrgId)) {
                    checkType = "qty";
                    DynamicObject checksetting = BusinessDataServiceHelper.loadSingle("aca_checksetting", "checktype,checkcal", new QFilter[]{new QFilter("org", "=", orgId)});
                    if (checksetting != null) {
                        checkType = checksetting.getString("checktype");
                    }
                    settingOrgId = orgId;
                }

                Long costaccountId = this.getDyFieldId(data, "costaccount");
                DynamicObjectCollection entryentity = data.getDynamicObjectCollection("entryentity");

                // 查询当前期间的在产期初
                if (matToQtyMap == null || !acctIdSet.contains(costaccountId)) {
                    // 仅输入组织和成本核算体系校验
                    // Replaced, not merged, so only this bill's org and account give limits; null gives none.
                    matToQtyMap = WipCostCheckHelper.loadWipMatCheckQtyMap(orgId, 0L, costaccountId, null, checkType);
                }

                // 再按物料、版本、辅助属性汇总分录数据校验
                checkType = "amount".equals(checkType) ? "amount" : "qty";
                // Maps each material@version@auxpty key to a pair of the summed entry value and
                // the material id, which is kept for the error text.
                HashMap<String, Tuple<BigDecimal, Long>> checkQtyMap = new HashMap<>();
                for (int i = 0; i < entryentity.size(); i++) {
                    DynamicObject entry = (DynamicObject) entryentity.get(i);
                    BigDecimal qty = entry.getBigDecimal(checkType);
                    // Entries with an empty value in the checked field add nothing to a sum.
                    if (CadEmptyUtils.isEmpty(qty)) {
                        continue;
                    }

                    Long materialId = this.getDyFieldId(entry, "material");
                    Long matVersionId = this.getDyFieldId(entry, "matversion");
                    Long auxptyId = this.getDyFieldId(entry, "auxpty");
                    // Missing references read as 0, so material 101 with no version or auxiliary
                    // property gives the key "101@0@0".
                    String qtyKey = materialId + "@" + matVersionId + "@" + auxptyId;
                    Tuple<BigDecimal, Long> tuple = checkQtyMap.get(qtyKey);
                    if (tuple != null) {
                        // Entries sharing a key accumulate; for example, values 3 and 4 for the
                        // same key store 7.
                        qty = tuple.item1.add(qty);
                    }
                    checkQtyMap.put(qtyKey, new Tuple<>(qty, materialId));
                }

                for (Map.Entry<String, Tuple<BigDecimal, Long>> entry : checkQtyMap.entrySet()) {
                    String qtyKey = entry.getKey();

                    BigDecimal maxQty = null;
                    if (matToQtyMap != null) {
                        maxQty = matToQtyMap.get(qtyKey);
                    }
                    // A key with no limit, or an empty one, is compared with zero, so any positive
                    // total for it fails.
                    if (CadEmptyUtils.isEmpty(maxQty)) {
                        maxQty = BigDecimal.ZERO;
                    }
                    // A failure needs a strictly greater total: 7 against a limit of 5 is
                    // reported, while 5 against 5 passes.
                    if (entry.getValue().item1.compareTo(maxQty) > 0) {
                        logger.info("在产品盘点数量>在产数量：{},{},{}", qtyKey, entry.getValue().item1, matToQtyMap ==null ? "null" : matToQtyMap.get(qtyKey));
                        // Runs one material query for each failing key.
                        String materialIdName = getMaterialIdName(entry.getValue().item2);
                        matNameBuilder.append(materialIdName).append("、");
                    }
                }


                int length = matNameBuilder.length();
                // Each name is followed by "、", so the last separator is trimmed before the
                // message is formatted.
                if (length > 1) {
                    matNameBuilder.setLength(length - 1);
                    addErrorMessage(dataEntity, String.format(ResManager.loadKDString("材料%s的“期初及本期投入”的数据小于在产材料盘点数据。" , "TerminalWipMatCheckQtyPluginValidator_0", "macc-aca-opplugin", new Object[0]), matNameBuilder));
                    matNameBuilder.setLength(0);
                }
            }
        }

    }

    /**
     * Returns "" for an empty id, the quoted “number/name” when the material is found, and
     * otherwise the plain id as text.
     */
    private String getMaterialIdName(Long materialId) {
        if (CadEmptyUtils.isEmpty(materialId)) {
            return "";
        }
        DynamicObject mat = QueryServiceHelper.queryOne("bd_material", "number,name", new QFilter[]{new QFilter("id", "=", materialId)});

        // “物料编号/物料名称” ，加入双引号
        if (mat != null) {
            StringBuilder resBuilder = new StringBuilder();
            resBuilder.append("“");
            resBuilder.append(String.join("/", mat.getString("number"), mat.getString("name")));
            resBuilder.append("”");
            return resBuilder.toString();
        }

        return String.valueOf(materialId);
    }

    /**
     * Gives the value itself for a Long field, the id for a referenced DynamicObject, and 0 for
     * null or any other type.
     */
    private Long getDyFieldId(DynamicObject data, String fieldName) {
        Object value = data.get(fieldName);
        if (value == null) {
            return 0L;
        }
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getLong("id");
        }
        return 0L;
    }
}
