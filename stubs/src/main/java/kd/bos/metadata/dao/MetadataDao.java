// Stand-in for the host form platform: reads metadata; the id of an entity is its number here.
package kd.bos.metadata.dao;

import kd.bos.metadata.entity.EntityMetadata;

public class MetadataDao {
    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        return new EntityMetadata();
    }
}
