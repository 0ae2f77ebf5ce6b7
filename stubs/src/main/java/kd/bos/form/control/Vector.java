// Stand-in for the host form platform: a clickable icon.
package kd.bos.form.control;

import kd.bos.form.control.events.ClickListener;

public class Vector extends Control {
    public Vector(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
    }
}
