// Small replacement for the shared platform library: opens the change page and the history list of the current record.
package kd.swc.hsbp.formplugin.web;

import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;

public class SWCHisBaseDataEdit extends SWCDataBaseEdit {
    /** Operation of the toolbar item bar_openhispage; the key is this replacement's own. */
    protected static final String OP_OPEN_HIS_PAGE = "donothing_openhispage";
    /** Operation of the toolbar item bar_openhislistpage; the key is this replacement's own. */
    protected static final String OP_OPEN_HIS_LIST_PAGE = "donothing_openhislistpage";

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        OperationResult result = args.getOperationResult();
        if (result == null || !result.isSuccess() || getModel().getDataEntity().getLong("id") == 0) {
            return;
        }
        if (OP_OPEN_HIS_PAGE.equals(args.getOperateKey())) {
            openHisPage();
        } else if (OP_OPEN_HIS_LIST_PAGE.equals(args.getOperateKey())) {
            openHisListPage();
        }
    }

    protected void openHisPage() {
    }

    protected void openHisListPage() {
    }
}
