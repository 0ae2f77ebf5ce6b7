// Stand-in for the host form platform: the editor of a field, on the header or in an entry.
package kd.bos.form.field;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.control.Control;

public class FieldEdit extends Control {
    private boolean mustInput;

    public FieldEdit() {
    }

    public FieldEdit(String key) {
        super(key);
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }

    /** The property this editor edits, from the model's entity type. */
    public IDataEntityProperty getProperty() {
        return getView().getModel().getDataEntityType().getProperty(getKey());
    }
}
