/*
 * Reads one parameter, named by key, from the first cad_bgparam row of the org, returning
 * defaultValue when there is no row or the value is null.
 */
package kd.macc.cad.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class CadBgParamUtils {
    public static String getCadBgParamForString(Long orgId, String key, String defaultValue) {
        DynamicObject param = QueryServiceHelper.queryOne("cad_bgparam", key, new QFilter[]{new QFilter("org", "=", orgId)});
        String value = param == null ? null : param.getString(key);
        return value == null ? defaultValue : value;
    }
}
