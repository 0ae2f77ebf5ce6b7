/*
 * Sets toolbar visibility before data binding. It reads the record status (datastatus for entity
 * ids containing "his", status otherwise), gets a strategy for this view and status from
 * ToolBarStrategyFactory, and applies it through VisibilityContent.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.Collections;
import java.util.EventObject;

import kd.swc.hcdm.business.salarystandard.viewStrategy.content.VisibilityContent;
import kd.swc.hcdm.business.salarystandard.viewStrategy.factory.ToolBarStrategyFactory;
import kd.swc.hcdm.business.salarystandard.viewStrategy.strategy.AbstractToolbarStrategy;

public class SalaryStdViewToolbarPlugin extends SalaryStandardBaseEdit {

    @Override
    public void beforeBindData(EventObject e) {

        String entityId = getView().getEntityId();
        String status = null;
        if (entityId.contains("his")) {
            status = (String) getModel().getValue("datastatus");
        } else {
            status = (String) getModel().getValue("status");
        }
        AbstractToolbarStrategy instance = ToolBarStrategyFactory.getInstance(getView(), status);
        // When no strategy exists for the status, the toolbar keeps its default visibility.
        if (instance==null) {
            return ;
        }
        VisibilityContent content = new VisibilityContent(Collections.singletonList(instance));
        content.batchSetVisibility();
    }
}
