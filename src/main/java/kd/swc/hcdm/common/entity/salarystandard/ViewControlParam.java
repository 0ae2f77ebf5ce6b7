package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * View control of the child grids: canEdit 1 = editable, 0 = read-only (default).
 */
public class ViewControlParam implements Serializable {

    private int canEdit;

    public int getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }
}
