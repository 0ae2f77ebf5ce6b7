/*
 * Builds a left tree of coefficient tables and filters the coefficient list by the node the user
 * picks. A fixed root "100000" holds two category nodes: "100001" for dimension "1" tables and
 * "100002" for dimension "2" tables. Each category holds table nodes loaded for the current
 * organization. Every node is added to both the tree model and the TreeView so the two stay in
 * step. Selecting a node limits the list to rows whose coefficienttab id is among the node's leaf
 * ids and records the node in the page cache. The focused node also decides whether "new" may run
 * and, when it may, is handed to the new bill form.
 */
package kd.swc.hcdm.formplugin.coefficient.treelist;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.events.BeforeShowBillFormEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.service.IBaseDataService;
import kd.swc.hcdm.business.coefficient.CoefficientTabServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;
import kd.swc.hsbp.common.util.SWCTreeListUtils;

public class CoefficientTreeListPlugin extends StandardTreeListPlugin implements SearchEnterListener, TreeNodeClickListener {
    /**
     * Level limit passed to every getTreeNode lookup; the tree built here is only three levels
     * deep.
     */
    private static final int CHILDREN_LEVEL = 10;

    private static final String SWC_HCDM_FORMPLUGIN = "swc-hcdm-formplugin";


    @Override
    public void initializeTree(EventObject e) {
        initTreeNode();
    }

    @Override
    public void beforeShowBill(BeforeShowBillFormEvent e) {
        super.beforeShowBill(e);
        TreeView treeView = this.getView().getControl("treeview");
        // The focus may be the root or a category, but beforeDoOperation cancels "new" in those
        // cases, so a new bill normally receives a table id here.
        String focusNodeId = treeView.getTreeState().getFocusNodeId();
        BillShowParameter parameter = e.getParameter();
        // Only new bills get the table id; viewing or editing an existing bill passes nothing.
        if(parameter.getBillStatus().equals(BillOperationStatus.ADDNEW)){
            parameter.setCustomParam("coefficientTabId",focusNodeId);//将关联的系数表id传到新建系数界面
        }
    }


    public void initTreeNode() {
        // 初始化树节点
        TreeNode root = initRootNode();
        this.getTreeModel().setRoot(root);
        TreeView treeView = this.getView().getControl("treeview");
        treeView.addNode(root);
        // loadChildNode attaches categories under "100000", so the root must already be set in the
        // model.
        loadChildNode();
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // A caller can preselect a table through this parameter. If the id is empty or not found
        // in the tree, for example a table outside the user's organization, focus falls back to
        // the root.
        String tableId = (String) showParameter.getCustomParam("params_defaulttable");
        TreeNode currNode = root.getTreeNode(tableId, CHILDREN_LEVEL);
        if (SWCStringUtils.isNotEmpty(tableId) && currNode != null) {
            treeView.expand(currNode.getParentid());
            treeView.focusNode(currNode);
            // Simulates a click on the preselected table, giving its category as the parent id.
            treeView.treeNodeClick(currNode.getParentid(), tableId);
        } else {
            // 默认展示表单根节点
            treeView.focusNode(root);
            treeView.treeNodeClick(null, "100000");
        }
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        TreeView treeView = this.getView().getControl("treeview");
        // Keeps the root expanded so both category nodes show on load.
        treeView.expand("100000");
    }

    @Override
    public void refreshNode(RefreshNodeEvent e) {
        super.refreshNode(e);

        TreeView treeView = this.getView().getControl("treeview");
        // Rebuilds the whole tree rather than one branch. initTreeNode reloads the tables and also
        // resets focus and the click to the default table or the root. The refreshed node's
        // children are then taken from the new tree.
        treeView.deleteAllNodes();
        initTreeNode();
        TreeNode root = this.getTreeModel().getRoot();
        String currNodeId = (String) e.getNodeId();
        TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        if (currNode != null && currNode.getChildren() != null && !currNode.getChildren().isEmpty()) {
            e.setChildNodes(currNode.getChildren());
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView treeView = this.getView().getControl("treeview");
        treeView.addTreeNodeClickListener(this);
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        TreeNode root = this.getTreeModel().getRoot();
        String currNodeId = (String) e.getNodeId();
        TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        // 左侧树过滤条件
        QFilter filter = buildQFilter(currNodeId);
        e.addQFilter(filter);
        e.setCancel(true);
        if (currNode != null) {
            IPageCache cache = getPageCache();
            // For a table node, the cache stores its category id instead. Example: clicking a
            // dimension "1" table with id 123 stores "100001". For the root or a category, the
            // node's own id is stored.
            if (SWCStringUtils.equals(currNode.getParentid(),"100001") || SWCStringUtils.equals(currNode.getParentid(),"100002")){
                currNodeId = currNode.getParentid();
            }
            cache.put("orderId", currNodeId);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        switch (operateKey) {
            case "new":
                TreeView treeView = this.getView().getControl("treeview");
                String currNodeId = treeView.getTreeState().getFocusNodeId();
                TreeNode root = this.getTreeModel().getRoot();
                TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
                // With nothing focused or the root focused, a modal result form explains where to
                // add entries, and the operation is cancelled.
                if (SWCStringUtils.isEmpty(currNodeId) || SWCStringUtils.equals(currNodeId, "100000")) {
                    FormShowParameter parameters = getOperationResultParameter(ResManager.loadKDString("请在【薪酬标准系数表】配置完成后，再到【薪酬标准系数】左树处选择相应的子节点进行新增",
                            "CoefficientTreeListPlugin_5", SWC_HCDM_FORMPLUGIN, new Object[0]));
                    this.getView().showForm(parameters);
                    args.setCancel(true);
                    break;
                }
                // With a category focused, the error text depends on whether getChildren returns
                // non-null; either way "new" is cancelled.
                if (SWCStringUtils.equals(currNodeId, "100001") || SWCStringUtils.equals(currNodeId, "100002")) {
                    if (null != currNode.getChildren()) {
                        this.getView().showErrorNotification(
                                ResManager.loadKDString("请选择相应的子节点进行新增。", "CoefficientTreeListPlugin_4", SWC_HCDM_FORMPLUGIN,
                                        new Object[0]));
                        args.setCancel(true);
                        break;
                    }
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("请在【薪酬标准系数表】配置完成后再进行新增。", "CoefficientTreeListPlugin_3", SWC_HCDM_FORMPLUGIN,
                                    new Object[0]));
                    args.setCancel(true);
                    break;
                }

                // A table node passes every check, so "new" proceeds and beforeShowBill passes
                // that table id to the new form.
                break;
            default:
                break;
        }
    }

    /**
     * 构建过滤条件
     */
    private QFilter buildQFilter(String currNodeId) {
        // 获取树节点下的所有子节点ID
        TreeNode root = this.getTreeModel().getRoot();
        TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        // Leaf ids under the node feed an "in" filter on coefficienttab.id. This matches because
        // table nodes use the table's id as their node id.
        List<String> childIds = SWCTreeListUtils.getLeafNodes(currNode);
        // 过滤数据表的ID
        QFilter filter = new QFilter("coefficienttab.id", "in", childIds);
        return filter;
    }

    /**
     * 初始化根节点
     *
     */
    private TreeNode initRootNode() {

        TreeNode root = new TreeNode();
        root.setId("100000");
        root.setText(ResManager.loadKDString("薪酬标准系数表", "CoefficientTreeListPlugin_0", SWC_HCDM_FORMPLUGIN, new Object[0]));
        root.setData("");
        root.setParentid("");
        root.setIsOpened(true);

        return root;
    }

    private void loadChildNode() {
        // 构造树的子节点
        TreeView treeView = this.getView().getControl("treeview");
        ITreeModel treeModel = this.getTreeModel();
        // 此处可以有一级分类，需要确保分类也是树节点，这里加两层

        TreeNode divisionNode = new TreeNode("100000", "100001", ResManager.loadKDString("行政区划系数",
            "CoefficientTreeListPlugin_1", SWC_HCDM_FORMPLUGIN, new Object[0]));
        TreeNode orgNode = new TreeNode("100000", "100002", ResManager.loadKDString("行政组织系数",
            "CoefficientTreeListPlugin_2", SWC_HCDM_FORMPLUGIN, new Object[0]));
        // The categories are added under the root before any table is added under them, because
        // addNode needs an existing parent id.
        List<TreeNode> nodeList = Arrays.asList(divisionNode, orgNode);
        treeModel.addNodes("100000", nodeList);
        treeView.addNodes(nodeList);
        // 查询当前登录的组织ID
        long orgID = RequestContext.get().getOrgId();
        IBaseDataService baseDataService = getModel().getService(IBaseDataService.class);
        // 查询组织维度下的表单
        DynamicObject[] orgDyObj = CoefficientTabServiceHelper.getDataByDimension("2",
                baseDataService.getBaseDataFilter("hcdm_coefficienttab", orgID));
        // 查询行政区划维度下的表单
        DynamicObject[] divisionDyObj = CoefficientTabServiceHelper.getDataByDimension("1",
                baseDataService.getBaseDataFilter("hcdm_coefficienttab", orgID));
        for (DynamicObject obj : divisionDyObj) {
            // Node id and text come from the table row's id and name, and the parent is the
            // dimension's category.
            TreeNode node = new TreeNode("100001", obj.getString("id"), obj.getString("name"));
            treeModel.addNode("100001", node);
            treeView.addNode(node);
        }

        for (DynamicObject obj : orgDyObj) {
            TreeNode node = new TreeNode("100002", obj.getString("id"), obj.getString("name"));
            treeModel.addNode("100002", node);
            treeView.addNode(node);
        }
    }

    /**
     * Builds parameters for a modal "hsbp_operationresult" form with no title. The message is
     * wrapped in a styled div, followed by a line break. hasMore is set to false and failList is
     * left null.
     */
    private FormShowParameter getOperationResultParameter(String message) {
        FormShowParameter parameters = new FormShowParameter();
        parameters.getOpenStyle().setShowType(ShowType.Modal);
        parameters.setFormId("hsbp_operationresult");
        parameters.setShowTitle(false);
        StringBuilder buf = new StringBuilder();
        buf.append(
                "<div style='overflow:auto;word-wrap:break-word;word-break:break-all;width:100%;font-size:16px;line-height:2;margin-top:20px'>");
        buf.append(message).append("<br/>");
        parameters.setCustomParam("hasMore", Boolean.FALSE);
        parameters.setCustomParam("errorMsg", buf.append("</div>").toString().trim());
        parameters.setCustomParam("failList", null);
        return parameters;
    }


}
