// Small replacement for the shared platform library: base of its list plug-ins; adds nothing to the host's.
package kd.swc.hsbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

public class SWCDataBaseList extends AbstractListPlugin {
}
