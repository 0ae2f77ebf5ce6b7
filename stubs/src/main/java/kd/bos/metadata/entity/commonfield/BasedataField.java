// Stand-in for the host form platform: design-time metadata of a base data field.
package kd.bos.metadata.entity.commonfield;

public class BasedataField extends Field {
}
