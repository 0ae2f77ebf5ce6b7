/*
 * Form plugin for a salary standard table page that opens its change-history views. Before data is
 * bound, it shows a combo view for switching among other historical versions, but only when the
 * standard has more than one history record. openHisPage reloads the record's mvid and vid by id
 * and opens a history form in a new main tab. openHisListPage opens a generic list of the entity's
 * "his" form, filtered to rows whose bo equals the current id. afterLoadData is left empty, so the
 * parent's post-load handling does not run.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.formplugin.web.SWCHisBaseDataEdit;

import otherHisView.OtherHisViewHelper;

/**
 * 历史版本查看页面替换
 */
public class SalaryStandardViewForHisEdit extends SWCHisBaseDataEdit {

    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        initOtherHisViewList();
    }



    /**
     * 打开薪酬标准表历史页面
     */
    protected void openHisPage() {
        // 不同实体进行区分处理
        String entityNumber = getView().getEntityId();
        // The current record's id is both the key used to query mvid and vid below and the boId
        // passed to the history page.
        long boId = getModel().getDataEntity().getLong("id");
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entityNumber);
        // Only the id, mvid and vid columns are loaded, because the history page needs just these
        // three values.
        DynamicObject bo = helper.queryOne("id,mvid,vid", boId);
        long mvid = bo.getLong("mvid");
        long vid = bo.getLong("vid");
        String parentPageId = getView().getPageId();
        BaseShowParameter salaryStandardViewHisPageBillShowParameter = getSalaryStandardViewHisPageBillShowParameter(parentPageId, boId, mvid, vid);

        // A non-empty name is appended to the localized caption, giving "<caption> - A" for a name
        // of "A"; an empty name leaves the caption alone.
        String showName = getModel().getDataEntity().getString("name");
        String caption = ResManager.loadKDString("薪酬标准表变更",
                "SalaryStandardViewForHisEdit_0", SWC_HCDM_FORMPLUGIN, new Object[0]);
        if (!SWCStringUtils.isEmpty(showName)) {
            caption += " - " + showName;
        }
        salaryStandardViewHisPageBillShowParameter.setCaption(caption);
        getView().showForm(salaryStandardViewHisPageBillShowParameter);
    }

    /**
     * 打开薪酬标准表历史列表
     */
    protected void openHisListPage() {
        DynamicObject dataEntity = getModel().getDataEntity();
        Long boId = dataEntity.getLong("id");

        String entityNumber = this.getView().getEntityId();
        String parentPageId = getView().getPageId();
        ListShowParameter showParam = getBaseDataHisListShowParemeter(parentPageId, entityNumber, boId);

        String name = dataEntity.getString("name");
        String format = ResManager.loadKDString("薪酬标准表-%s历史列表",
                "SalaryStandardViewForHisEdit_1", SWC_HCDM_FORMPLUGIN, new Object[0]);
        // The name fills the %s slot of the localized format; a null name would print as "null",
        // since String.format does so.
        showParam.setCaption(String.format(format, name));

        getView().showForm(showParam);
    }

    /**
     * 构建薪酬标准表历史页面显示参数
     */
    private BaseShowParameter getSalaryStandardViewHisPageBillShowParameter(String parentPageId, long boId, long mvid, long vid) {
        BaseShowParameter showParam = new BaseShowParameter();
        // When mvid is 0, a blank history form opens in add-new status. Otherwise the view form
        // opens read-only, loading the row whose primary key is mvid.
        if(mvid == 0){
            showParam.setFormId("hcdm_salarystandardhis");
            showParam.setStatus(OperationStatus.ADDNEW);
        }else {
            showParam.setFormId("hcdm_salarystdviewhis");
            showParam.setPkId(mvid);
            showParam.setStatus(OperationStatus.VIEW);
        }
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setParentPageId(parentPageId);
        // The entityId custom parameter is the same history entity in both branches.
        showParam.setCustomParam("entityId", "hcdm_salarystandardhis");
        showParam.setShowTitle(true);
        // The ids are passed as strings, so a boId of 1001 is sent as "1001".
        Map<String, Object> paramMap = new HashMap<>(3);
        paramMap.put("boId", boId + "");
        paramMap.put("mvid", mvid + "");
        paramMap.put("vid", vid + "");
        showParam.setCustomParams(paramMap);
        return showParam;
    }

    /**
     * 构建历史列表显示参数
     */
    private static ListShowParameter getBaseDataHisListShowParemeter(String parentPageId, String currFormId, Long boId) {
        // The history form id is the current form id with "his" appended, so "hcdm_salarystandard"
        // would become "hcdm_salarystandardhis".
        String formId = currFormId + "his";
        ListShowParameter showParam = new ListShowParameter();
        showParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParam.setParentPageId(parentPageId);
        // The generic bos_list form is the host, and setBillFormId chooses which history form it
        // lists.
        showParam.setFormId("bos_list");
        showParam.setBillFormId(formId);
        // Only history rows whose bo field equals the current record's id are listed.
        QFilter filter = new QFilter("bo", "=", boId);
        showParam.getListFilterParameter().setFilter(filter);
        return showParam;
    }

    /**
     * 初始化其他历史查看页面数据
     */
    private void initOtherHisViewList() {
        DynamicObject dataEntity = getModel().getDataEntity();
        long id = dataEntity.getLong("id");

        long vid = dataEntity.getLong("vid");

        // With zero or one history record there are no other versions to switch to, so no combo
        // view is opened.
        int hisCount = OtherHisViewHelper.getStdHisCount(id);
        if (hisCount <= 1) {
            return;
        }

        MainEntityType dataEntityType = this.getModel().getDataEntityType();
        // The record's own id is passed as the business object and its vid as the current version.
        FormShowParameter form = OtherHisViewHelper.getOtherHisComboView("otherhisviewap", "hcdm_salarystdviewhis", id, vid,
                dataEntityType.getDisplayName().getLocaleValue());
        getView().showForm(form);
    }

    public void afterLoadData(EventObject e) {
        // 不执行父类的加载后处理
    }
}
