// Small replacement for the shared platform library: history pages of history-kept base data.
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.ShowType;

public final class SWCHisBaseDataHelper {
    private SWCHisBaseDataHelper() {
    }

    /** The change page: the pending version (mvid) in edit status, or a new change when there is none. */
    public static BillShowParameter getBaseDataHisPageBillShowParameter(String parentPageId, String entityNumber, Long boId,
        Long mvid, Long vid, String showName) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(entityNumber + "his");
        if (mvid == null || mvid == 0L) {
            parameter.setStatus(OperationStatus.ADDNEW);
        } else {
            parameter.setPkId(mvid);
            parameter.setStatus(OperationStatus.EDIT);
        }
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.setParentPageId(parentPageId);
        parameter.setShowTitle(true);
        parameter.setCaption(showName);
        parameter.setCustomParam("boId", boId + "");
        parameter.setCustomParam("mvid", mvid + "");
        parameter.setCustomParam("vid", vid + "");
        return parameter;
    }

    /** The entity's property names joined with ",", entry fields as entry.field. */
    public static String getSelectProperties(String entityNumber) {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty property : EntityMetadataCache.getDataEntityType(entityNumber).getProperties()) {
            if (property instanceof EntryProp) {
                ((EntryProp) property).getEntryType().getProperties()
                    .forEach(field -> names.add(property.getName() + "." + field.getName()));
            } else {
                names.add(property.getName());
            }
        }
        return String.join(",", names);
    }
}
