// Stand-in for the host form platform: an editor of a field.
package kd.bos.form.field;

public class DecimalEdit extends FieldEdit {
    public DecimalEdit() {
    }

    public DecimalEdit(String key) {
        super(key);
    }
}
