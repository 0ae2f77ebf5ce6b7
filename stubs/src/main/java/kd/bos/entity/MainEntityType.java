// Stand-in for the host form platform: the type of a form's main data entity, with its entries.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;

public class MainEntityType extends EntityType {
    private LocaleString displayName;
    private String mainOrg;

    public MainEntityType(String name, LocaleString displayName, String mainOrg) {
        super(name);
        this.displayName = displayName;
        this.mainOrg = mainOrg;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public String getMainOrg() {
        return mainOrg;
    }

    public Map<String, EntityType> getAllEntities() {
        Map<String, EntityType> entries = new LinkedHashMap<>();
        for (IDataEntityProperty property : getProperties()) {
            if (property instanceof EntryProp) {
                entries.put(property.getName(), ((EntryProp) property).getEntryType());
            }
        }
        return entries;
    }

    /** A copy whose entry types are copies too, so properties added to it leave this type as it is. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MainEntityType copy = (MainEntityType) super.clone();
        for (IDataEntityProperty property : getProperties()) {
            if (property instanceof EntryProp) {
                copy.addProperty(new EntryProp((EntryType) ((EntryProp) property).getEntryType().clone()));
            }
        }
        return copy;
    }
}
