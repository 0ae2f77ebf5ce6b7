// Stand-in for the host form platform: design-time metadata of a field.
package kd.bos.metadata.entity.commonfield;

public class Field {
}
