// Stand-in for the host form platform: a form's data model.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel extends IEntryOperate {
    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int rowIndex);

    void setValue(IDataEntityProperty property, DynamicObject dataEntity, Object value);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    MainEntityType getDataEntityType();

    DynamicObject getEntryRowEntity(String key, int rowIndex);

    <T> T getService(Class<T> type);

    void beginInit();

    void endInit();

    void setDataChanged(boolean changed);

    boolean isDataLoaded();

    void deleteEntryData(String key);
}
