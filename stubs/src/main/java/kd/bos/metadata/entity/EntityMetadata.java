// Stand-in for the host form platform: the design-time metadata of an entity.
package kd.bos.metadata.entity;

public class EntityMetadata {
}
