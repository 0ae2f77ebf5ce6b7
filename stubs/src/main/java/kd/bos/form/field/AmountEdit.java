// Stand-in for the host form platform: an editor of an amount field.
package kd.bos.form.field;

public class AmountEdit extends DecimalEdit {
    public AmountEdit() {
    }

    public AmountEdit(String key) {
        super(key);
    }
}
