// Small replacement for the shared platform library: base of the plug-ins of a history version page.
package kd.swc.hsbp.formplugin.web;

public class SWCTsHisBaseDataHisEdit extends SWCDataBaseEdit {
}
