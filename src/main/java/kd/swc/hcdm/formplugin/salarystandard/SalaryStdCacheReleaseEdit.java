/*
 * Clears the salary standard cache stored under this page's id when the page is released.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;

public class SalaryStdCacheReleaseEdit extends AbstractFormPlugin {

    @Override
    public void pageRelease(EventObject e) {
        super.pageRelease(e);
        SalaryStandardCacheHelper.clearCache(getView().getPageId());
    }
}
