// Stand-in for the host form platform: the editor of a multi-select base data field.
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
    public MulBasedataEdit() {
    }

    public MulBasedataEdit(String key) {
        super(key);
    }
}
