// Stand-in host runtime: an open form page; runs its plug-ins, takes a driver's actions and records what it shows.
package host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.AmountProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.container.Tab;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.AmountEdit;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.IntegerEdit;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;

/**
 * Runs a page's lifecycle for drivers. open creates the plug-ins listed in the metadata and lets
 * them replace the entity type. It then loads stored data when the show parameter carries a
 * nonzero primary key, or else creates new data, and binds. Client-facing calls such as
 * notifications, confirms, visibility, enable state, view updates and client commands are only
 * recorded in fields that the getters at the end expose. Operations pass through runOperation,
 * which checks Host's deny list, runs beforeDoOperation on each plug-in, executes a small fixed
 * set of keys against Host's store and fires afterDoOperation. Driver methods such as click,
 * answerConfirm, openF7 and deleteEntryRows imitate user actions by firing the matching plug-in
 * events.
 */
public class FormView implements IFormView {
    private static final List<String> MESSAGE_OPERATIONS =
        List.of("save", "submit", "unsubmit", "audit", "unaudit", "enable", "disable", "delete");
    protected final FormShowParameter param;
    protected final FormMeta meta;
    protected final List<AbstractFormPlugin> plugins = new ArrayList<>();
    protected AbstractFormDataModel model;
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> containers = new LinkedHashMap<>();
    private final Map<String, List<String>> messages = new HashMap<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<Object[]> confirms = new ArrayList<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final List<String> updatedViews = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<Map<String, Object>> customControlMetas = new ArrayList<>();
    private final List<Object[]> clientCommands = new ArrayList<>();
    private OperationStatus status;
    private Object returnData;
    private boolean closed;
    private String deleteEntryKey;

    public FormView(FormShowParameter param, FormMeta meta) {
        this.param = param;
        this.meta = meta;
    }

    protected void createPlugins(List<String> classNames) {
        for (String className : classNames) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + className, e);
            }
        }
    }

    /** Calls a hook on every plug-in of the page, in metadata order. */
    public void fire(Consumer<AbstractFormPlugin> hook) {
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            hook.accept(plugin);
        }
    }

    public void firePropertyChanged(PropertyChangedArgs args) {
        fire(p -> p.propertyChanged(args));
    }

    protected void open(DynamicObject data) {
        createPlugins(meta.list("plugins"));
        MainEntityType type = meta.getEntityType();
        model = new AbstractFormDataModel(this, type);
        fire(AbstractFormPlugin::initialize);
        fire(p -> p.registerListener(new EventObject(this)));
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            GetEntityTypeEventArgs args = new GetEntityTypeEventArgs(type);
            plugin.getEntityType(args);
            type = args.getNewEntityType() == null ? type : args.getNewEntityType();
        }
        model.setDataEntityType(type);
        LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(param);
        fire(p -> p.loadCustomControlMetas(metas));
        customControlMetas.addAll(metas.getItems());
        model.beginInit();
        Object pk = param instanceof BillShowParameter ? ((BillShowParameter) param).getPkId() : null;
        if (pk != null && DynamicObject.toDecimal(pk).longValue() != 0) {
            DynamicObject loaded = Host.store().load(getEntityId(), pk);
            if (loaded == null) {
                throw new IllegalStateException(getEntityId() + " " + pk + " does not exist");
            }
            model.setDataEntity(loaded);
            fire(p -> p.afterLoadData(new EventObject(this)));
        } else {
            BizDataEventArgs args = new BizDataEventArgs();
            fire(p -> p.createNewData(args));
            model.setDataEntity(args.getDataEntity() != null ? (DynamicObject) args.getDataEntity()
                : data != null ? data : newData(type));
            fire(p -> p.afterCreateNewData(new EventObject(this)));
        }
        bind();
    }

    private DynamicObject newData(MainEntityType type) {
        DynamicObject data = new DynamicObject(type);
        if (type.getMainOrg() != null && RequestContext.get().getOrgId() != 0) {
            data.set(type.getMainOrg(), RequestContext.get().getOrgId());
        }
        return data;
    }

    /** beforeBindData while the model is still in init, then afterBindData. */
    private void bind() {
        fire(p -> p.beforeBindData(new EventObject(this)));
        model.endInit();
        model.setDataLoaded(true);
        model.setDataChanged(false);
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return param;
    }

    @Override
    public String getPageId() {
        return param.getPageId();
    }

    @Override
    public String getEntityId() {
        return meta.getEntityId();
    }

    @Override
    public IFormView getParentView() {
        return Host.getPage(param.getParentPageId());
    }

    @Override
    public IFormView getView(String pageId) {
        return Host.getPage(pageId);
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = createControl(key);
        }
        if (control == null) {
            OnGetControlArgs args = new OnGetControlArgs(this, key);
            fire(p -> p.onGetControl(args));
            control = args.getControl();
        }
        for (Control grid : new ArrayList<>(controls.values())) {
            if (control == null && grid instanceof EntryGrid) {
                control = ((EntryGrid) grid).getItems().stream().filter(c -> key.equals(c.getKey())).findFirst().orElse(null);
            }
        }
        if (control != null) {
            if (control.getView() == null) {
                control.setView(this);
            }
            controls.put(key, control);
        }
        return (T) control;
    }

    /** The control the metadata gives a key: a declared control, a field editor by kind, or an entry grid. */
    protected Control createControl(String key) {
        String declared = meta.controlType(key);
        if (declared != null) {
            switch (declared) {
                case "Tab":
                    return new Tab(key);
                case "Label":
                    return new Label(key);
                case "Vector":
                    return new Vector(key);
                case "PointLineChart":
                    return new PointLineChart(key);
                default:
                    return new Control(key);
            }
        }
        MainEntityType type = meta.getEntityType();
        IDataEntityProperty property = type.getProperty(key);
        if (property instanceof EntryProp) {
            return new EntryGrid(key);
        }
        EntryProp entry = property == null ? entryOf(type, key) : null;
        if (entry != null) {
            property = entry.getEntryType().getProperty(key);
        } else if (property == null) {
            return null;
        }
        return property instanceof ComboProp ? new ComboEdit(key)
            : property instanceof MulBasedataProp ? new MulBasedataEdit(key)
            : property instanceof BasedataProp ? new BasedataEdit(key)
            : property instanceof AmountProp ? new AmountEdit(key)
            : property instanceof DecimalProp ? new DecimalEdit(key)
            : property instanceof IntegerProp ? new IntegerEdit(key) : new TextEdit(key);
    }

    public int getFocusRow(String entryKey) {
        return ((AbstractGrid) getControl(entryKey)).getFocusRow();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) {
        IClientViewProxy proxy = entryKey -> new AbstractGrid.GridState(getFocusRow(entryKey));
        return type == IClientViewProxy.class ? (T) proxy : null;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }
        };
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        showForm(parameter, null);
    }

    protected void showForm(FormShowParameter parameter, DynamicObject data) {
        shownForms.add(parameter);
        if (parameter.getOpenStyle().getShowType() == ShowType.InContainer) {
            String target = parameter.getOpenStyle().getTargetKey();
            FormView old = Host.getPage(containers.get(target));
            if (old != null && !old.getPageId().equals(parameter.getPageId())) {
                old.close();
            }
            containers.put(target, Host.open(parameter, this, data).getPageId());
        } else {
            Host.open(parameter, this, data);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        // Notifications are only appended to the per-kind list that getMessages reads; unlike the
        // real view, nothing reaches a client.
        record("error", message);
    }

    @Override
    public void showTipNotification(String message) {
        record("tip", message);
    }

    protected void record(String kind, String message) {
        messages.computeIfAbsent(kind, k -> new ArrayList<>()).add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        // The confirm is only recorded; no dialog is shown as in the real view. Its listener runs
        // only when a driver calls answerConfirm, which answers the latest one.
        confirms.add(new Object[] {message, listener});
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        // Visibility and enable state are only stored for the getters; unlike the real view, no
        // control or client changes.
        for (String key : keys) {
            visible.put(key, Boolean.TRUE.equals(value));
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enabled.put(key, Boolean.TRUE.equals(value));
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    @Override
    public void updateView(String key) {
        updatedViews.add(key);
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    @Override
    public void executeClientCommand(String method, Object... args) {
        // Client commands are kept as method and arguments; none are sent to a client as the real
        // view would send them.
        clientCommands.add(new Object[] {method, args});
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        return runOperation(operateKey, option, null);
    }

    /** beforeDoOperation on each plug-in (a cancel stops it), the operation, then afterDoOperation. */
    protected OperationResult runOperation(String operateKey, OperateOption option, int[] rows) {
        OperationResult result = new OperationResult();
        if (Host.isDenied(getEntityId(), operateKey)) {
            result.setSuccess(false);
            result.setMessage("no right to " + operateKey);
            record("error", result.getMessage());
            return result;
        }
        FormOperate operate = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, getSelectedRows());
        for (AbstractFormPlugin plugin : new ArrayList<>(plugins)) {
            plugin.beforeDoOperation(before);
            if (closed) {
                return result;
            }
        }
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        execute(operateKey, result, rows);
        if (!result.isSuccess() && result.getMessage() != null) {
            record("error", result.getMessage());
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, result);
        fire(p -> p.afterDoOperation(after));
        if (result.isSuccess() && result.isShowMessage() && MESSAGE_OPERATIONS.contains(operateKey)) {
            record("success", operateKey);
        }
        return result;
    }

    protected ListSelectedRowCollection getSelectedRows() {
        return new ListSelectedRowCollection();
    }

    protected void execute(String operateKey, OperationResult result, int[] rows) {
        DynamicObject data = model.getDataEntity();
        switch (operateKey) {
            case "save":
                // save writes the form's data to Host's store as it is, with none of the
                // validation or operation handling the real save goes through.
                Host.store().save(getEntityId(), data);
                result.getSuccessPkIds().add(data.getPkValue());
                break;
            case "refresh":
                model.beginInit();
                model.setDataEntity(Host.store().load(getEntityId(), data.getPkValue()));
                fire(p -> p.afterLoadData(new EventObject(this)));
                bind();
                break;
            case "delete":
                Host.store().delete(getEntityId(), data.getPkValue());
                break;
            case "close":
                close();
                break;
            case "deleteentry":
                model.deleteEntryRows(deleteEntryKey, rows);
                break;
            default:
                changeState(getEntityId(), data.getPkValue(), operateKey, result, data);
        }
    }

    /** Status and enable operations on the stored row (and on the form's data when given); other keys only succeed. */
    protected static void changeState(String entity, Object pk, String operateKey, OperationResult result, DynamicObject data) {
        String[] move = {"submit", "A", "B", "unsubmit", "B", "A", "audit", "B", "C", "unaudit", "C", "B", "enable", null, "1", "disable", null, "0"};
        for (int i = 0; i < move.length; i += 3) {
            if (move[i].equals(operateKey)) {
                String field = move[i + 1] == null ? "enable" : "status";
                DynamicObject stored = Host.store().load(entity, pk);
                if (stored == null || (move[i + 1] != null && !move[i + 1].equals(stored.getString("status")))) {
                    result.setSuccess(false);
                    result.setMessage(operateKey + " failed: " + (stored == null ? "not saved" : "status " + stored.getString("status")));
                    return;
                }
                stored.set(field, move[i + 2]);
                Host.store().save(entity, stored);
                if (data != null) {
                    data.set(field, move[i + 2]);
                }
                result.getSuccessPkIds().add(stored.getPkValue());
            }
        }
    }

    /**
     * Empty body: the real view sends the other view's pending actions to the client, while here
     * the call has no effect.
     */
    @Override
    public void sendFormAction(IFormView otherView) {
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** beforeClosed, the views in its containers close, pageRelease, then the opener's close callback. */
    @Override
    public void close() {
        if (closed) {
            return;
        }
        fire(p -> p.beforeClosed(new BeforeClosedEvent(this)));
        closed = true;
        for (String child : containers.values()) {
            FormView childView = Host.getPage(child);
            if (childView != null) {
                childView.close();
            }
        }
        fire(p -> p.pageRelease(new EventObject(this)));
        Host.unregister(getPageId());
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null) {
            ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), returnData);
            if (callBack.getPlugin() instanceof AbstractFormPlugin) {
                ((AbstractFormPlugin) callBack.getPlugin()).closedCallBack(event);
            } else {
                ((Consumer<ClosedCallBackEvent>) callBack.getPlugin()).accept(event);
            }
        }
    }

    // ---- driver actions ----

    public void click(String key) {
        Control source = getControl(key);
        EventObject event = new EventObject(source == null ? new Control(key) : source);
        fire(p -> p.click(event));
    }

    public void itemClick(String itemKey) {
        ItemClickEvent event = new ItemClickEvent(new Control(itemKey), itemKey);
        fire(p -> p.itemClick(event));
    }

    /** Answers the last confirm shown: OK answers Yes, otherwise Cancel. */
    public void answerConfirm(boolean ok) {
        ConfirmCallBackListener listener = (ConfirmCallBackListener) confirms.get(confirms.size() - 1)[1];
        MessageBoxClosedEvent event =
            new MessageBoxClosedEvent(this, listener.getCallBackId(), ok ? MessageBoxResult.Yes : MessageBoxResult.Cancel);
        if (listener.getPlugin() != null) {
            ((AbstractFormPlugin) listener.getPlugin()).confirmCallBack(event);
        } else {
            fire(p -> p.confirmCallBack(event));
        }
    }

    public void clickEntryHyperLink(String entryKey, String fieldKey, int row) {
        EntryGrid grid = getControl(entryKey);
        HyperLinkClickEvent event = new HyperLinkClickEvent(grid, fieldKey, row);
        for (HyperLinkClickListener listener : new ArrayList<>(grid.getHyperLinkListeners())) {
            listener.hyperLinkClick(event);
        }
    }

    public void focusRow(String entryKey, int row) {
        ((AbstractGrid) getControl(entryKey)).setFocusRow(row);
    }

    /** Runs the entry operation deleteentry on those rows. */
    public OperationResult deleteEntryRows(String entryKey, int... rows) {
        deleteEntryKey = entryKey;
        return runOperation("deleteentry", OperateOption.create(), rows);
    }

    /** Opens the F7 list of a base data field (row is the entry row, 0 on the header); the rows it returns become the value. */
    public kd.bos.mvc.list.ListView openF7(String fieldKey, int row) {
        BasedataEdit edit = getControl(fieldKey);
        IDataEntityProperty property = findProperty(fieldKey);
        boolean multi = property instanceof MulBasedataProp;
        ListShowParameter list = ShowFormHelper.createShowListForm(
            multi ? ((MulBasedataProp) property).getBaseEntityId() : ((BasedataProp) property).getBaseEntityId(), true);
        list.setMultiSelect(multi);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, list);
        for (BeforeF7SelectListener listener : new ArrayList<>(edit.getF7Listeners())) {
            listener.beforeF7Select(event);
        }
        Consumer<ClosedCallBackEvent> onClose = e -> {
            if (e.getReturnData() != null) {
                Object[] pks = ((ListSelectedRowCollection) e.getReturnData()).getPrimaryKeyValues();
                model.setValue(fieldKey, multi ? pks : pks[0], row);
            }
        };
        list.setCloseCallBack(new CloseCallBack(onClose, "f7"));
        showForm(list);
        return (kd.bos.mvc.list.ListView) Host.getPage(list.getPageId());
    }

    /** A property of the model's entity type, on the header or in an entry. */
    public IDataEntityProperty findProperty(String key) {
        MainEntityType type = model.getDataEntityType();
        IDataEntityProperty property = type.getProperty(key);
        EntryProp entry = property == null ? entryOf(type, key) : null;
        return entry == null ? property : entry.getEntryType().getProperty(key);
    }

    /** The entry whose rows hold that field, or null when no entry does. */
    public static EntryProp entryOf(MainEntityType type, String key) {
        for (IDataEntityProperty entry : type.getProperties()) {
            if (entry instanceof EntryProp && ((EntryProp) entry).getEntryType().getProperty(key) != null) {
                return (EntryProp) entry;
            }
        }
        return null;
    }

    // ---- what the page showed ----

    public List<String> getMessages(String kind) {
        return messages.getOrDefault(kind, new ArrayList<>());
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The form last shown, as its page. */
    public FormView getLastShown() {
        return Host.getPage(shownForms.get(shownForms.size() - 1).getPageId());
    }

    public List<String> getConfirmMessages() {
        return confirms.stream().map(c -> (String) c[0]).collect(Collectors.toList());
    }

    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    public Boolean getEnabled(String key) {
        return enabled.get(key);
    }

    public List<String> getUpdatedViews() {
        return updatedViews;
    }

    public Map<String, Map<String, Object>> getControlMetadata() {
        return controlMetadata;
    }

    public List<Map<String, Object>> getCustomControlMetas() {
        return customControlMetas;
    }

    public List<Object[]> getClientCommands() {
        return clientCommands;
    }

    public OperationStatus getStatus() {
        return status == null ? param.getStatus() : status;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    /** The page open in a container of this page. */
    public FormView getChild(String containerKey) {
        return Host.getPage(containers.get(containerKey));
    }

    public Map<String, String> getPageCacheMap() {
        return pageCache;
    }
}
