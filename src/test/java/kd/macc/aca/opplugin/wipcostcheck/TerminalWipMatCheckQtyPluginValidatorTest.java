/*
 * Runs TerminalWipMatCheckQtyPluginValidator through PluginHost on bills W1 (material 101) and W2
 * (material 102) and compares only the error lines. Each case varies the operation, bill status,
 * extra data or W2's cost account.
 */
package kd.macc.aca.opplugin.wipcostcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.PluginHost;

class TerminalWipMatCheckQtyPluginValidatorTest {
    private static final String TEXT = "的“期初及本期投入”的数据小于在产材料盘点数据。";
    private static final String ERROR_101 = "W1: 材料“M1/钢”" + TEXT;
    private static final String ERROR_102 = "W2: 材料102" + TEXT;

    // 限额：101为2+3（金额30），102为5（金额50）
    private static String errors(String operation, String billstatus, String data, int account2) throws Exception {
        String out = PluginHost.run("{plugin:'kd.macc.aca.opplugin.wipcostcheck.TerminalWipMatCheckQtyPluginValidator',operation:'" + operation + "',data:{"
                + "cad_costaccount:[{id:10,currentperiod:{id:7}}],bd_material:[{id:101,number:'M1',name:'钢'}],"
                + "aca_wipbegin:[{org:1,costaccount:10,period:7,material:101,qty:2},{org:1,costaccount:10,period:6,material:101,qty:9}],"
                + "aca_matalloc:[{org:1,costaccount:10,costcenter:21,period:7,srcmergeentry:[{material:{id:101},qty:3,amount:30},{material:102,qty:5,amount:50}]}]" + data + "},"
                + "bills:[{billno:'W1',billstatus:'" + billstatus + "',org:1,costaccount:10,entryentity:[{material:101,qty:4,amount:10},{material:{id:101},qty:2}]},"
                + "{billno:'W2',billstatus:'" + billstatus + "',org:{id:1},costaccount:" + account2 + ",entryentity:[{material:102,qty:5,amount:51}]}]}");
        // The store dump begins with the first aca_ entity, so cutting there keeps only the error
        // lines.
        return out.substring(0, out.indexOf("aca_")).trim();
    }

    @Test
    void namesTheMaterialOverItsLimit() throws Exception {
        // W1 totals 4+2=6 against 5 and fails. W2's 5 equals its limit of 5 and passes. The period
        // 6 opening row of 9 must not count, or W1 would pass.
        assertEquals(ERROR_101, errors("submit", "B", "", 10));
    }

    @Test
    void rules() throws Exception {
        // 按金额；无物料资料显示id
        assertEquals(ERROR_102, errors("audit", "C", ",aca_checksetting:[{org:1,checktype:'amount'}]", 10));
        // 组织参数关闭
        assertEquals("", errors("submit", "B", ",cad_bgparam:[{org:1,acaCheckMatQty:'0'}]", 10));
        // 未提交保存不校验
        assertEquals("", errors("save", "A", "", 10));
        // The same save with status B is checked, while status A above is not.
        assertEquals(ERROR_101, errors("save", "B", "", 10));
        // 无当前期间限额为0
        assertEquals(ERROR_101 + "\n" + ERROR_102, errors("submit", "B", ",cad_costaccount:[]", 10));
        // 各成本核算体系的限额分开
        assertEquals(ERROR_101 + "\n" + ERROR_102, errors("submit", "B", "", 11));
    }
}
