// Small replacement for the shared platform library: base of the edit plug-ins of history-kept base data.
package kd.swc.hsbp.formplugin.web;

public class SWCHisBaseDataSummaryEdit extends SWCDataBaseEdit {
}
