// Small replacement for the shared platform library: base of its base-data edit plug-ins; adds nothing to the host's.
package kd.swc.hsbp.formplugin.web;

import kd.bos.base.AbstractBasePlugIn;

public class SWCDataBaseEdit extends AbstractBasePlugIn {
}
