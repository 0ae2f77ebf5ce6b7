// Stand-in for the host form platform: the show parameter of a bill form, with the primary key to open.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public BillOperationStatus getBillStatus() {
        if (getStatus() == OperationStatus.ADDNEW) {
            return BillOperationStatus.ADDNEW;
        }
        return getStatus() == OperationStatus.VIEW ? BillOperationStatus.VIEW : BillOperationStatus.EDIT;
    }
}
