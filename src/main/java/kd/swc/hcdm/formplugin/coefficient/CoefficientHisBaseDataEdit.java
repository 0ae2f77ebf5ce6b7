/*
 * Opens the change page and the history list for a coefficient record. openHisPage reloads the
 * record's mvid and vid by id. It hands them, along with the current page id and the record name,
 * to the shared history bill page builder. openHisListPage builds its own list parameter so it can
 * pass the table dimension on to CoefficientHisList, which uses it to hide columns.
 */
package kd.swc.hcdm.formplugin.coefficient;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.business.servicehelper.SWCHisBaseDataHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCHisBaseDataEdit;

public class CoefficientHisBaseDataEdit extends SWCHisBaseDataEdit {

    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";

    @Override
    protected void openHisPage() {
        String entityNumber = this.getView().getEntityId();
        Long boId = this.getModel().getDataEntity().getLong("id");
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityNumber);
        // The version ids are read back from the store by the current record's id, using a helper
        // bound to the current entity.
        DynamicObject bo = helper.queryOne("id,mvid,vid", boId);
        Long mvid = bo.getLong("mvid");
        Long vid = bo.getLong("vid");
        String parentPageId = this.getView().getPageId();
        String showName = this.getModel().getDataEntity().getString("name");
        BillShowParameter showParam =
            SWCHisBaseDataHelper.getBaseDataHisPageBillShowParameter(parentPageId, entityNumber, boId, mvid, vid, showName);
        String caption = ResManager.loadKDString("系数变更", "CoefficientHisBaseDataEdit_0", SWC_HCDM_FORMPLUGIN, new Object[0]);
        // With an empty name the caption is just the translated title, without the dash suffix.
        if (!SWCStringUtils.isEmpty(showName)) {
            caption += " - " + showName;
        }
        showParam.setCaption(caption);
        this.getView().showForm(showParam);
    }

    @Override
    protected void openHisListPage() {
        DynamicObject dataEntity = getModel().getDataEntity();

        String dimension = dataEntity.getString("coefficienttab.dimension");
        Long boId = dataEntity.getLong("id");
        String entityNumber = this.getView().getEntityId();
        String parentPageId = this.getView().getPageId();
        ListShowParameter showParam = getBaseDataHisListShowParemeter(parentPageId, entityNumber, boId, dimension);
        String name = dataEntity.getString("name");
        String format = ResManager.loadKDString("系数-%s历史列表", "CoefficientHisBaseDataEdit_1", SWC_HCDM_FORMPLUGIN, new Object[0]);
        // The record name fills the %s placeholder of the translated format.
        showParam.setCaption(String.format(format, name));
        this.getView().showForm(showParam);
    }

    private static ListShowParameter getBaseDataHisListShowParemeter(String parentPageId, String currFormId, Long boId,
        String dimension) {
        // The history list belongs to the entity number plus "his", so "abc" gives "abchis". It is
        // shown in the generic bos_list form in a new main tab.
        String formId = currFormId + "his";
        ListShowParameter showParam = new ListShowParameter();
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setParentPageId(parentPageId);
        showParam.setFormId("bos_list");
        showParam.setBillFormId(formId);
        showParam.setCustomParam("coefficienttab.dimension", dimension);
        // Restricting bo to this record's id limits the list to this record's history rows.
        QFilter filter = new QFilter("bo", "=", boId);
        showParam.getListFilterParameter().setFilter(filter);
        return showParam;
    }
}
