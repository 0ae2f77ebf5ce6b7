/*
 * Marks chosen list columns as fixed when a list is opened normally rather than as a lookup.
 * initialize builds a map from bill form id to the list field keys to fix, which holds only the
 * "hcdm_coefficient" form with "number" and "name". beforeCreateListColumns reads that map through
 * the list's bill form id and flags the matching columns. Forms missing from the map keep their
 * columns unchanged.
 */
package kd.swc.hcdm.formplugin.coefficient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;

public class HCDMFixedFieldListPlugin extends AbstractListPlugin {

    /**
     * Rebuilt on every initialize call and read only through getFixedFieldKeyList, so initialize
     * must run before beforeCreateListColumns.
     */
    private Map<String, List<String>> FixFieldListMap;

    @Override
    public void initialize() {
        super.initialize();
        initFixFieldListMap();
    }

    @Override
    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        if (listShowParameter.isLookUp()) {
            return;
        }
        List<String> fixedFieldKeyList = this.getFixedFieldKeyList();
        if (null == fixedFieldKeyList || fixedFieldKeyList.size() < 1) {
            return;
        }
        // i counts the columns fixed so far, and the loop stops once it equals the number of keys.
        // Example: with keys number and name and columns id, number, name, x, i reaches 2 at name
        // and the loop exits before x.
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
        ListShowParameter listShowParameter = (ListShowParameter) this.getView().getFormShowParameter();
        String formId = listShowParameter.getBillFormId();
        // Null for a form id with no entry, which the caller treats as nothing to fix.
        List<String> fixFieldList = FixFieldListMap.get(formId);
        return fixFieldList;
    }
    
    private void initFixFieldListMap() {
        FixFieldListMap = new HashMap<>();
        List<String> coefficientFixFieldList = new ArrayList<>();
        coefficientFixFieldList.add("number");
        coefficientFixFieldList.add("name");
        FixFieldListMap.put("hcdm_coefficient", coefficientFixFieldList);
    }

}
