// Stand-in for the host form platform: the design-time metadata of an entity.
package kd.bos.metadata.entity;

public class EntityMetadata {
    private final String key;

    public EntityMetadata(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
