// Small replacement for the shared platform library: the operation result and operation confirm forms.
package kd.swc.hsbp.business.servicehelper;

import java.util.List;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public final class SWCShowFormServiceHelper {
    private SWCShowFormServiceHelper() {
    }

    public static FormShowParameter getOperationResultParameter(String title, String message, List<String> details) {
        return parameter("hsbp_operationresult", title, message, details, !details.isEmpty());
    }

    public static FormShowParameter getOperationConfirmParameter(CloseCallBack callBack, String title, String message,
        List<String> details) {
        return getOperationConfirmParameter(callBack, title, message, details, !details.isEmpty());
    }

    /** The confirm form answers with Boolean.TRUE to go on; hasMore tells whether details follow. */
    public static FormShowParameter getOperationConfirmParameter(CloseCallBack callBack, String title, String message,
        List<String> details, boolean hasMore) {
        FormShowParameter parameter = parameter("hsbp_operationconfirm", title, message, details, hasMore);
        parameter.setCloseCallBack(callBack);
        return parameter;
    }

    private static FormShowParameter parameter(String formId, String title, String message, List<String> details,
        boolean hasMore) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCaption(title);
        parameter.setCustomParam("errorMsg", "<div style='overflow:auto;word-wrap:break-word;word-break:break-all;"
            + "width:100%;font-size:16px;line-height:2;margin-top:20px'>" + message + "<br/></div>");
        parameter.setCustomParam("failList", details);
        parameter.setCustomParam("hasMore", hasMore);
        return parameter;
    }
}
