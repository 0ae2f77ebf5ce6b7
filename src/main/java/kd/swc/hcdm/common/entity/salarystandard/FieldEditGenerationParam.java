package kd.swc.hcdm.common.entity.salarystandard;

import kd.bos.form.IFormView;

/**
 * What a field editor is created for: field key and view. The owning entry (or form) key is taken and not needed.
 */
public class FieldEditGenerationParam {

    private final String key;

    private final IFormView view;

    public FieldEditGenerationParam(String key, String entryKey, IFormView view) {
        this.key = key;
        this.view = view;
    }

    public String getKey() {
        return key;
    }

    public IFormView getView() {
        return view;
    }
}
