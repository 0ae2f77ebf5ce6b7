/*
 * Filters imported coefficient rows before they are saved, in forced batches of 500. beforeSave
 * reads a serialized permission filter that CoefficientList caches under the current org id plus
 * user id when the import operation starts. It then queries which coefficient tables named in the
 * batch pass that filter. Rows are dropped when their table is not returned, or when the table's
 * dimension calls for an administrative division or organization that the row lacks. Each dropped
 * row gets a failure message at its start index through log.
 */
package kd.swc.hcdm.formplugin.coefficient;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.swc.hcdm.business.coefficient.CoefficientTabServiceHelper;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;

/**
 * @Description 系数导入插件，校验系数表权限及行政区划/行政组织是否已录入
 */
public class CoefficientBatchImportPlugin extends BatchImportPlugin {

    private static final Log LOGGER = LogFactory.getLog(CoefficientBatchImportPlugin.class);

    private static final String COEFFICIENTTAB = "coefficienttab";

    private static final int BATCH_IMPORT_SIZE = 500;

    private static final String COEFFICIENT_CACHE_KEY = "hcdm_coefficient_appcache";

    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";

    @Override
    public String getBillFormId() {
        return super.getBillFormId();
    }

    @Override
    protected boolean isForceBatch() {
        return true;
    }

    @Override
    protected int getBatchImportSize() {
        return BATCH_IMPORT_SIZE;
    }

    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        super.beforeSave(billdatas, logger);
        // The key is the org id followed by the user id as text, so org 100 and user "7" give
        // "1007". It must match the key CoefficientList.putFilter writes, or no cached filter is
        // found.
        long orgID = RequestContext.get().getOrgId();
        String userId = RequestContext.get().getUserId();
        String key = String.valueOf(orgID) + userId;
        // 取缓存，为了满足过滤条件一致
        ISWCAppCache appCache = SWCAppCache.get(COEFFICIENT_CACHE_KEY);
        String fiterString = appCache.get(key, String.class);
        QFilter orgFilter = QFilter.fromSerializedString(fiterString);

        // Only non-empty rows that hold a coefficienttab object contribute a number, and the set
        // makes the query cover each distinct table once.
        Set<String> coefTabNumbers = new HashSet<>(16);
        for (ImportBillData rowData : billdatas) {
            String coefTabNumber = rowData.isEmpty() ? null : getCoefNumber(rowData);
            if (coefTabNumber != null) {
                coefTabNumbers.add(coefTabNumber);
            }
        }
        DynamicObjectCollection colls = CoefficientTabServiceHelper.queryCoefTabByNumbers(coefTabNumbers, orgFilter);
        // A table missing from this result either does not exist or falls outside the cached
        // filter. numberMap keeps each returned table's dimension for the checks below.
        Set<String> rightCoefTabNumbers = colls.stream().map(dy -> dy.getString("number")).collect(Collectors.toSet());
        Map<String, String> numberMap = colls.stream().collect(Collectors.toMap(dy -> dy.getString("number"), dy -> dy.getString("dimension")));
        try {
            String errorAuthMsg = ResManager.loadKDString("薪酬标准系数表数据不存在或者无薪酬标准系数表权限",
                "CoefficientBatchImportPlugin_0", SWC_HCDM_FORMPLUGIN, new Object[0]);
            String errorOrgMsg = ResManager.loadKDString("行政组织引入字段未按要求录入，需填写行政组织编码或名称排列在表格中最前的字段。",
                "CoefficientBatchImportPlugin_1", SWC_HCDM_FORMPLUGIN, new Object[0]);
            String errorMsg = ResManager.loadKDString("行政区划引入字段未按要求录入，需填写行政区划编码或名称排列在表格中最前的字段。",
                "CoefficientBatchImportPlugin_2", SWC_HCDM_FORMPLUGIN, new Object[0]);
            // Rows are removed through the iterator so the list can shrink while it is being
            // walked.
            Iterator<ImportBillData> it = billdatas.iterator();
            while (it.hasNext()) {
                ImportBillData bill = it.next();
                // getData()已经为空时,不再处理
                if (!bill.isEmpty()) {
                    // A row without a table number also fails here, because null is never among
                    // the returned numbers. The continue stops the dimension checks from removing
                    // the same row a second time.
                    if (!rightCoefTabNumbers.contains(getCoefNumber(bill))) {
                        it.remove();// 不导入该条数据
                        log(bill.getStartIndex(), errorAuthMsg, logger);
                        continue;
                    }
                    // Dimension "1" requires an admindivision object and "2" requires an adminorg
                    // object. A table maps to one dimension, so at most one of these checks
                    // applies to a row.
                    if ("1".equals(numberMap.get(getCoefNumber(bill)))) {
                        if (isImportPropNull("admindivision", bill)) {
                            it.remove();
                            log(bill.getStartIndex(), errorMsg, logger);
                        }
                    }
                    if ("2".equals(numberMap.get(getCoefNumber(bill)))) {
                        if (isImportPropNull("adminorg", bill)) {
                            it.remove();
                            log(bill.getStartIndex(), errorOrgMsg, logger);
                        }
                    }
                }
            }
        } catch (Exception throwable) {
            // Any failure during the checks drops the whole batch and logs one message at the
            // first row's start index. That message is the stack trace when the system parameter
            // allows it, and a generic message otherwise.
            LOGGER.error(throwable);
            if (SystemParamServiceHelper.isShowStackTrace()) {
                logger.log(billdatas.get(0).getStartIndex(), throwable);
            } else {
                logger.log(billdatas.get(0).getStartIndex(), ResManager
                    .loadKDString("数据包校验出现异常,请查看日志分析", "CoefficientBatchImportPlugin_3", SWC_HCDM_FORMPLUGIN,
                        new Object[0]));

            }
            // 校验出现异常时清空导入数据
            billdatas.clear();
        }
    }

    // 判断某一条引入数据的指定字段是否为空
    private boolean isImportPropNull(String param, ImportBillData bill) {
        // Returns true when getJSONObject yields null for param on the row's data.
        boolean flag = false;
        JSONObject data = bill.getData().getJSONObject(param);
        if (null == data) {
            flag = true;
        }
        return flag;
    }

    // 取引入数据中系数表的编码
    private String getCoefNumber(ImportBillData bill) {
        // Gives null when the row has no coefficienttab object, and otherwise that object's number
        // value.
        JSONObject coefficienttab = bill.getData().getJSONObject(COEFFICIENTTAB);
        return coefficienttab == null ? null : coefficienttab.getString("number");
    }

    private void log(int rowIndex, String errorMsg, ImportLogger logger) {
        // 兼容日志一行显示多条
        Map<Integer, List<ImportLogger.ImportLog>> logCache = logger.getLogCache();
        // If the row already has log entries, the message is appended to that row's list so one
        // row can show several messages. Otherwise a new entry is logged and marked failed.
        if (logCache.get(rowIndex) != null) {
            logCache.get(rowIndex).add(new ImportLogger.ImportLog(errorMsg));
            logger.setLogCache(logCache);
        } else {
            logger.log(rowIndex, errorMsg).fail();
        }
    }

}
