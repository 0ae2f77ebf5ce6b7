// Stand-in for the host form platform: a tooltip attached to a control.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

public class Tips {
    private LocaleString content;

    /** The stand-in shows every tip as text. */
    public void setType(String type) {
    }

    public LocaleString getContent() {
        return content;
    }

    public void setContent(LocaleString content) {
        this.content = content;
    }
}
