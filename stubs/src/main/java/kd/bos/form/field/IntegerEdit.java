// Stand-in for the host form platform: an editor of a field.
package kd.bos.form.field;

public class IntegerEdit extends FieldEdit {
    public IntegerEdit() {
    }

    public IntegerEdit(String key) {
        super(key);
    }
}
