/*
 * Edit plugin for a salary standard's contrast and analysis page, built on
 * AbstractSalaryStandardEdit. Two icons open a graph page or a grid query page. On page init,
 * contrast rows are merged against the standard's contrast properties, grades and ranks, and the
 * "contrastdata" entry is synced with the merged result and refreshed. The rebuilt entry data is
 * then cached under this page's id, where child views opened with this page as parent can read it,
 * and the contrast grid query view is opened.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.control.Control;
import kd.bos.form.control.Vector;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.swc.hcdm.business.ContrastDataHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.vo.salarystandard.ContrastRowDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * 功能介绍：对标、分析
 *
 */

public class SalaryStandardAnalysisEdit extends AbstractSalaryStandardEdit {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Either icon may be absent from the layout; a click listener is only added to those
        // found.
        Vector control = this.getControl("icon_special");
        if (control != null) {
            control.addClickListener(this);
        }
        Vector listControl = this.getControl("icon_list");
        if (listControl != null) {
            listControl.addClickListener(this);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        // Keys other than the two icons get nothing beyond the base click handling.
        switch (key) {
            case "icon_special":
                openGraphPage();
                break;
            case "icon_list":
                openGridQueryPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initPage() {
        // getDataEntity(true) returns the full data entity, which is converted into entry data
        // before the contrast rows are merged.
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObjectCollection contrastDataEnt = dataEntity.getDynamicObjectCollection("contrastdata");
        SalaryStandardEntryData standardEntryData = EntityConverter.fetchEntityFromModel(dataEntity);
        List<ContrastRowDataEntity> rowDataMerge =
                ContrastDataHelper.contrastRowDataMerge(standardEntryData.getContrastDataEntities(), standardEntryData.getContrastPropEntities(),
                        standardEntryData.getGradeEntities(), standardEntryData.getRankEntities());
        ContrastDataHelper.syncContrEntWithMergedResult((AbstractFormDataModel) this.getModel(), contrastDataEnt, rowDataMerge);
        this.getView().updateView("contrastdata");
        // Contrast data is rebuilt from the entry after the sync, so the cached entry data matches
        // the rows shown in "contrastdata".
        List<ContrastDataEntity> contrastDataEntities = EntityConverter.dynamicObjToContrastDataEntity(contrastDataEnt);
        standardEntryData.buildContrastData(contrastDataEntities);
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), standardEntryData);
        openContrastGridQueryView();
    }

    @Override
    protected void veriDataIntegrityInCurrentPage(BeforeDoOperationEventArgs args) {

    }

    @Override
    protected int getIndex() {
        return 4;
    }
}
