// Stand-in for the host form platform: a list column; visible flag 10 hides it, 11 shows it.
package kd.bos.list;

import kd.bos.form.control.Control;

public class ListColumn extends Control implements IListColumn {
    private final String fieldName;
    private boolean fixed;
    private int visible = 11;

    public ListColumn(String key, String fieldName) {
        super(key);
        this.fieldName = fieldName;
    }

    @Override
    public String getListFieldKey() {
        return getKey();
    }

    public String getFieldName() {
        return fieldName;
    }

    public boolean isFixed() {
        return fixed;
    }

    @Override
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }
}
