package kd.swc.hcdm.common.entity.salarystandard;

import kd.bos.form.IFormView;

/**
 * What a field editor is created for: field key, owning entry (or form) key and view.
 */
public class FieldEditGenerationParam {

    private final String key;

    private final String entryKey;

    private final IFormView view;

    public FieldEditGenerationParam(String key, String entryKey, IFormView view) {
        this.key = key;
        this.entryKey = entryKey;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public IFormView getView() {
        return view;
    }
}
