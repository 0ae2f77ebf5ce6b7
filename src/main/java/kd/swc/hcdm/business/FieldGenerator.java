/*
 * Maps a field-type string to the platform objects needed to build a grid column at runtime: an
 * editor control, a metadata field inside a column appearance, and a data property. A Column
 * carries the key, caption, type, base entity and display flags of one column. createEntryAp turns
 * a list of columns into the layout of an entry grid, and register adds the matching properties to
 * a DynamicObjectType. Passing the same list to both keeps the column keys and the property names
 * aligned. Unknown types are handled differently: newEdit returns null, while createField and
 * createProp fall back to text.
 */
package kd.swc.hcdm.business;

import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.TextProp;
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
import kd.bos.metadata.entity.commonfield.TextField;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.swc.hcdm.common.entity.salarystandard.FieldEditGenerationParam;

/**
 * Field editors, properties and column metadata of the dynamic grids, by field type.
 */
public final class FieldGenerator {

    /**
     * These strings are the only values the three switches recognise. A Column whose fieldType is
     * none of them gets a text field and a text property but no editor.
     */
    static final String TEXT = "textfield";
    static final String INTEGER = "integerfield";
    static final String DECIMAL = "decimalfield";
    static final String AMOUNT = "amountfield";
    static final String BASEDATA = "basedatafield";
    static final String MULBASEDATA = "mulbasedatafield";

    private FieldGenerator() {
    }

    /** The editor of a grid column of this field type, or null for an unknown type. */
    public static FieldEdit invokeCreateFieldEdit(FieldEditGenerationParam param, String fieldType) {
        // Key and view are set only when a known type produced an editor, so callers must handle a
        // null result.
        FieldEdit edit = newEdit(fieldType);
        if (edit != null) {
            edit.setKey(param.getKey());
            edit.setView(param.getView());
        }
        return edit;
    }

    /** The multi-select editor of a header field. */
    public static FieldEdit createMulBaseDataEdit(FieldEditGenerationParam param) {
        // Unlike invokeCreateFieldEdit, the key goes through the constructor rather than setKey,
        // and no type lookup is made.
        FieldEdit edit = new MulBasedataEdit(param.getKey());
        edit.setView(param.getView());
        return edit;
    }

    private static FieldEdit newEdit(String fieldType) {
        // A switch on a String throws NullPointerException when fieldType is null, so callers must
        // pass a type.
        switch (fieldType) {
            case TEXT:
                return new TextEdit();
            case INTEGER:
                return new IntegerEdit();
            case DECIMAL:
                return new DecimalEdit();
            case AMOUNT:
                return new AmountEdit();
            case BASEDATA:
                return new BasedataEdit();
            case MULBASEDATA:
                return new MulBasedataEdit();
            default:
                return null;
        }
    }

    /** The entry {@code entryentity} with one column per spec. */
    static EntryAp createEntryAp(List<Column> columns) {
        EntryAp entryAp = new EntryAp();
        // Every appearance built here gets the same fixed key, so all the columns belong to the
        // entry named entryentity.
        entryAp.setKey("entryentity");
        for (Column column : columns) {
            // The cast is valid because createFieldAp returns the same object it was given.
            EntryFieldAp fieldAp = (EntryFieldAp) column.createFieldAp(new EntryFieldAp());
            fieldAp.setVisible(column.visible);
            // A locked column gets a lock string naming the new, edit and view statuses; an
            // unlocked column gets null instead.
            fieldAp.setLock(column.locked ? "new,edit,view" : null);
            fieldAp.setHyperlink(column.hyperlink);
            entryAp.getItems().add(fieldAp);
        }
        return entryAp;
    }

    /** Adds one property per spec to the type. */
    static void register(List<Column> columns, DynamicObjectType type) {
        for (Column column : columns) {
            // Each property is named by the column key, which is also the key of its column
            // appearance from createEntryAp.
            type.addProperty(column.createProp());
        }
    }

    /** What one dynamic column or field is: key, caption, field type, base entity, visible, locked, hyperlink. */
    static final class Column {
        final String key;
        final String caption;
        final String fieldType;
        /**
         * Only createProp reads this, and only for the two basedata types; the metadata field
         * built by createField does not receive it.
         */
        String baseEntityId;
        /**
         * Columns default to visible and locked with no hyperlink. show changes the first two;
         * hyperlink is set only by assigning the field directly.
         */
        boolean visible = true;
        boolean locked = true;
        boolean hyperlink;

        Column(String key, String caption, String fieldType) {
            this.key = key;
            this.caption = caption;
            this.fieldType = fieldType;
        }

        /**
         * Returns this so that calls can chain after the constructor, e.g. new Column(key,
         * caption, BASEDATA).baseEntity(id).show(true, false).
         */
        Column baseEntity(String baseEntityId) {
            this.baseEntityId = baseEntityId;
            return this;
        }

        Column show(boolean visible, boolean locked) {
            this.visible = visible;
            this.locked = locked;
            return this;
        }

        FieldAp createFieldAp(FieldAp fieldAp) {
            fieldAp.setKey(key);
            fieldAp.setName(new LocaleString(caption));
            fieldAp.setField(createField());
            return fieldAp;
        }

        private Field createField() {
            switch (fieldType) {
                case INTEGER:
                    return new IntegerField();
                case DECIMAL:
                    return new DecimalField();
                case AMOUNT:
                    return new AmountField();
                case BASEDATA:
                case MULBASEDATA:
                    // Both basedata types share this branch, which compares the type again to
                    // choose the multi-select field over the single one.
                    return MULBASEDATA.equals(fieldType) ? new MulBasedataField() : new BasedataField();
                default:
                    // Reached for TEXT and for any unrecognised type alike.
                    return new TextField();
            }
        }

        FieldProp createProp() {
            FieldProp prop;
            switch (fieldType) {
                case INTEGER:
                    prop = new IntegerProp();
                    break;
                case DECIMAL:
                    prop = new DecimalProp();
                    break;
                case AMOUNT:
                    prop = new AmountProp();
                    break;
                case BASEDATA:
                    BasedataProp basedataProp = new BasedataProp();
                    // Stays null if baseEntity was never called on this column.
                    basedataProp.setBaseEntityId(baseEntityId);
                    prop = basedataProp;
                    break;
                case MULBASEDATA:
                    MulBasedataProp mulProp = new MulBasedataProp();
                    mulProp.setBaseEntityId(baseEntityId);
                    prop = mulProp;
                    break;
                default:
                    prop = new TextProp();
            }
            // The name is set after the switch, so it applies to every type, including the text
            // fallback.
            prop.setName(key);
            return prop;
        }
    }
}
