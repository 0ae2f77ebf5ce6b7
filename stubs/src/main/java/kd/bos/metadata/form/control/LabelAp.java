// Stand-in for the host form platform: metadata of a label.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {
    private String foreColor;

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("foreColor", foreColor);
        return control;
    }
}
