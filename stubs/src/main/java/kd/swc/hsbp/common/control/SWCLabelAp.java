// Small replacement for the shared platform library: builds label metadata.
package kd.swc.hsbp.common.control;

import kd.bos.metadata.form.control.LabelAp;

public class SWCLabelAp {
    public static class Builder {
        private final String key;
        private String foreColor;

        public Builder(String key) {
            this.key = key;
        }

        public Builder setForeColor(String color) {
            this.foreColor = color;
            return this;
        }

        public LabelAp build() {
            LabelAp labelAp = new LabelAp();
            labelAp.setKey(key);
            labelAp.setForeColor(foreColor);
            return labelAp;
        }
    }
}
