// Stand-in for the host form platform: metadata of an entry grid; builds its runtime grid with one editor per column.
package kd.bos.metadata.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.AmountEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.field.IntegerEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.metadata.entity.commonfield.AmountField;
import kd.bos.metadata.entity.commonfield.BasedataField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.MulBasedataField;
import kd.bos.metadata.form.ControlAp;

public class EntryAp extends ControlAp {
    private final List<EntryFieldAp> items = new ArrayList<>();

    public List<EntryFieldAp> getItems() {
        return items;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("columns", items.stream().map(EntryFieldAp::createControl).collect(Collectors.toList()));
        return control;
    }

    public Control buildRuntimeControl() {
        EntryGrid grid = new EntryGrid(getKey());
        for (EntryFieldAp item : items) {
            FieldEdit edit = createEdit(item.getField());
            edit.setKey(item.getKey());
            grid.getItems().add(edit);
        }
        return grid;
    }

    private static FieldEdit createEdit(Field field) {
        if (field instanceof MulBasedataField) {
            return new MulBasedataEdit();
        }
        if (field instanceof BasedataField) {
            return new BasedataEdit();
        }
        if (field instanceof AmountField) {
            return new AmountEdit();
        }
        if (field instanceof DecimalField) {
            return new DecimalEdit();
        }
        // Every field kind not tested above, a combo or a date field for example, gets a TextEdit
        // here, unlike the platform, which gives each field kind its own editor class.
        return field instanceof IntegerField ? new IntegerEdit() : new TextEdit();
    }
}
