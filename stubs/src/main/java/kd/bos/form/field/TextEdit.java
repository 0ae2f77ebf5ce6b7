// Stand-in for the host form platform: an editor of a field.
package kd.bos.form.field;

public class TextEdit extends FieldEdit {
    public TextEdit() {
    }

    public TextEdit(String key) {
        super(key);
    }
}
