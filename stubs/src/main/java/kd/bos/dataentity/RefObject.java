// Stand-in for the host form platform: an out-parameter holder; the plug-ins read only whether a variable is set, so it holds nothing.
package kd.bos.dataentity;

public class RefObject<T> {
}
