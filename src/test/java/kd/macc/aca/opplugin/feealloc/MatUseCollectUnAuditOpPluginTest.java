/*
 * Runs MatUseCollectUnAuditOpPlugin's unaudit through PluginHost on one fixed data set and
 * compares the whole output: error lines first, then the store dump, entities in name order. Only
 * aca_matalloc 60 (period 7, the current one, pointing at entry 1) and cad_costcenteralloc 70 are
 * expected to disappear.
 */
package kd.macc.aca.opplugin.feealloc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import host.PluginHost;

class MatUseCollectUnAuditOpPluginTest {
    // 其他期间、有凭证、sca的保留
    private static final String KEPT = "aca_matalloc: [{id=61, period=6, srcmergeentry=[{srcmermatcollid=1}]}, {id=62, period=7, isvoucher=true, srcmergeentry=[{srcmermatcollid=2}]}]\n"
            + "cad_costaccount: [{id=10, currentperiod={id=7}}]\ncad_costcenteralloc: [{id=71, appnum=sca, srcbillentryentity=[{srcbillentryid=1}]}]\n";

    /**
     * The bills are passed in as JSON text and appended to a fixture where cost account 10 has
     * current period 7.
     */
    private static String unaudit(String bills) throws Exception {
        return PluginHost.run("{plugin:'kd.macc.aca.opplugin.feealloc.MatUseCollectUnAuditOpPlugin',operation:'unaudit',data:{cad_costaccount:[{id:10,currentperiod:{id:7}}],"
                + "aca_matalloc:[{id:60,org:1,period:7,srcmergeentry:[{srcmermatcollid:1}]},{id:61,period:6,srcmergeentry:[{srcmermatcollid:1}]},{id:62,period:7,isvoucher:true,srcmergeentry:[{srcmermatcollid:2}]}],"
                + "cad_costcenteralloc:[{id:70,appnum:'aca',srcbillentryentity:[{srcbillentryid:1}]},{id:71,appnum:'sca',srcbillentryentity:[{srcbillentryid:1}]}]},bills:[" + bills + "]}");
    }

    @Test
    void deletesTheAllocationsMadeFromTheBill() throws Exception {
        // The bill's entry 1 is pointed to by 60, 61 and 70; only 60 and 70 go. No error line and
        // no change record are expected.
        assertEquals(KEPT, unaudit("{billno:'U1',appnum:'aca',costaccount:{id:10},entryentity:[{id:1}]}"));
    }

    @Test
    void voucheredBillIsRefusedAndScaWritesChangeRecords() throws Exception {
        // U2's entry 2 is pointed to only by vouchered bill 62, so U2 is refused. The sca bill U1
        // still proceeds and leaves a delete record for 60. In that record, costaccount is 0
        // because bill 60 carries none.
        assertEquals("U2: 由该数据生成的分摊单已生成凭证，不允许反审核。\n" + KEPT + "cad_costchangerec: [{billid=60, org=1, costaccount=0, period=7, changetype=delete}]\n",
                unaudit("{billno:'U2',appnum:'aca',costaccount:10,entryentity:[{id:2}]},{billno:'U1',appnum:'sca',costaccount:10,entryentity:[{id:1}]}"));
    }
}
