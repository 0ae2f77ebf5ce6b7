// Stand-in for the host form platform: entity types by entity number, from the form metadata.
package kd.bos.entity;

import host.FormMeta;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityNumber) {
        return FormMeta.get(entityNumber).getEntityType();
    }
}
