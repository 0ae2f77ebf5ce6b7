// Stand-in for the host form platform: where a form is shown.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, InContainer
}
