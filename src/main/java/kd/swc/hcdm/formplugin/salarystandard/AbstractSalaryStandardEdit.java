/*
 * Drives a tabbed, multi-page edit form in which each concrete subclass owns one page, identified
 * by getIndex(), and every page plugin receives the same operation events. Before a next-page
 * move, the plugin owning the shown page saves, and the current page is validated; the page number
 * shown at that moment is stored in the operation option. After the operation every plugin
 * computes the target page from that stored number, and only the plugin whose index equals the
 * target switches the tab and runs initPage. The model field curpage holds the page currently
 * shown, and the static pageMap maps page numbers 1 to 4 to tab keys.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import com.google.common.collect.Maps;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.RefObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.container.Tab;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.FormOperate;
import kd.swc.hsbp.common.util.SWCStringUtils;

public abstract class AbstractSalaryStandardEdit extends SalaryStandardBaseEdit {
    /**
     * Option variable set on the save that beforeToNextPage invokes before leaving a page.
     */
    protected static final String VARIABLEVALUE__ISTOPAGE = "isToPage";

    /**
     * Page number to tab key of the tabap control; its size, 4, is the last page used by toPage
     * and by the button visibility in setTab.
     */
    protected static final Map<Integer,String> pageMap = Maps.newHashMapWithExpectedSize(16);

    /**
     * The mere presence of this option variable, whatever its value, makes beforeToNextPage skip
     * veriDataIntegrityInCurrentPage; confirmIsContinue sets it.
     */
    protected static final String OPTION_IGNORE_VALIDATE = "ignoreValidate";

    /**
     * Page number, as a string, that was current when a paging or save operation started;
     * afterDoOperation reads it back to compute the target page.
     */
    private static final String OPTION_CURRENT_PAGE = "nowCurrencyPage";

    static
    {
        pageMap.put(1, "firstpage");
        pageMap.put(2, "secondpage");
        pageMap.put(3, "thirdpage");
        pageMap.put(4, "fourthpage");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 将第一页显示，作为默认显示
        setTab(1, false);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String key = formOperate.getOperateKey();
        // Every page plugin handles these operations; the helpers below decide from the stored
        // page or curpage whether this plugin is the one that acts.
        switch (key) {
            case "donothing_nextpage":
                beforeToNextPage(args);
                break;
            case "donothing_lastpage":
                beforeToLastPage(args);
                break;
            case "save":
                beforeSave(args);
                break;
            default:
                break;
        }
    }

    private void beforeSave(BeforeDoOperationEventArgs args) {
        if (isCurrentPage(args)) {
            doBeforeSave(args);
        }
    }

    /**
     * Empty hook for subclasses, reached only on the plugin owning the page that was current when
     * save started.
     */
    protected void doBeforeSave(BeforeDoOperationEventArgs args) {

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = args.getOperateKey();
        switch (key) {
            case "donothing_lastpage":
                toLastPage(args);
                break;
            case "donothing_nextpage":
                toNextPage(args);
                break;
            default:
                break;
        }
    }

    private void toNextPage(AfterDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        // Example: stored page 2 gives target 3. The target comes from the stored value rather
        // than curpage, because the owning plugin's setTab rewrites curpage while other plugins
        // may still handle this event.
        toPage(Integer.parseInt(option.getVariableValue(OPTION_CURRENT_PAGE)) + 1, true);
    }

    private void toLastPage(AfterDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        toPage(Integer.parseInt(option.getVariableValue(OPTION_CURRENT_PAGE)) - 1, true);
    }

    private void toPage(int page, boolean isInit) {
        int minPage = 1;
        int maxPage = pageMap.size();
        // Out-of-range targets are ignored, so next on page 4 (target 5) or back on page 1 (target
        // 0) leave the form unchanged.
        if (page <= maxPage && page >= minPage) {
            setTab(page,isInit);
        }
    }

    private void beforeToNextPage(BeforeDoOperationEventArgs args) {
        boolean isSave = true;
        BigDecimal curPage = (BigDecimal)getModel().getValue("curpage");
        // Only the plugin owning the shown page saves; on the others isSave stays true and they go
        // straight to recording the page.
        if(getIndex() == curPage.intValue()) {
            OperateOption operateOption = OperateOption.create();
            operateOption.setVariableValue(VARIABLEVALUE__ISTOPAGE, Boolean.TRUE.toString());
            setCurPageToOption(operateOption);
            // The save carries the current page number, so its own beforeSave check resolves the
            // same page; a failed save cancels the page move below.
            OperationResult result = this.getView().invokeOperation("save", operateOption);
            isSave = result.isSuccess();
        }
        if(isSave){
            FormOperate formOperate = (FormOperate) args.getSource();
            OperateOption option = formOperate.getOption();
            setCurPageToOption(option);
            // tryGetVariableValue reports only whether the variable exists, so any ignoreValidate
            // entry skips validation; validation itself still runs only for the current page.
            if(! option.tryGetVariableValue(OPTION_IGNORE_VALIDATE, new RefObject<>())) {
                veriDataIntegrityBeforeDoOperation(args);
            }
        } else {
            args.setCancel(true);
        }
    }

    private void beforeToLastPage(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        setCurPageToOption(option);
    }

    private void setCurPageToOption(OperateOption option) {
        // Written only when absent, so a number already carried by the option is kept and every
        // plugin handling this operation reads the same page.
        if (! option.tryGetVariableValue(OPTION_CURRENT_PAGE, new RefObject<>())) {
            BigDecimal curPage = (BigDecimal)getModel().getValue("curpage");
            option.setVariableValue(OPTION_CURRENT_PAGE, String.valueOf(curPage.intValue()));
        }
    }

    private void veriDataIntegrityBeforeDoOperation(BeforeDoOperationEventArgs args) {
        if (isCurrentPage(args)) {
            veriDataIntegrityInCurrentPage(args);
        }
    }

    private boolean isCurrentPage(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        Map<String, String> variables = option.getVariables();
        String curPageStr = variables.get(OPTION_CURRENT_PAGE);
        BigDecimal curPage = null;
        // Prefers the page stored in the option and falls back to curpage when the operation
        // carries none, as on a save not started from paging.
        if(SWCStringUtils.isEmpty(curPageStr)) {
            curPage = (BigDecimal) getModel().getValue("curpage");
        } else {
            curPage = new BigDecimal(curPageStr);
        }
        return getIndex() == curPage.intValue();
    }

    private void initCurrentPage(int toPage) {
        if (getIndex() == toPage) {
            initPage();
        }
    }

    protected abstract void initPage();

    protected abstract void veriDataIntegrityInCurrentPage(BeforeDoOperationEventArgs args);

    protected abstract int getIndex();

    protected void setTab(int toPage,boolean isInit) {

        Integer index = getIndex();
        // Every page plugin receives setTab; only the one whose index matches the target acts, so
        // one page's plugin never switches to another page.
        if (index != null && index.equals(toPage)) {
            String tabKey = pageMap.get(toPage);
            final Tab tab = this.getControl("tabap");
            if (SWCStringUtils.isNotEmpty(tabKey)) {
                tab.activeTab(tabKey);
                this.setFlexPanelTop("conentpanel");
                this.getModel().setValue("curpage", new BigDecimal(String.valueOf(toPage)));
            }
            // beforeBindData passes false, so the first page is shown on load without initPage;
            // paging passes true.
            if(isInit) {
                initCurrentPage(toPage);
            }
            // Example with four pages: page 1 hides lastpage, page 4 hides nextpage and baritemap,
            // pages 2 and 3 show both buttons.
            this.getView().setVisible(toPage != 1, "lastpage");
            this.getView().setVisible(toPage != pageMap.size(), "nextpage");
            this.getView().setVisible(toPage != pageMap.size(), "baritemap");
            // Switching tabs and writing curpage must not leave the form marked as changed.
            this.getModel().setDataChanged(false);
        }
    }

    private void setFlexPanelTop(String flexPanel) {
        // The scrollTop metadata and the panelScrollTop client command together scroll the given
        // panel back to the top after a tab switch.
        Map<String, Object> metaMap = new HashMap(16);
        metaMap.put("scrollTop", Boolean.TRUE);
        this.getView().updateControlMetadata(flexPanel, metaMap);
        this.getView().executeClientCommand("panelScrollTop", new Object[] {flexPanel});
    }

    protected List<Long> getReturnDataIds(ListSelectedRowCollection rows) {
        // Each selected row's primary key is cast to Long; any other key type fails the cast.
        List<Long> returnIds = new ArrayList<>(rows.size());
        for (ListSelectedRow row : rows) {
            returnIds.add((Long) row.getPrimaryKeyValue());
        }
        return returnIds;
    }

    protected void confirmIsContinue(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        // Only a Boolean true reply re-runs next page; any other or missing reply leaves the form
        // on the current page.
        if (returnData instanceof Boolean) {
            Boolean isContinue = (Boolean)returnData;
            if(isContinue) {
                OperateOption op = OperateOption.create();
                // The rerun skips veriDataIntegrityInCurrentPage but still goes through the save
                // step in beforeToNextPage.
                op.setVariableValue(OPTION_IGNORE_VALIDATE, Boolean.TRUE.toString());
                this.getView().invokeOperation("donothing_nextpage",op);
            }
        }
    }
}
