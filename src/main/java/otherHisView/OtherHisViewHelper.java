/*
 * Shows the other history versions of a salary standard business object. All public methods rest
 * on queryVersions, which loads only the ids of hcdm_salarystandardhis rows whose bo equals the
 * given id, oldest id first. getOtherHisComboView turns those ids into combo items for the
 * hcdm_otherhisview form embedded in a container and records the target form id. getOtherHisView
 * later reads that form id back from the combo form's parameters and opens the chosen version
 * read-only in a new main tab. Each call queries afresh; nothing is cached.
 */
package otherHisView;

import java.util.ArrayList;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * The other history versions of a salary standard: count, version combo form and the form of one version.
 */
public final class OtherHisViewHelper {

    private OtherHisViewHelper() {
    }

    /**
     * Runs the full id query and returns its length. The result is zero when the object has no
     * history rows.
     */
    public static int getStdHisCount(long boId) {
        return queryVersions(boId).length;
    }

    /** The combo form listing every version, captioned by display name and rank by id, {@code vid} preset. */
    public static FormShowParameter getOtherHisComboView(String containerKey, String formId, long boId, long vid, String displayName) {
        DynamicObject[] versions = queryVersions(boId);
        List<ComboItem> items = new ArrayList<>();
        for (int i = 0; i < versions.length; i++) {
            long id = versions[i].getLong("id");
            // Captions follow the id-ascending order, so the oldest version is "<displayName> 1".
            // For example, ids 7 and 9 give captions 1 and 2 with values "7" and "9".
            // getOtherHisView parses these values back to ids.
            items.add(new ComboItem(new LocaleString(displayName + " " + (i + 1)), String.valueOf(id)));
        }
        FormShowParameter param = new FormShowParameter();
        param.setFormId("hcdm_otherhisview");
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(containerKey);
        param.setCustomParam("param_comboitemlist", SerializationUtils.toJsonString(items));
        // Sent as a string, the same form as the combo values, so it can be matched against them.
        param.setCustomParam("param_currvid", String.valueOf(vid));
        // getOtherHisView reads this key back to pick the form to open. The parameter passed there
        // must therefore come from this method, or at least carry this key.
        param.setCustomParam("param_formid", formId);
        return param;
    }

    /** Opens the chosen version in a new tab of the history view. */
    public static FormShowParameter getOtherHisView(Object comboValue, FormShowParameter comboFormParam) {
        // comboValue must be numeric text such as the ids written as combo values. Null throws a
        // NullPointerException, and non-numeric text throws a NumberFormatException.
        Long pkId = Long.valueOf(comboValue.toString());
        BaseShowParameter param = new BaseShowParameter();
        param.setFormId((String) comboFormParam.getCustomParam("param_formid"));
        param.setPkId(pkId);
        param.setStatus(OperationStatus.VIEW);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setParentPageId(comboFormParam.getParentPageId());
        // The page id is the parent page id, an underscore, and the version id. For example,
        // parent P and version 9 give "P_9", so picking the same version twice from one parent
        // produces the same page id.
        param.setPageId(comboFormParam.getParentPageId() + "_" + pkId);
        return param;
    }

    private static DynamicObject[] queryVersions(long boId) {
        // Fetches only the id column, in ascending order. The numbering of the combo captions
        // depends on this order.
        return new SWCDataServiceHelper("hcdm_salarystandardhis").query("id", new QFilter[] {new QFilter("bo", "=", boId)}, "id asc");
    }
}
