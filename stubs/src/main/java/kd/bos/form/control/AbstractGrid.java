// Stand-in for the host form platform: a grid control with a focused row.
package kd.bos.form.control;

import kd.bos.form.container.Container;

public class AbstractGrid extends Container {
    private int focusRow;

    public AbstractGrid(String key) {
        super(key);
    }

    public int getFocusRow() {
        return focusRow;
    }

    public void setFocusRow(int focusRow) {
        this.focusRow = focusRow;
    }

    public static class GridState {
        private final int focusRow;

        public GridState(int focusRow) {
            this.focusRow = focusRow;
        }

        public int getFocusRow() {
            return focusRow;
        }
    }
}
