// Stand-in for the host form platform: an open list page (tree lists included), run by the host runtime.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONObject;

import host.DataStore;
import host.FormMeta;
import host.FormView;
import host.Host;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListGridView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;

public class ListView extends FormView implements IListView {
    private final String billFormId;
    private final FormMeta entityMeta;
    private final List<ListColumn> columns = new ArrayList<>();
    private final List<FilterColumn> fastFilterColumns = new ArrayList<>();
    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();
    private final List<ListSelectedRow> rows = new ArrayList<>();
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private List<QFilter> treeFilters = new ArrayList<>();
    private String orderBy;
    private Object focusRowPkId;
    private TreeNode root;

    public ListView(ListShowParameter param) {
        super(param, FormMeta.get(param.getBillFormId()));
        this.billFormId = param.getBillFormId();
        this.entityMeta = meta;
        for (String column : entityMeta.list("listColumns")) {
            int eq = column.indexOf('=');
            columns.add(new ListColumn(eq < 0 ? column : column.substring(0, eq), column.substring(eq + 1)));
        }
        orderBy = param.getListFilterParameter().getOrderBy();
    }

    private void fireList(Consumer<AbstractListPlugin> hook) {
        fire(p -> hook.accept((AbstractListPlugin) p));
    }

    @Override
    protected void open(DynamicObject data) {
        createPlugins(entityMeta.list("listPlugins"));
        MainEntityType type = entityMeta.getEntityType();
        model = new AbstractFormDataModel(this, type);
        model.setDataEntity(new DynamicObject(type));
        fire(p -> p.initialize());
        fire(p -> p.registerListener(new EventObject(this)));
        fire(p -> {
            if (p instanceof StandardTreeListPlugin) {
                ((StandardTreeListPlugin) p).initializeTree(new EventObject(this));
            }
        });
        fastFilterColumns.add(new FilterColumn("number"));
        fastFilterColumns.add(new FilterColumn("name"));
        if (type.getProperty("useorg") != null) {
            commonFilterColumns.add(new CommonFilterColumn("useorg.id"));
        }
        FilterContainerInitArgs filterArgs = new FilterContainerInitArgs(fastFilterColumns, commonFilterColumns);
        fireList(p -> p.filterContainerInit(filterArgs));
        BeforeCreateListColumnsArgs columnArgs = new BeforeCreateListColumnsArgs(new ArrayList<IListColumn>(columns));
        fireList(p -> p.beforeCreateListColumns(columnArgs));
        SetFilterEvent filterEvent = new SetFilterEvent();
        fireList(p -> p.setFilter(filterEvent));
        orderBy = filterEvent.getOrderBy() == null ? orderBy : filterEvent.getOrderBy();
        fire(p -> p.beforeBindData(new EventObject(this)));
        model.setDataLoaded(true);
        reload();
        fire(p -> p.afterBindData(new EventObject(this)));
    }

    @Override
    protected Control createControl(String key) {
        if ("billlistap".equals(key)) {
            BillList billList = new BillList(key);
            ListGridView grid = new ListGridView("gridview");
            grid.getItems().addAll(columns);
            billList.getItems().add(grid);
            return billList;
        }
        return "treeview".equals(key) ? new TreeView(key) : super.createControl(key);
    }

    @Override
    public String getEntityId() {
        return billFormId;
    }

    public String getBillFormId() {
        return billFormId;
    }

    @Override
    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public ITreeModel getTreeModel() {
        return new ITreeModel() {
            @Override
            public void setRoot(TreeNode node) {
                root = node;
            }

            @Override
            public TreeNode getRoot() {
                return root;
            }

            @Override
            public void addNode(String parentId, TreeNode node) {
                root.getTreeNode(parentId, Integer.MAX_VALUE).addChild(node);
            }

            @Override
            public void addNodes(String parentId, List<TreeNode> nodes) {
                nodes.forEach(node -> addNode(parentId, node));
            }
        };
    }

    /** Loads the rows through the list data provider a plug-in may hand. */
    public void reload() {
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs();
        fireList(p -> p.beforeCreateListDataProvider(args));
        ListDataProvider provider = args.getListDataProvider() == null ? new ListDataProvider() : args.getListDataProvider();
        provider.setListView(this);
        provider.getData(0, Integer.MAX_VALUE);
    }

    /** The list's query: the show parameter's filters and the tree filter, in the list's order; one row per entry row when a column goes through an entry. */
    DynamicObjectCollection query(int start, int limit) {
        ListShowParameter listParam = (ListShowParameter) param;
        List<QFilter> filters = new ArrayList<>(listParam.getListFilterParameter().getQFilters());
        filters.add(listParam.getListFilterParameter().getFilter());
        filters.addAll(treeFilters);
        String entryKey = columns.stream().map(c -> c.getFieldName().split("\\.")[0])
            .filter(head -> entityMeta.getEntityType().getProperty(head) instanceof EntryProp).findFirst().orElse(null);
        List<DynamicObject[]> found = new ArrayList<>();
        // Rows come from the in-process Host store, and they are filtered, split per entry row and
        // sorted in memory here, unlike the platform, whose list runs its query against the
        // database.
        for (DynamicObject row : Host.store().query(billFormId, filters)) {
            DynamicObjectCollection entryRows = entryKey == null ? null : row.getDynamicObjectCollection(entryKey);
            if (entryRows == null || entryRows.isEmpty()) {
                found.add(new DynamicObject[] {row, null});
            } else {
                entryRows.forEach(entryRow -> found.add(new DynamicObject[] {row, entryRow}));
            }
        }
        if (orderBy != null) {
            found.sort(DataStore.order(orderBy, (DynamicObject[] row, String path) -> value(row, path, entryKey)));
        }
        rows.clear();
        DynamicObjectCollection data = new DynamicObjectCollection(entityMeta.getEntityType());
        for (DynamicObject[] row : found.subList(Math.min(start, found.size()), Math.min(found.size(), start + limit))) {
            rows.add(new ListSelectedRow(row[0].getPkValue(), row[1] == null ? null : row[1].getPkValue()));
            data.add(row[0]);
        }
        return data;
    }

    private static Object value(DynamicObject[] row, String path, String entryKey) {
        if (entryKey != null && path.startsWith(entryKey + ".")) {
            return row[1] == null ? null : row[1].get(path.substring(entryKey.length() + 1));
        }
        return row[0].get(path);
    }

    /** A tree node was clicked: the tree plug-ins build the filter, then the list reloads. */
    public void treeNodeClick(String nodeId) {
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, nodeId);
        fire(p -> {
            if (p instanceof StandardTreeListPlugin) {
                ((StandardTreeListPlugin) p).buildTreeListFilter(event);
            }
        });
        treeFilters = event.getQFilters();
        reload();
    }

    @Override
    protected ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    /** Operations other than new, refresh, importdata and close need a selected row. */
    @Override
    protected OperationResult runOperation(String operateKey, OperateOption option, int[] rows) {
        if (selected.isEmpty() && !List.of("new", "refresh", "importdata", "close").contains(operateKey)) {
            OperationResult result = new OperationResult();
            result.setSuccess(false);
            result.setMessage("请选择要执行的数据。");
            record("error", result.getMessage());
            return result;
        }
        return super.runOperation(operateKey, option, rows);
    }

    @Override
    protected void execute(String operateKey, OperationResult result, int[] entryRows) {
        switch (operateKey) {
            case "new":
                openBill(new BillShowParameter(), OperationStatus.ADDNEW, null);
                return;
            case "refresh":
                reload();
                return;
            case "importdata":
                return;
            case "close":
                close();
                return;
            default:
                break;
        }
        for (Object pk : selected.getPrimaryKeyValues()) {
            result.getSuccessPkIds().add(pk);
            if ("delete".equals(operateKey)) {
                Host.store().delete(billFormId, pk);
            } else {
                changeState(billFormId, pk, operateKey, result, null);
            }
        }
        if ("copy".equals(operateKey) && selected.size() == 1) {
            DynamicObject copy = Host.store().load(billFormId, selected.get(0).getPrimaryKeyValue());
            copy.set("id", 0L);
            for (IDataEntityProperty property : copy.getDataEntityType().getProperties()) {
                if (property instanceof EntryProp) {
                    copy.getDynamicObjectCollection(property.getName()).forEach(row -> row.set("id", 0L));
                }
                if (List.of("status", "mvid", "vid", "bo", "datastatus").contains(property.getName())) {
                    copy.set(property.getName(), ((kd.bos.entity.property.FieldProp) property).getDefValue());
                }
            }
            openBill(new BillShowParameter(), OperationStatus.ADDNEW, copy);
        }
        if ("delete".equals(operateKey)) {
            reload();
        }
    }

    private void openBill(BillShowParameter bill, OperationStatus status, DynamicObject data) {
        bill.setFormId(billFormId);
        bill.setStatus(status);
        bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        BeforeShowBillFormEvent event = new BeforeShowBillFormEvent(this, bill);
        fireList(p -> p.beforeShowBill(event));
        showForm(bill, data);
    }

    // ---- driver actions ----

    public List<ListSelectedRow> getRows() {
        return rows;
    }

    public List<ListColumn> getColumns() {
        return columns;
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public void selectRows(int... indexes) {
        selected.clear();
        for (int index : indexes) {
            selected.add(rows.get(index));
            focusRowPkId = rows.get(index).getPrimaryKeyValue();
        }
    }

    /** Opens a row's record, as a double click does. */
    public void openRow(int index) {
        focusRowPkId = rows.get(index).getPrimaryKeyValue();
        BillShowParameter bill = new BillShowParameter();
        bill.setPkId(focusRowPkId);
        openBill(bill, OperationStatus.EDIT, null);
    }

    public void clickHyperLink(String fieldKey, int index) {
        focusRowPkId = rows.get(index).getPrimaryKeyValue();
        HyperLinkClickArgs args = new HyperLinkClickArgs(new BillListHyperLinkClickEvent(this, fieldKey, index, rows.get(index)));
        fireList(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            openRow(index);
        }
    }

    /** A lookup list returns the rows picked (or null when none is given) and closes. */
    public void returnRows(int... indexes) {
        selectRows(indexes);
        ListSelectedRowCollection picked = new ListSelectedRowCollection();
        picked.addAll(selected);
        returnDataToParent(indexes.length == 0 ? null : picked);
        close();
    }

    public void refreshNode(String nodeId) {
        RefreshNodeEvent event = new RefreshNodeEvent(this, nodeId);
        fire(p -> {
            if (p instanceof StandardTreeListPlugin) {
                ((StandardTreeListPlugin) p).refreshNode(event);
            }
        });
    }

    public TreeNode getTreeRoot() {
        return root;
    }

    /** Imports rows: the import plug-ins' beforeSave may drop rows and log; the rows left are saved. */
    public ImportLogger importData(List<JSONObject> data) {
        List<ImportBillData> bills = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            bills.add(new ImportBillData(data.get(i), i + 1));
        }
        ImportLogger logger = new ImportLogger();
        // Each import plug-in gets every imported row in a single beforeSave call, and
        // isForceBatch and getBatchImportSize are not read here, unlike the platform, which hands
        // beforeSave the rows in batches of that size.
        for (String className : entityMeta.list("importPlugins")) {
            try {
                BatchImportPlugin plugin = (BatchImportPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setBillFormId(billFormId);
                plugin.runBeforeSave(bills, logger);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        for (ImportBillData bill : bills) {
            DynamicObject row = Host.store().newObject(billFormId);
            bill.getData().forEach((key, value) -> {
                IDataEntityProperty property = row.getDataEntityType().getProperty(key);
                if (property instanceof BasedataProp && value instanceof JSONObject) {
                    String baseEntity = ((BasedataProp) property).getBaseEntityId();
                    List<QFilter> byNumber = List.of(new QFilter("number", "=", ((JSONObject) value).getString("number")));
                    value = Host.store().query(baseEntity, byNumber).stream().findFirst().orElse(null);
                }
                row.set(key, value);
            });
            Host.store().save(billFormId, row);
        }
        reload();
        return logger;
    }
}
