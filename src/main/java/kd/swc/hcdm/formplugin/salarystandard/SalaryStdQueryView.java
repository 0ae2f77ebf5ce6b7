/*
 * Query form for a salary standard table. After binding, it converts the full data entity into
 * SalaryStandardEntryData and caches it under the page id, the same key SalaryStdCacheReleaseEdit
 * clears on release. It then opens the grid query page. Clicking the icon_special or icon_list
 * icon switches to the graph or grid page.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;

import kd.bos.form.control.Control;
import kd.bos.form.control.Vector;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * 薪酬标准表查询表单页面
 */
public class SalaryStdQueryView extends SalaryStandardBaseEdit {


    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Vector specialIcon = getControl("icon_special");
        // Either icon may be missing from the layout, so a listener is added only when the control
        // exists.
        if (specialIcon != null) {
            specialIcon.addClickListener(this);
        }
        Vector listIcon = getControl("icon_list");
        if (listIcon != null) {
            listIcon.addClickListener(this);
        }
    }

    /**
     * 缓存标准表数据并打开表格查询页面
     */
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        // convert the data and put it into cache
        SalaryStandardEntryData standardEntryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        // The data is cached before the grid page is opened on the next line.
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), standardEntryData);

        openGridQueryPage();
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        switch (key) {
            case "icon_special":
                openGraphPage();
                break;
            case "icon_list":
                openGridQueryPage();
                break;
            // Clicks from any other control fall through, with no action beyond the parent's.
            default:
        }
    }
}
