/*
 * Fixes list columns whose field keys appear in a per-form key list. The caller supplies a map
 * from bill form id to field keys through addFixFieldListMap, and that must happen before the list
 * builds its columns. beforeCreateListColumns then looks up the entry for the shown form and fixes
 * the matching columns.
 */
package kd.swc.hcdm.formplugin;

import java.util.List;
import java.util.Map;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * 根据选定字段集固定列表列
 */
public class HCDMBaseFixedFieldListPlugin extends AbstractListPlugin {
    /** 需要固定列的表单标识与字段的映射 */
    private Map<String, List<String>> fixFieldListMap;

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
        // Lookup lists keep their columns as they are.
        if (listShowParameter.isLookUp()) {
            return;
        }

        List<String> fixedFieldKeyList = this.getFixedFieldKeyList();
        if ((null == fixedFieldKeyList) || (fixedFieldKeyList.size() < 1)) {
            return;
        }
        // i counts the columns already fixed, and the scan stops once it reaches the number of
        // keys. With keys [a, b] and columns a, x, b, y, columns a and b are fixed and y is never
        // checked.
        int i = 0;
        int size = fixedFieldKeyList.size();

        List<IListColumn> columns = args.getListColumns();
        for (IListColumn iListColumn : columns) {
            if (i >= size) {
                break;
            }
            String listFieldKey = iListColumn.getListFieldKey();
            if (fixedFieldKeyList.contains(listFieldKey)) {
                iListColumn.setFixed(true);
                i++;
            }
        }
    }

    private List<String> getFixedFieldKeyList() {
        ListShowParameter listShowParameter = (ListShowParameter) getView().getFormShowParameter();
        String formId = listShowParameter.getBillFormId();

        List<String> fixFieldList = this.fixFieldListMap.get(formId);
        return fixFieldList;
    }

    public void addFixFieldListMap(Map<String, List<String>> fixFieldListMap) {
        this.fixFieldListMap = fixFieldListMap;
    }

}
