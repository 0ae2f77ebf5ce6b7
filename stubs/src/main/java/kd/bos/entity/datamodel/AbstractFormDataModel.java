// Stand-in for the host form platform: the data model of an open form; setting a value fires propertyChanged outside init.
package kd.bos.entity.datamodel;

import host.FormView;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.EntryProp;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;

public class AbstractFormDataModel implements IDataModel {
    private final FormView view;
    private MainEntityType entityType;
    private DynamicObject dataEntity;
    private int initDepth;
    private boolean dataChanged;
    private boolean dataLoaded;

    public AbstractFormDataModel(FormView view, MainEntityType entityType) {
        this.view = view;
        this.entityType = entityType;
    }

    public void setDataEntityType(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /** The entry holding the field, or null for a header field. */
    private String entryOf(String key) {
        if (entityType.getProperty(key) != null) {
            return null;
        }
        EntryProp entry = FormView.entryOf(entityType, key);
        if (entry == null) {
            throw new IllegalArgumentException(entityType.getName() + " has no field " + key);
        }
        return entry.getName();
    }

    @Override
    public Object getValue(String key) {
        String entry = entryOf(key);
        return entry == null ? dataEntity.get(key) : getEntryRowEntity(entry, view.getFocusRow(entry)).get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        String entry = entryOf(key);
        setValue(key, value, entry == null ? 0 : view.getFocusRow(entry));
    }

    @Override
    public void setValue(String key, Object value, int rowIndex) {
        String entry = entryOf(key);
        DynamicObject owner = entry == null ? dataEntity : getEntryRowEntity(entry, rowIndex);
        change(owner, key, value, entry == null ? 0 : rowIndex);
    }

    @Override
    public void setValue(IDataEntityProperty property, DynamicObject owner, Object value) {
        String entry = entryOf(property.getName());
        change(owner, property.getName(), value, entry == null ? 0 : getEntryEntity(entry).indexOf(owner));
    }

    private void change(DynamicObject owner, String key, Object value, int rowIndex) {
        Object oldValue = owner.get(key);
        owner.set(key, value);
        dataChanged = true;
        if (initDepth == 0) {
            IDataEntityProperty property = owner.getDataEntityType().getProperty(key);
            ChangeData change = new ChangeData(rowIndex, oldValue, owner.get(key));
            view.firePropertyChanged(new PropertyChangedArgs(property, new ChangeData[] {change}));
        }
    }

    @Override
    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    /**
     * Ignores includeEntry and returns the same entity as getDataEntity(), entry rows included;
     * the platform uses the flag to decide whether entry rows come with it.
     */
    @Override
    public DynamicObject getDataEntity(boolean includeEntry) {
        return dataEntity;
    }

    @Override
    public MainEntityType getDataEntityType() {
        return entityType;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String key) {
        return dataEntity.getDynamicObjectCollection(key);
    }

    public DynamicObjectCollection getEntityEntity(String key) {
        return getEntryEntity(key);
    }

    @Override
    public DynamicObject getEntryRowEntity(String key, int rowIndex) {
        return getEntryEntity(key).get(rowIndex);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        IBaseDataService service = (entityNumber, orgId) -> new QFilter("org", "=", orgId);
        return type == IBaseDataService.class ? (T) service : null;
    }

    @Override
    public void beginInit() {
        initDepth++;
    }

    @Override
    public void endInit() {
        initDepth--;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public void deleteEntryData(String key) {
        getEntryEntity(key).clear();
    }

    /** Appends one row per row of the setter, filling its fields in order; fires one afterAddRow. */
    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        for (Object[] values : setter.getRows()) {
            DynamicObject row = rows.addNew();
            for (int i = 0; i < setter.getFields().size() && i < values.length; i++) {
                row.set(setter.getFields().get(i), values[i]);
            }
        }
        dataChanged = true;
        view.fire(p -> p.afterAddRow(new AfterAddRowEventArgs(this)));
    }

    /** Appends an empty row, as a user adding a row; fires afterAddRow. */
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        view.fire(p -> p.afterAddRow(new AfterAddRowEventArgs(this)));
        return rows.size() - 1;
    }

    public void deleteEntryRows(String entryKey, int[] rowIndexes) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        int[] sorted = rowIndexes.clone();
        java.util.Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).set("seq", i + 1);
        }
        dataChanged = true;
        view.fire(p -> p.afterDeleteRow(new AfterDeleteRowEventArgs(this)));
    }
}
