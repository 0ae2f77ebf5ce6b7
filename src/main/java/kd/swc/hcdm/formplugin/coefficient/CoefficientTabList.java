/*
 * Handles the coefficient table list. A click on the latestcoefnum link opens the coefficient list
 * of the focused table instead of running the default link action. Fast filter defaults can also
 * be preset from the filterColumnParam custom parameter.
 */
package kd.swc.hcdm.formplugin.coefficient;

import java.util.List;
import java.util.Map;

import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.swc.hcdm.business.coefficient.CoeffShowFormHelper;
import kd.swc.hcdm.business.coefficient.CoefficientTabServiceHelper;
import kd.swc.hsbp.common.util.SWCBaseUtils;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * Description 系数表列表插件
 */
public class CoefficientTabList extends AbstractListPlugin {

    private static final String FIELD_LATESTCOEFNUM = "latestcoefnum";

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        switch (fieldName) {
            case FIELD_LATESTCOEFNUM:
                turnToCoefficientList(args);
                break;
            default:
                break;
        }
    }

    private void turnToCoefficientList(HyperLinkClickArgs args) {
        // 取消默认跳转事件
        args.setCancel(true);
        IListView listView = (IListView) this.getView();
        Object pkId = listView.getFocusRowPkId();

        if (pkId != null) {
            String tableId = pkId.toString();

            String errMsg = CoefficientTabServiceHelper.getStatusErrorMsgByPkId(tableId);
            // An empty message lets the coefficient list open. Any other text is shown as an error
            // notification instead.
            if (SWCStringUtils.isEmpty(errMsg)) {
                FormShowParameter coefficientList = CoeffShowFormHelper.getCoefficientList(tableId);
                listView.showForm(coefficientList);
            } else {
                this.getView().showErrorNotification(errMsg);
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // The parameter maps filter field names to default values. Each fast filter column whose
        // field name is a key gets that value as text, so a value of 5 becomes "5". Columns that
        // are not named keep their own defaults.
        Map<Object,Object> paramMap = (Map)this.getView().getFormShowParameter().getCustomParam("filterColumnParam");
        if(!SWCBaseUtils.isEmpty(paramMap)) {
            List<FilterColumn> fastFilterColumns = args.getFastFilterColumns();
            for (FilterColumn filterColumn : fastFilterColumns) {
                if (paramMap.containsKey(filterColumn.getFieldName())) {
                    filterColumn.setDefaultValue(String.valueOf(paramMap.get(filterColumn.getFieldName())));
                }
            }
        }
    }

}
