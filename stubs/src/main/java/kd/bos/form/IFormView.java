// Stand-in for the host form platform: an open form page as its plug-ins see it.
package kd.bos.form;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

import java.util.Map;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    String getPageId();

    String getEntityId();

    IFormView getParentView();

    IFormView getView(String pageId);

    IDataModel getModel();

    <T extends Control> T getControl(String key);

    <T> T getService(Class<T> type);

    IPageCache getPageCache();

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setStatus(OperationStatus status);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> meta);

    void executeClientCommand(String method, Object... args);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void sendFormAction(IFormView otherView);

    void returnDataToParent(Object data);

    void close();
}
