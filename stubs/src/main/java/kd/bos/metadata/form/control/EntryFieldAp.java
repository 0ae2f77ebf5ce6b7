// Stand-in for the host form platform: metadata of an entry grid column.
package kd.bos.metadata.form.control;

import java.util.Map;

public class EntryFieldAp extends FieldAp {
    private boolean visible = true;
    private String lock;
    private boolean hyperlink;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("visible", visible);
        control.put("lock", lock);
        control.put("hyperlink", hyperlink);
        return control;
    }
}
