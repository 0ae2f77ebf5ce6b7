/*
 * Opens two history views for the base-data record shown in this edit form. One is a single-record
 * history page, built from the record's id plus its mvid and vid read back from storage. The other
 * is a list of history rows restricted to this record. Both open with the current page as parent
 * and carry a localized caption that includes the record's name.
 */
package kd.swc.hcdm.formplugin.stdscm;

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

public class StdScmHisBaseDataEdit extends SWCHisBaseDataEdit {
    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";

    protected void openHisPage() {
        String entityNumber = getView().getEntityId();
        Long boId = getModel().getDataEntity().getLong("id");

        // 查询BOID、VID和MVID
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityNumber);
        // Only id, mvid and vid are fetched by the record's id, because the history page helper
        // needs the persisted version ids alongside the boId taken from the model.
        DynamicObject bo = helper.queryOne("id, mvid, vid", boId);
        Long mvid = bo.getLong("mvid");
        Long vid = bo.getLong("vid");

        String parentPageId = getView().getPageId();
        String showName = getModel().getDataEntity().getString("name");
        BillShowParameter showParam =
                SWCHisBaseDataHelper.getBaseDataHisPageBillShowParameter(parentPageId, entityNumber, boId, mvid, vid, showName);

        String caption = ResManager.loadKDString("薪酬标准方案变更", "StdscmHisBaseDataEdit_0", SWC_HCDM_FORMPLUGIN);
        // The name is appended only when non-empty, so a name "A" gives "<caption> - A" while an
        // empty name leaves the bare caption.
        if (!SWCStringUtils.isEmpty(showName)) {
            caption += " - " + showName;
        }
        showParam.setCaption(caption);

        getView().showForm(showParam);
    }

    protected void openHisListPage() {
        //当前页面BOID
        DynamicObject dataEntity = getModel().getDataEntity();
        Long boId = dataEntity.getLong("id");

        String entityNumber = getView().getEntityId();

        String parentPageId = getView().getPageId();

        ListShowParameter showParam =
                getBaseDataHisListShowParemeter(parentPageId, entityNumber, boId);
        String name = dataEntity.getString("name");
        String format = ResManager.loadKDString("薪酬标准方案-%s历史列表", "StdscmtHisBaseDataEdit_1", SWC_HCDM_FORMPLUGIN);

        showParam.setCaption(String.format(format, name));

        getView().showForm(showParam);
    }

    /**
     * Builds a list parameter over the history form of the given entity, opened as a new main tab
     * under the parent page.
     */
    private static ListShowParameter getBaseDataHisListShowParemeter(String parentPageId, String currFormId, Long boId) {
        // The history form id is the current form id with "his" appended, for example
        // "hcdm_stdscm" becomes "hcdm_stdscmhis".
        String formId = currFormId + "his";
        ListShowParameter showParam = new ListShowParameter();
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setParentPageId(parentPageId);

        showParam.setFormId("bos_list");
        showParam.setBillFormId(formId);
        // Filtering on "bo" equal to the current boId keeps only the history rows that belong to
        // this record.
        QFilter filter = new QFilter("bo", "=", boId);
        showParam.getListFilterParameter().setFilter(filter);

        return showParam;
    }
}
