// Stand-in for the host form platform: a label showing a text.
package kd.bos.form.control;

import kd.bos.form.control.events.ClickListener;

public class Label extends Control {
    private String text;

    public Label(String key) {
        super(key);
    }

    public void addClickListener(ClickListener listener) {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
