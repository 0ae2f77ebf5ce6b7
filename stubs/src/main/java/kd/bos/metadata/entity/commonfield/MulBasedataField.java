// Stand-in for the host form platform: design-time metadata of a multi-select base data field.
package kd.bos.metadata.entity.commonfield;

public class MulBasedataField extends BasedataField {
}
