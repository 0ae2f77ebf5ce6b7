/*
 * Lists coefficients and does two jobs. Before the importdata operation it serializes the
 * coefficient table permission filter for the current org and stores it in a shared app cache
 * under org id plus user id. CoefficientBatchImportPlugin reads it back from there during import.
 * It also installs a data provider that runs on each page fetch. That provider hides either the
 * administrative organization name column or the division name column, depending on the
 * page-cached orderId and the rows on that page.
 */
package kd.swc.hcdm.formplugin.coefficient;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.ListColumn;
import kd.bos.list.ListGridView;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.swc.hsbp.common.cache.ISWCAppCache;
import kd.swc.hsbp.common.cache.SWCAppCache;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCDataBaseList;

/**
 * @Description 行政组织、行政区划-系数列表
 */
public class CoefficientList extends SWCDataBaseList {

    private static final String COEFFICIENT_CACHE_KEY = "hcdm_coefficient_appcache";
    private static final String ADMINDIVISION_NAME = "admindivision.name";
    private static final String ADMINORG_NAME = "adminorg.name";
    private static final String OP_IMPORTDATA = "importdata";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // 导入前缓存系数表权限过滤条件
        if (SWCStringUtils.equals(operateKey, OP_IMPORTDATA)) {
            long orgID = RequestContext.get().getOrgId();
            IBaseDataService baseDataService = getModel().getService(IBaseDataService.class);
            // The filter limits coefficient tables to those the current org may use. Serializing
            // it lets the import request rebuild the same condition.
            QFilter orgFilter = baseDataService.getBaseDataFilter("hcdm_coefficienttab", orgID);
            String serializedString = orgFilter.toSerializedString();
            putFilter(serializedString);
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        BillList billList = this.getControl("billlistap");
        // 从页面缓存读取 orderId
        IPageCache cache = this.getPageCache();
        // orderId is read once here, and the provider below keeps this value for every later
        // fetch.
        String orderId = cache.get("orderId");
        args.setListDataProvider(new ListDataProvider() {

            @Override
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection rows = super.getData(start, limit);
                // An empty page leaves column visibility as it was.
                if(rows.isEmpty()){
                    return rows;
                }
                List<Map<String, Object>> listFieldsControlColumns = billList.getListFieldsControlColumns();

                // 行政区划列、行政组织列的可见状态
                int isAdvisonNormal = 11;
                int isOrgNormal = 11;
                // 存在行政区划数据时隐藏行政组织列，存在行政组织数据时隐藏行政区划列
                for (DynamicObject row : rows) {
                    if (SWCStringUtils.isNotEmpty(row.getString(ADMINDIVISION_NAME)) && SWCStringUtils.equals(orderId, "100001")) {
                        isOrgNormal = 10;
                        break;
                    } else if (SWCStringUtils.isNotEmpty(row.getString(ADMINORG_NAME)) && SWCStringUtils.equals(orderId, "100002")) {
                        isAdvisonNormal = 10;
                        break;
                    }
                }

                // When the list supplies field control column maps, the states go into their
                // "visible" entries. Otherwise they are set on the columns of the grid view that
                // is the first item of billlistap.
                if(listFieldsControlColumns != null && listFieldsControlColumns.size()>0) {
                    for (Map<String, Object> listFieldsControlColumn : listFieldsControlColumns) {
                        // 行政区划列
                        if(ADMINDIVISION_NAME.equals(listFieldsControlColumn.get("listFieldKey"))) {
                            listFieldsControlColumn.put("visible", isAdvisonNormal);
                        }
                        // 行政组织列
                        if(ADMINORG_NAME.equals(listFieldsControlColumn.get("listFieldKey"))) {
                            listFieldsControlColumn.put("visible", isOrgNormal);
                        }
                    }
                } else {
                    List<Control> items = billList.getItems();
                    // Columns change only when the first item of billlistap is a ListGridView.
                    if (items.size() > 0 && items.get(0) instanceof ListGridView) {
                        ListGridView listGridView = (ListGridView) items.get(0);
                        List<Control> listColumns = listGridView.getItems();
                        for (Control control : listColumns) {
                            ListColumn listColumn = (ListColumn) control;
                            // 行政区划列
                            if (ADMINDIVISION_NAME.equals(listColumn.getFieldName())) {
                                listColumn.setVisible(isAdvisonNormal);
                            }
                            // 行政组织列
                            if (ADMINORG_NAME.equals(listColumn.getFieldName())) {
                                listColumn.setVisible(isOrgNormal);
                            }
                        }
                    }
                }
                return rows;
            }

        });
    }

    /**
     * 薪酬标准/系数表 权限过滤条件入缓存
     */
    public static void putFilter(Object o) {
        long orgID = RequestContext.get().getOrgId();
        String userId = RequestContext.get().getUserId();
        String key = String.valueOf(orgID) + userId;
        getCache().put(key, o);
    }

    /**
     * 缓存对象
     */
    private static ISWCAppCache getCache() {
        return SWCAppCache.get(COEFFICIENT_CACHE_KEY);
    }

}
