// Stand-in for the host form platform: hears a base data field's F7 list being opened.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent e);
}
