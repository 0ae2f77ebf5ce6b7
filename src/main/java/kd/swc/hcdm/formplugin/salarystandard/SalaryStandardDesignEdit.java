/*
 * Drives the design step of a salary standard table form, turning operations, field changes,
 * clicks and dialog callbacks into edits of the model's entries: salary items, grades, ranks,
 * standard data, contrast data and display settings. Most handlers first change entry rows, then
 * refresh the affected grids and redraw item labels. When the settings drawer must see the change,
 * they call cacheEntryData and then refreshGridByInvokeAction, in that order, so the drawer
 * reloads from a fresh cache. State is shared through the page cache, keyed by this view's page
 * id; it holds the entry snapshot, the last calculation result and the drawer's outbound grid
 * data. The TEMP_ITEMS field holds a salary-item selection while the user is asked to confirm it.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.DisplayParamHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.GradeRankHelper;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardPageInteractionHelper;
import kd.swc.hcdm.business.SalaryStdItemHelper;
import kd.swc.hcdm.business.calculate.BroadBandCalcProcessor;
import kd.swc.hcdm.business.calculate.SalaryCountCalcProcessor;
import kd.swc.hcdm.business.calculate.SalaryStdCalcContext;
import kd.swc.hcdm.business.salarystandard.StdValidatorHelper;
import kd.swc.hcdm.business.validator.ValidatorAdapter;
import kd.swc.hcdm.business.validator.bean.ValidateContext;
import kd.swc.hcdm.business.validator.bean.ValidateResult;
import kd.swc.hcdm.business.validator.bean.ValidatorTree;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntityVO;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdGridOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;
import kd.swc.hsbp.business.servicehelper.SWCShowFormServiceHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.CollectionUtils;

 /**
  * <p>标准表设计-编辑页面插件
  */
 public class SalaryStandardDesignEdit extends AbstractSalaryStandardEdit {
 
     @Override
     protected int getIndex() {
         // Fixed value 2 handed to the base class through this override.
         return 2;
     }
 
     private static final String FLEX_SALARY_RANK_INFO = "salaryrankinfoflex";
     private static final String IS_USE_SALARY_RANK = "isusesalaryrank";
     /**
      * Multi-basedata field that holds the ids chosen in the salary item F7 while the delete
      * confirmation is open, because the confirm callback receives only the message box event.
      */
     private static final String TEMP_ITEMS = "tempitems";
     private static final String SALARYCOUNTAMOUNT = "salarycountamount";
     /**
      * NOGRADEAP/SHOWGRADEAP and AP_NORANK/AP_SHOWRANK are panel pairs of which setGradeCountInfo
      * and setRankCountInfo keep exactly one visible.
      */
     private static final String NOGRADEAP = "nogradeap";
     private static final String SHOWGRADEAP = "showgradeap";
     private static final String AP_NORANK = "norankap";
     private static final String AP_SHOWRANK = "showrankap";
     private static final String LBL_SETRANKITEM = "setrankitem";
     private  static final String LBL_SETCOUNTITEM = "setcountitem";
     private static final String FLEXPANE_SALARYCOUNT_SET = "flexpanelap8";
     /**
      * These callback and action ids are compared by exact string in confirmCallBack and
      * closedCallBack, so each must equal the id given when its listener or CloseCallBack was
      * created.
      */
     private static final String CONFIRM_CALLBACKID_ISDELETEITEM = "confirm_callbackid_isdeleteitem";
     private static final String CONFIRM_CALLBACKID_ISCHANGETYPE = "confirm_callbackid_ischangetype";
     private static final String CLOSECALLBACK_ACTIONID_SALARYITEMF7 = "closecallback_actionId_salaryItemF7";
     private static final String CLOSECALLBACK_ACTIONID_SALARYCOUNTITEMF7 = "closecallback_actionid_salarycountitemf7";
     private static final String CLOSECALLBACK_ACTIONID_SALARYRANKITEMF7 = "closecallback_actionid_salaryrankitemf7";
     private static final String CALLBACKID_HASEMPTYSTDSET = "callbackid_hasemptystdset";
 
     /**
      * 相关模型切换时需要清空 or 删除的 实体 id
      */
     private static final String[] typeRelationEntryIds = {"salarystditem","salarygrade",
             "salaryrank", "salarystddata","contrastps","contrastdata","displayset"};
 
     /**
      * 相关模型切换时需要清空 or 删除的 业务字段 id
      */
     private static final String[] typeRelationFieldIds = {"isusesalarycount","salarycountamount",
             "isusesalaryrank"};
 
     /**
      * 宽带薪酬隐藏的字段
      */
     private static final String[] BROAD_BAND_HIDDEN = {"isusesalaryrank", "salaryrankinfoflex",
             "flexpanelap8"};
 
 
     @Override
     public void beforeDoOperation(BeforeDoOperationEventArgs args) {
         // The base handling runs first. Only the save-and-calculate operation gets the extra
         // calculation validation, which may cancel args.
         super.beforeDoOperation(args);
         FormOperate formOperate = (FormOperate) args.getSource();
         String key = formOperate.getOperateKey();
         switch (key) {
             // 保存并计算前校验
            case "donothing_calcandsave":
                // A fatal validation result cancels the operation here. Warnings only open a
                // result form and let it proceed.
                doBeforeCal(args);
                 break;
             default:
                 break;
         }
     }
 
     @Override
     public void afterDoOperation(AfterDoOperationEventArgs args) {
         super.afterDoOperation(args);
         String key = args.getOperateKey();
         switch (key) {
             // 增加薪酬项目
             case "donothing_addsalaryitem":
                 openSalaryItemF7();
                 break;
             // 从标准表设置抽屉接收数据
             case "donothing_rcvstdgrid":
                 receiveStdGridData();
                 break;
             // 从小标准表抽屉接收数据
             case "donothing_rcvlittlestdgrid":
                 receiveLittleStdGridData();
                 break;
             case "donothing_calcandsave":
                 // Recalculates and, because needRefresh is true, also re-caches the entry data
                 // and refreshes the settings drawer.
                 doStdGridCalc(true);
                 break;
             // 更新标准表设置页面
             case "donothing_updatestdsetform":
                 // The drawer invokes these donothing operations on this form to push its data
                 // back. The receive handlers read that data from the page cache, not from args.
                 invokeUpdateSettingForm(args);
                 break;
             // 按位置更新标准表格的行
             case "donothing_updatestdsetrow":
                 invokeUpdateEntryEntityByPosition(args);
                 break;
             case "donothing_updatecalctype":
                 updateCalcType(args);
                 break;
             default:
                 break;
         }
     }
 
     @Override
     public void registerListener(EventObject e) {
         super.registerListener(e);
         // These keys must match the cases in click, or the labels will raise no handling.
         addClickListeners("setsalarygrade", "setsalaryrank", LBL_SETRANKITEM, LBL_SETCOUNTITEM);
     }
 
     @Override
     public void propertyChanged(PropertyChangedArgs args) {
         super.propertyChanged(args);
         String propertyName = args.getProperty().getName();
         switch (propertyName) {
             case IS_USE_SALARY_RANK:
                 // false marks a user change rather than initial binding, so adjustOfUseRank runs
                 // and rewrites item flags and rank data before the drawer is reopened.
                 isUseSalaryRank(false);
                 openSalaryStandardSettingGrid();
                 break;
             case "isusesalarycount":
                 isUseSalaryCount(false);
                 openSalaryStandardSettingGrid();
                 break;
             case SALARYCOUNTAMOUNT:
                 // A changed count amount feeds the calculation processors, so the grid is
                 // recalculated and the drawer refreshed straight away.
                 doStdGridCalc(true);
                 break;
             case "type":
                 // The new type is already in the model at this point. It is kept or rolled back
                 // only after the confirmation answer, in typeAfterConfirm.
                 confirmToChangeType();
                 break;
             default:
                 break;
         }
     }
 
     @Override
     public void click(EventObject evt) {
         super.click(evt);
         Control control = (Control) evt.getSource();
         String key = control.getKey();
         switch (key) {
             case "setsalarygrade":
                 showSetSalaryGradeForm();
                 break;
             case "setsalaryrank":
                 showSetSalaryRankForm();
                 break;
             case LBL_SETRANKITEM:
                 openSalaryRankItemF7();
                 break;
             case LBL_SETCOUNTITEM:
                openSalaryCountItemF7();
                 break;
             default:
                 break;
         }
     }
 
     @Override
     public void afterBindData(EventObject e) {
         // Passing true means only visibility, display parameters and labels are set; no item
         // flags or rank rows are changed while binding.
         super.afterBindData(e);
         isUseSalaryRank(true);
         isUseSalaryCount(true);
         setGradeCountInfo();
         setRankCountInfo();
         // The setters above write model values such as salaryrankcount and the displayset rows,
         // so the dirty flag is reset to stop a freshly opened form counting as changed.
         getModel().setDataChanged(false);
     }
 
     @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        // Handles answers to the two OK/Cancel prompts this class shows; other callback ids fall
        // through to the default case.
        super.confirmCallBack(event);
        String callBackId = event.getCallBackId();
        switch (callBackId) {
            case CONFIRM_CALLBACKID_ISDELETEITEM:
                itemAfterConfirm(event);
                break;
            case CONFIRM_CALLBACKID_ISCHANGETYPE:
                typeAfterConfirm(event);
                break;
            default:
                break;
        }
    }


     @Override
     public void closedCallBack(ClosedCallBackEvent event) {
         // Routes each closed F7 or child form by the action id it was opened with; the handlers
         // check the return data type themselves.
         super.closedCallBack(event);
         String actionId = event.getActionId();
         switch (actionId) {
             case CLOSECALLBACK_ACTIONID_SALARYITEMF7:
                 confirmToSetItem(event);
                 break;
             case "closecallback_actionid_setsalarygrade":
                 setSalaryGrade(event);
                 break;
             case "closecallback_actionid_setsalaryrank":
                 setSalaryRank(event);
                 break;
             case CLOSECALLBACK_ACTIONID_SALARYRANKITEMF7:
                 setSalaryRankItem(event);
                 break;
             case CLOSECALLBACK_ACTIONID_SALARYCOUNTITEMF7:
                 setSalaryCountItem(event);
                 break;
             case CALLBACKID_HASEMPTYSTDSET:
                 confirmIsContinue(event);
                 break;
             default:
                 break;
         }
     }
 
     /**
      * 薪酬项目计件项设置回调逻辑
      * @param event FormEventObject
      */
     private void setSalaryCountItem(ClosedCallBackEvent event) {
         // A closed F7 that returns anything other than a ListSelectedRowCollection, null
         // included, leaves all rows unchanged.
         Object returnData = event.getReturnData();
         if (returnData instanceof  ListSelectedRowCollection) {
             List<Long> salaryItemIds = getReturnDataIds((ListSelectedRowCollection) returnData);
 
             DynamicObjectCollection salaryStdItems = getModel().getEntryEntity("salarystditem");
             for (DynamicObject salaryStdItem : salaryStdItems) {
                 // Rows with another item label keep their count flag whatever was selected.
                 String itemlabel = salaryStdItem.getString("itemlabel");
                 // 只有标准项目打勾
                 if (SWCStringUtils.equals(SalaryItemLabelEnum.STANDARD.name(), itemlabel)) {
                     long salaryItemId = salaryStdItem.getLong("salaryitem.id");
                     // With selected ids [101, 102], a standard row whose item is 101 gets true
                     // and one whose item is 103 gets false, so the selection fully replaces the
                     // previous count flags.
                     if (salaryItemIds.contains(salaryItemId)) {
                         // 设置为 true
                         salaryStdItem.set("itemisusesalarycount",Boolean.TRUE);
                     } else {
                         // 设置为 false
                         salaryStdItem.set("itemisusesalarycount",Boolean.FALSE);
                     }
                 }
             }
 
             // The rows were changed directly on their data objects, so the item grid is refreshed
             // explicitly before the labels are redrawn.
             getView().updateView("salarystditem");
             // 计件项目文字重绘
             drawSalaryCountItemLabel();
             // 打开标准表设置抽屉
             openSalaryStandardSettingGrid();
 
         }
 
     }
 
     /**
      * 薪酬项目宽带项设置回调逻辑
      * @param event FormEventObject
      */
     private void setSalaryRankItem(ClosedCallBackEvent event) {
         Object returnData = event.getReturnData();
         if (returnData instanceof ListSelectedRowCollection) {
             // The ids come from the rank-item F7, whose list openSalaryRankItemF7 limits to items
             // already in the table.
             List<Long> salaryItemIds = getReturnDataIds((ListSelectedRowCollection) returnData);
             DynamicObjectCollection salaryStdItems = getModel().getEntryEntity("salarystditem");
             // Sized to the item count, which bounds how many ids the helper can add.
             List<Long> delDataItemIds = Lists.newArrayListWithExpectedSize(salaryStdItems.size());
             // The helper updates the rank flags from the selection and fills delDataItemIds.
             // Those ids, with the first rank id, then decide which standard data rows
             // deleteStdUseRankData removes.
             SalaryStandardPageInteractionHelper.setSalaryRankItem(salaryItemIds, salaryStdItems,
                     delDataItemIds);
             DynamicObjectCollection salaryStdDatas = getModel().getDataEntity(true)
                     .getDynamicObjectCollection("salarystddata");
             SalaryStandardPageInteractionHelper.deleteStdUseRankData(salaryStdDatas,
                     getFirstRankId(), delDataItemIds);
             // Both grids are refreshed because rows may have been removed from standard data as
             // well as flags changed on items.
             getView().updateView("salarystddata");
             getView().updateView("salarystditem");
             // 宽带项目文字重绘
             drawRankItemLabel();
             setRankCountInfo();
             // 打开标准表设置抽屉
             openSalaryStandardSettingGrid();
         }
     }
 
     /**
      * 接收标准表设置抽屉的完整数据，重建标准表格
      */
     private void receiveStdGridData() {
         // The page id is the cache key under which the drawer stored its grid data, so that data
         // must be in place before the drawer invokes donothing_rcvstdgrid.
         String pageId = getView().getPageId();
         AbstractFormDataModel model = (AbstractFormDataModel) getModel();
         //从缓存中获取标准表格数据
         SalaryStdGridOutbound stdData =  SalaryStandardCacheHelper.getSalaryStandardGridData(
                 pageId);
         if (stdData != null) {
             // Full replacement: the existing standard data rows are deleted and rebuilt from the
             // drawer's list. A null cache entry leaves the grid untouched.
             SalaryStandardPageInteractionHelper.deleteAndInsertSalaryStdDataEnt(model,
                     stdData.getDataList());
             getView().updateView("salarystddata");
         }
     }
 
     /**
      * 接收标准表设置抽屉的部分数据，更新标准表格
      */
     private void receiveLittleStdGridData() {
         String pageId = getView().getPageId();
         AbstractFormDataModel model = (AbstractFormDataModel) getModel();
         //从缓存中获取标准表格数据
         SalaryStdGridOutbound stdData =  SalaryStandardCacheHelper.getSalaryStandardGridData(
                 pageId);
         if (stdData != null) {
             // Unlike receiveStdGridData, this updates matching rows in place and does not rebuild
             // the whole entry.
             SalaryStandardPageInteractionHelper.updateSalaryStdDataEnt(model,
                     stdData.getDataList());
             getView().updateView("salarystddata");
         }
     }
 
     /**
      * 设置宽带数量
      */
     private void setRankCountInfo() {
         // 获取宽带数据
         List<SalaryRankEntity> salaryRankEntities =
                 EntityConverter.dynamicObjToSalaryRankEntity(getModel().getEntryEntity("salaryrank"), 0L);
         // Only ranks labelled STANDARD are counted. Of three ranks where one has a special label,
         // the count shown is 2.
         List<SalaryRankEntity> standardRanks = GradeRankHelper.getRankByLabel(salaryRankEntities,
             SalaryRankLabelEnum.STANDARD);
         // 校验是否已经被用户设置
         boolean userSetRank = GradeRankHelper.checkUserSetRank(standardRanks);
         // The count panel is shown only when checkUserSetRank reports the standard ranks as set
         // by the user; otherwise the no-rank panel is shown.
         if (userSetRank) {
             int size = standardRanks.size();
             getModel().setValue("salaryrankcount", size);
             getView().setVisible(Boolean.TRUE, AP_SHOWRANK);
             getView().setVisible(Boolean.FALSE, AP_NORANK);
         } else {
             getView().setVisible(Boolean.FALSE, AP_SHOWRANK);
             getView().setVisible(Boolean.TRUE, AP_NORANK);
         }
     }
     /**
      * 设置宽带必输项是否可见
      */
     private void setRankMustInput() {
         // The entity is rebuilt from the current model, so the result follows values set earlier
         // in the same event, such as isusesalaryrank.
         SalaryStandardBaseEntity baseEntity = EntityConverter.dynamicObjToSalaryStdEntity(getModel().getDataEntity());
         boolean rankMustInput = GradeRankHelper.getRankMustInput(baseEntity);
         getView().setVisible(rankMustInput, "rankmustinput");
     }
 
     /**
      * 设置薪等数量
      */
     private void setGradeCountInfo() {
         DynamicObjectCollection salaryGrade = getModel().getEntryEntity("salarygrade");
         int size = salaryGrade.size();
         // For example, 5 grade rows set salarygradecount to 5 and show the count panel; 0 rows
         // show the no-grade panel and leave the count value as it was.
         if (size > 0) {
             getModel().setValue("salarygradecount", size);
             getView().setVisible(Boolean.TRUE, SHOWGRADEAP);
             getView().setVisible(Boolean.FALSE, NOGRADEAP);
         } else {
             getView().setVisible(Boolean.FALSE, SHOWGRADEAP);
             getView().setVisible(Boolean.TRUE, NOGRADEAP);
         }
     }
 
     /**
      * 通过返回值 SalaryStandardEntryEntityVO 设置标准表格设置值
      * @param event FormEventObject
      */
    private void setSalaryGrade(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        // Only a SalaryStandardEntryEntityVO counts as a result; any other return, such as none,
        // changes nothing.
        if (returnData instanceof SalaryStandardEntryEntityVO) {
            SalaryStandardEntryEntityVO returnVo = (SalaryStandardEntryEntityVO) returnData;
            updateSalaryGradeToEnt(returnVo);
            setGradeCountInfo();
        }
    }

     /**
      * 通过返回值 SalaryStandardEntryEntityVO 设置宽带设置值
      * @param event FormEventObject
      */
    private void setSalaryRank(ClosedCallBackEvent event) {
        Object returnData = event.getReturnData();
        if (returnData instanceof SalaryStandardEntryEntityVO) {
            SalaryStandardEntryEntityVO returnVo = (SalaryStandardEntryEntityVO) returnData;
            updateSalaryRankToEnt(returnVo);
            // Rank rows may have changed, so labels and the rank count are redrawn after the
            // entity update.
            drawRankItemLabel();
            setRankCountInfo();
        }
    }
 
     /**
      * 标准表设计页面设置提示信息
      */
     private void setTypeTips() {
         // The three localized type descriptions are joined with CRLF and attached to the type
         // combo as one text tip.
         String line = "\r\n";
         StringBuilder sbd = new StringBuilder();
         sbd.append(ResManager.loadKDString("薪点薪酬：对薪酬等级（薪等、薪级）定义具体的薪酬标准值，"
                 + "也可使用薪点+薪点值定义", "SalaryStandardDesignEdit_10",
                 "swc-hcdm-formplugin", new Object[]{})).append(line);
         sbd.append(ResManager.loadKDString("区间薪酬：对薪酬等级（薪等、薪级）定义薪酬标准浮动区间，"
                 + "支持部分项目应用区间，其他项目应用指定值",
                 "SalaryStandardDesignEdit_11", // @notranslate
                 "swc-hcdm-formplugin", new Object[]{})).append(line);
         sbd.append(ResManager.loadKDString("宽带薪酬：对薪酬等级（薪等）定义宽带薪酬区间，"
                 + "支持部分项目应用宽带，其他项目应用指定值",
                 "SalaryStandardDesignEdit_12", // @notranslate
                 "swc-hcdm-formplugin", new Object[]{}));
         ComboEdit typeCombo = this.getControl("type");
         Tips tips = new Tips();
         tips.setType("text");
         tips.setContent(new LocaleString(sbd.toString()));
         typeCombo.addTips(tips);
     }
 
     /**
      * 将 SalaryStandardEntryEntityVO 更新到 标准表格实体及 业务字段中
      * @param entityVo SalaryStandardEntryEntityVO
      */
     private void updateSalaryGradeToEnt(SalaryStandardEntryEntityVO entityVo) {
         List<SalaryStandardEntryEntity> entityList = entityVo.getSalaryStandardEntryEntities();
         // The helper splits the returned list: entries to be added go into addNewEntityList and
         // the rest into entityMap keyed by a Long id, which updateSalaryGradeToEnt applies to the
         // model.
         Map<Long, SalaryStandardEntryEntity> entityMap = new HashMap<>(entityList.size());
         List<SalaryStandardEntryEntity> addNewEntityList = Lists.newArrayListWithExpectedSize(10);
         SalaryStandardPageInteractionHelper.setNewListAndUpdateMap(entityList,
                 addNewEntityList, entityMap);
         AbstractFormDataModel model = (AbstractFormDataModel) getModel();
         SalaryStandardPageInteractionHelper.updateSalaryGradeToEnt(model,
                 addNewEntityList, entityMap);
         // Grade changes can also change standard data and contrast data, so all three grids are
         // refreshed.
         getView().updateView("salarygrade");
         getView().updateView("salarystddata");
         getView().updateView("contrastdata");
         // The cache must be written before the drawer refresh, because the drawer rebuilds from
         // the cached entry data.
         cacheEntryData();
         // 刷新标准表设置抽屉
         refreshGridByInvokeAction();
     }
 
     /**
      * 宽带设置反写到实体
      * @param entityVO SalaryStandardEntryEntityVO
      */
    private void updateSalaryRankToEnt(SalaryStandardEntryEntityVO entityVO) {
        List<SalaryStandardEntryEntity> entityList = entityVO.getSalaryStandardEntryEntities();
        // Same split-and-apply flow as updateSalaryGradeToEnt, but aimed at the rank entry.
        Map<Long, SalaryStandardEntryEntity> entityMap = new HashMap<>(entityList.size());
        List<SalaryStandardEntryEntity> addNewEntityList = Lists.newArrayListWithExpectedSize(10);
        SalaryStandardPageInteractionHelper.setNewListAndUpdateMap(entityList,
                addNewEntityList, entityMap);
        AbstractFormDataModel model = (AbstractFormDataModel) getModel();
        SalaryStandardPageInteractionHelper.updateSalaryRankToEnt(model,
                addNewEntityList, entityMap);
        getView().updateView("salaryrank");
        getView().updateView("salarystddata");
        getView().updateView("contrastdata");
        cacheEntryData();
        // 刷新标准表设置抽屉
        refreshGridByInvokeAction();
    }
 
     /**
      * 薪酬项目 F7 框回调后，需要确认是否包含了已存在项目 Ids
      * 如果新列表不包含，需要提示
      * @param event FormEventObject
      */
     private void confirmToSetItem(ClosedCallBackEvent event) {
         String confirmMsg = ResManager.loadKDString("取消薪酬项目"
                 + "，将同步删除对应标准表已填充的数据，确认继续？",
                 "SalaryStandardDesignEdit_0",
                 "swc-hcdm-formplugin", new Object[]{});
         // oldItems comes from the current item rows before the F7 result is applied.
         List<SalaryStdItemEntity> salaryStdItemList = getStandardItemEntityList();
         List<Long> oldItems = SalaryStdItemHelper.getAllSalaryItemIds(salaryStdItemList);
         Object returnData = event.getReturnData();
         if (returnData instanceof ListSelectedRowCollection) {
             List<Long> newItems = getReturnDataIds((ListSelectedRowCollection) returnData);
             // 以主键数组暂存所选项目，确认后再取出
             getModel().setValue(TEMP_ITEMS, newItems.toArray());

             // Confirmation is needed only when an existing item was dropped. With old [1, 2] and
             // new [2, 3] the user is asked; with old [1] and new [1, 4] the items are updated
             // straight away.
             if (!newItems.containsAll(oldItems)) {
                 getView().showConfirm(confirmMsg, MessageBoxOptions.OKCancel,
                         new ConfirmCallBackListener(
                                 CONFIRM_CALLBACKID_ISDELETEITEM));
             } else {
                 doUpdateSalaryItems(newItems, oldItems);
             }
         }
     }
 
     /**
      * 切换标准表类型需要提示
      */
     private void confirmToChangeType() {
         String confirmMsg = ResManager.loadKDString("切换类型，将同步删除对应标准表已填充的数据，"
                 + "确认继续？",
                 "SalaryStandardDesignEdit_6",
                 "swc-hcdm-formplugin", new Object[]{});
         // The answer comes back through confirmCallBack under CONFIRM_CALLBACKID_ISCHANGETYPE.
         getView().showConfirm(confirmMsg, MessageBoxOptions.OKCancel,
                 new ConfirmCallBackListener(CONFIRM_CALLBACKID_ISCHANGETYPE));
     }
 
     /**
      * 确认删除薪酬项目后，按暂存的所选项目更新薪酬项目
      * @param event FormEventObject
      */
     private void itemAfterConfirm(MessageBoxClosedEvent event) {
         MessageBoxResult result = event.getResult();
         // Both Yes and OK are accepted, so the check holds whichever button set the box shows.
         if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {
             List<SalaryStdItemEntity> salaryStdItemList = getStandardItemEntityList();
             // The old ids are read again at confirm time, so the diff uses the rows as they are
             // now.
             List<Long> oldItems = SalaryStdItemHelper.getAllSalaryItemIds(salaryStdItemList);
             DynamicObjectCollection tempitems = (DynamicObjectCollection) getModel().getValue(TEMP_ITEMS);
             MulBasedataProp prop = new MulBasedataProp();
             // getRefBasedataPkValues pulls the primary keys out of the multi-basedata collection
             // built from the array stored in confirmToSetItem.
             List<Object> cols = prop.getRefBasedataPkValues(tempitems);
             // 薪酬项目基础资料主键为 long 型
             List<Long> newItems = cols.stream().map(o -> (Long) o).collect(Collectors.toList());
             doUpdateSalaryItems(newItems, oldItems);

         }
         // Cleared on every answer, so a cancelled selection cannot be picked up by a later
         // confirmation.
         getModel().setValue(TEMP_ITEMS, null);
     }
 
     private void typeAfterConfirm(MessageBoxClosedEvent event) {
         MessageBoxResult result = event.getResult();
        // On OK the entries tied to the type are cleared and initPage rebuilds the defaults,
        // labels and visibility for the new type.
        if (MessageBoxResult.Yes.equals(result) || MessageBoxResult.OK.equals(result)) {
            // 相关模型清空
            clearTypeRelationInfo();
            initPage();
        } else if (MessageBoxResult.Cancel.equals(result)) {
            // 恢复为缓存中的原类型
            SalaryStandardEntryData entryData =
                    SalaryStandardCacheHelper.getEntryData(getView().getPageId());
            // The restore runs between beginInit and endInit so it does not raise propertyChanged
            // again and reopen the confirmation.
            getModel().beginInit();
            getModel().setValue("type", entryData.getStdBaseEntity().getType().getCode());
            getModel().endInit();
            getView().updateView("type");
        }
    }
 
    /**
      * 相关模型切换时需要清空 or 删除的实体
      */
    private void clearTypeRelationInfo() {
        // The whole reset runs in init mode so clearing the three fields raises no propertyChanged
        // handlers, such as the rank or count toggles.
        getModel().beginInit();
        DynamicObject dataEntity = getModel().getDataEntity(true);
        for (String entryId : typeRelationEntryIds) {
            // Each collection in typeRelationEntryIds is emptied on the data entity itself, so all
            // of its rows go, not just the visible ones.
            dataEntity.getDynamicObjectCollection(entryId).clear();
            getView().updateView(entryId);
        }
        for (String fieldId : typeRelationFieldIds) {
            getModel().setValue(fieldId, null);
            getView().updateView(fieldId);
        }
        getModel().endInit();
    }
 
     /**
      * 更新薪酬项目实体，标签 等
      * @param newItems newItems
      * @param oldItems oldItems
      */
     private void doUpdateSalaryItems(List<Long> newItems, List<Long> oldItems) {
         // Copies are made so the callers' lists stay as they are. With old [1, 2, 3] and new [2,
         // 3, 4], delItems becomes [1] and addItems becomes [4].
         List<Long> addItems = new ArrayList<>(newItems);
         List<Long> delItems = new ArrayList<>(oldItems);
         delItems.removeAll(newItems);
         addItems.removeAll(oldItems);
         // The entity is updated before any label is drawn, because the labels are built from the
         // item rows.
         updateItemToEnt(addItems, delItems);
         drawAllItemLabel();
         drawRankItemLabel();
         drawSalaryCountItemLabel();
         // 标准表格设置页面 entryData 的缓存更新
         cacheEntryData();
         // 刷新标准表设置抽屉
         refreshGridByInvokeAction();
     }
 
     /**
      * * 标准表格实体的薪酬项目增删操作
      * @param addItems addItems
      * @param delItems delItems
      */
     private void updateItemToEnt(List<Long> addItems, List<Long> delItems) {
         AbstractFormDataModel model = ((AbstractFormDataModel) getModel());
         // Deletion runs before adding, and the index reset comes after both, so it sees the final
         // set of rows.
         if (!delItems.isEmpty()) {
             SalaryStandardPageInteractionHelper.deleteItemEnt(model, delItems);
         }
         if (!addItems.isEmpty()) {
             SalaryStandardPageInteractionHelper.batchAddNewSalaryStdItems(model, addItems);
         }
         SalaryStandardPageInteractionHelper
                 .resetSalaryStdItemsIndex(getModel().getDataEntity(true)
                 .getDynamicObjectCollection("salarystditem"));
         getView().updateView("salarystditem");
         // Standard data is refreshed too, because removing an item also removes its data rows
         // through deleteItemEnt.
         getView().updateView("salarystddata");
     }
 
     /**
      * 打开薪酬项目 F7
      */
     private void openSalaryItemF7() {
         // 只可选择金额类型的薪酬项目
         List<SalaryStdItemEntity> salaryStdItemList = getStandardItemEntityList();
         // Items already in the table are passed as preselected keys, so the F7 opens with them
         // checked.
         List<Long> allSalaryItemIds = SalaryStdItemHelper.getAllSalaryItemIds(salaryStdItemList);
         Object[] pkIds = allSalaryItemIds.toArray();
         List<QFilter> filters = getSalaryItemFilters();
        // Only amount-type salary items can be picked, through getSalaryItemFilters.
        ListShowParameter f7 = getBaseDataF7("hsbs_salaryitem", pkIds, filters, true);
         f7.setCloseCallBack(new CloseCallBack(this, CLOSECALLBACK_ACTIONID_SALARYITEMF7));
         getView().showForm(f7);
     }

     /**
      * * 打开宽带薪酬项目设置 F7
      */
     private void openSalaryRankItemF7() {
         List<SalaryStdItemEntity> salaryStdItemList = getStandardItemEntityList();
         // A null list means no F7 is opened at all.
         List<Long> useRankSalaryItemIds = SalaryStdItemHelper.getUseRankSalaryItemIds(salaryStdItemList);
         if (useRankSalaryItemIds != null) {
             Object[] pkIds = useRankSalaryItemIds.toArray();
             List<QFilter> filters = new ArrayList<>(1);
             List<Long> allSalaryItemIds = SalaryStdItemHelper.getAllSalaryItemIds(salaryStdItemList);
             // The list is limited to items already in the table, and those that currently use
             // ranks are preselected.
             QFilter filter = new QFilter("id", "in", allSalaryItemIds);
             filters.add(filter);
            ListShowParameter f7 = getBaseDataF7("hsbs_salaryitem", pkIds, filters, false);
             f7.setCloseCallBack(new CloseCallBack(this, CLOSECALLBACK_ACTIONID_SALARYRANKITEMF7));
             getView().showForm(f7);
         }
     }
 
     /**
      * * 打开计件薪酬项目设置 F7
      */
     private void openSalaryCountItemF7() {
         List<SalaryStdItemEntity> salaryStdItemList = getStandardItemEntityList();
         // Same pattern as the rank F7: only items in the table are listed, and those flagged for
         // count are preselected.
         List<Long> useCountSalaryItemIds = SalaryStdItemHelper.getUseCountSalaryItemIds(salaryStdItemList);
         if (useCountSalaryItemIds != null) {
             Object[] pkIds = useCountSalaryItemIds.toArray();
             List<QFilter> filters = new ArrayList<>(1);
             List<Long> allSalaryItemIds = SalaryStdItemHelper.getAllSalaryItemIds(salaryStdItemList);
             QFilter filter = new QFilter("id", "in", allSalaryItemIds);
             filters.add(filter);
            ListShowParameter f7 = getBaseDataF7("hsbs_salaryitem", pkIds, filters, false);
             f7.setCloseCallBack(new CloseCallBack(this, CLOSECALLBACK_ACTIONID_SALARYCOUNTITEMF7));
             getView().showForm(f7);
         }
     }
 
     /**
      * 薪酬项目引用的基础资料，必须为金额型
      * @return 薪酬项目过滤条件
      */
     private List<QFilter> getSalaryItemFilters() {
         List<QFilter> qfilters = Lists.newArrayListWithExpectedSize(10);
         // Keeps only salary items whose data type has show type amount.
         QFilter amountFilter = new QFilter("datatype.showtype", "=", "amount");
         qfilters.add(amountFilter);
         return qfilters;
     }
 
     /**
      * 计算逻辑
      * @param needRefresh needRefresh
      */
     private void doStdGridCalc(boolean needRefresh) {
         // doBeforeSave calls this with false because a save follows, so the cache write and
         // drawer refresh are skipped there.
         doCalc();
         if (needRefresh) {
             // 缓存数据
             cacheEntryData();
             // 刷新标准表设置抽屉
             refreshGridByInvokeAction();
         }
     }
 
 
     private void doCalc() {
         // The entry data is rebuilt from the live model, not from the cache, so unsaved edits are
         // part of the calculation.
         SalaryStandardEntryData stdData = EntityConverter.fetchEntityFromModel(
                 getModel().getDataEntity(true));
         // 获取上次计算出来的数据
         SalaryStandardEntryData lastCalcEntryData =
                 SalaryStandardCacheHelper.getLastCalcEntryData(getView().getPageId());
         // The previous result goes into the context with the current data for the processor to
         // use.
         SalaryStdCalcContext calcContext = new SalaryStdCalcContext(stdData, lastCalcEntryData);
         // Only the count and broadband types have a processor. For other types the cache and the
         // standard data rows are still rewritten from the data as read.
         if (stdData.getStdBaseEntity().getType() == SalaryStandardTypeEnum.SALARYCOUNT) {
             new SalaryCountCalcProcessor().doCalc(calcContext);
         } else if (stdData.getStdBaseEntity().getType() == SalaryStandardTypeEnum.BROADBAND) {
             new BroadBandCalcProcessor().doCalc(calcContext);
         }
         // The current data is stored as the last calculation for this page, to be read back by
         // the next doCalc.
         SalaryStandardCacheHelper.putLastCalcEntryData(getView().getPageId(),
                 calcContext.getCurrentData());
         // The standard data rows are replaced with those held by stdData, the object handed to
         // the calculation context.
         SalaryStandardPageInteractionHelper.deleteAndInsertSalaryStdDataEnt(
                 ((AbstractFormDataModel) getModel()), stdData.getStdDataEntities());
     }
 
     private void refreshGridByInvokeAction() {
         // 刷新标准表设置抽屉
         String settingPageId = getView().getPageCache().get("hcdm_standardsettingform");
         IFormView displaySetView = getView().getView(settingPageId);
         // 设置抽屉已加载数据时才刷新
         if (displaySetView.getModel().isDataLoaded()) {
             displaySetView.invokeOperation("donothing_refreshtable");
             // The operation is invoked on the drawer's view, and sendFormAction pushes that
             // view's changes to the client.
             getView().sendFormAction(displaySetView);
         }
     }
 
     /**
      * 是否使用宽带
      *
      * @param isInit 是否是初始化
      */
     private void isUseSalaryRank(boolean isInit) {
         // The value can be null. A null takes the else branch, as if ranks were off.
         Boolean isUseSalaryRank = (Boolean) getModel().getValue(IS_USE_SALARY_RANK);
         getView().setVisible(isUseSalaryRank,"rankmustinput");
         // Order matters: visibility first, then row changes for user edits only, then the display
         // parameter, must-input visibility and labels, which read the adjusted rows.
         if (isUseSalaryRank != null && isUseSalaryRank) {
             // 设置是否可见
             setSalaryRankVisible(Boolean.TRUE);
             // 调整
             if (!isInit) {
                 adjustOfUseRank(Boolean.TRUE);
             }
             updateSalaryRankDisplayParam(DisplayParamHelper.getCodeByVisible(true));
         } else {
             // 设置是否可见
             setSalaryRankVisible(Boolean.FALSE);
             // 调整
             if (!isInit) {
                 adjustOfUseRank(Boolean.FALSE);
             }
             updateSalaryRankDisplayParam(DisplayParamHelper.getCodeByVisible(false));
         }
         // 宽带必输项可见性
         setRankMustInput();
         // 文字重绘
         drawRankItemLabel();
     }
 
     /**
      * 是否使用计件
      *
      * @param isInit 是否是初始化
      */
     private void isUseSalaryCount(boolean isInit) {
         Boolean isUseSalaryCount = (Boolean) getModel().getValue("isusesalarycount");
         // The Boolean is turned into a code, and that code picks the default value of the
         // only-count display parameter.
         int isUseSalaryCountCode = EntityConverter.getCodeFromBooleanField(isUseSalaryCount);
         int defaultCode = DisplayParamHelper.getDefaultCodeOfOnlyScByUseSc(isUseSalaryCountCode);
         setSalaryCountVisible(isUseSalaryCount);
         if (!isInit) {
             // Only a user change rewrites item flags; binding keeps the stored flags.
             adjustOfUseCount(isUseSalaryCount);
         }
         updateSalaryCountDisplayParam(defaultCode);
         //是否使用计件的时候，文字重绘
         drawSalaryCountItemLabel();
 
     }
 
 
     /**
      * 更新 是否启用/禁用 计件(仅计件)
      * @param code 显示参数值
      */
     private void updateSalaryCountDisplayParam(int code) {
         DynamicObjectCollection coll = getModel().
                 getDataEntity(true).getDynamicObjectCollection("displayset");
         // Only the first displayset row with property displayOnlySalaryCount is updated. With no
         // such row nothing changes but the grid refresh.
         for (DynamicObject obj : coll) {
             String displayProperty = obj.getString("displayproperty");
             if (SWCStringUtils.equals("displayOnlySalaryCount",displayProperty)) {
                 obj.set("displaypropertyvalue", code);
                 break;
             }
         }
         getView().updateView("displayset");
     }
 
 
     /**
      * 更新 是否启用/禁用 宽带(仅宽带)
      * @param code 显示参数值
      */
     private void updateSalaryRankDisplayParam(int code) {
         DynamicObjectCollection coll = getModel().getDataEntity(true)
                 .getDynamicObjectCollection("displayset");
         // Only the first row with property displaySalaryRankSort gets the code; later duplicates
         // keep their value.
         for (DynamicObject obj : coll) {
             String displayProperty = obj.getString("displayproperty");
             if (SWCStringUtils.equals("displaySalaryRankSort",displayProperty)) {
                 obj.set("displaypropertyvalue", code);
                 break;
             }
         }
         getView().updateView("displayset");
     }

     /**
      * 使用计件调整，所有薪酬项目同步设置是否使用计件
      */
     private void adjustOfUseCount(Boolean isUseCount) {
         DynamicObjectCollection entryEntity = getModel().getEntryEntity("salarystditem");
         // Every item row gets the flag, whatever its label. setSalaryCountItem, by contrast,
         // changes only rows labelled STANDARD.
         entryEntity.forEach(e -> e.set("itemisusesalarycount", isUseCount));
         getView().updateView("salarystditem");
     }
 
     private void adjustOfUseRank(Boolean isUseRank) {
         List<Long> delDataItemIds = Lists.newArrayListWithExpectedSize(10);
         DynamicObjectCollection entryEntity = getModel().getEntryEntity("salarystditem");
         // Every row gets the new rank flag, and every item identity is gathered as a candidate
         // for rank data deletion.
         entryEntity.forEach(e -> {
             e.set("itemisusesalaryrank", isUseRank);
             delDataItemIds.add(e.getLong("itemidentity"));
         });
         getView().updateView("salarystditem");
         // The first rank id is read before any rank rows are deleted, so it can be kept and made
         // the default.
         long firstRankId = getFirstRankId();
         // 如果是禁用宽带
         if (!isUseRank) {
             DynamicObjectCollection salaryStdDatas = getModel().getDataEntity(true)
                     .getDynamicObjectCollection("salarystddata");
             SalaryStandardPageInteractionHelper.deleteStdUseRankData(salaryStdDatas,
                     firstRankId, delDataItemIds);
             // 删除宽带
             DynamicObjectCollection salaryRanks = getModel().getDataEntity(true).getDynamicObjectCollection("salaryrank");
             // 特殊宽带不删除
             List<Long> retainRankIds = SalaryRankLabelEnum.getSpecialRankIds();
             // The first rank is added to the special ranks, so after deletion it and the
             // specially labelled ranks remain.
             retainRankIds.add(firstRankId);
             SalaryStandardPageInteractionHelper.deleteRankEnt(salaryRanks, retainRankIds);
             // 默认选中第一个并设置默认薪级
             SalaryStandardPageInteractionHelper.setFirstRankToDefault(salaryRanks, firstRankId);
         }
         // 联动项目
         DynamicObjectCollection contrastData = getModel().getDataEntity(true)
                 .getDynamicObjectCollection("contrastdata");
         // Contrast data is cleaned in both directions; the last argument tells the helper whether
         // ranks were turned off.
         SalaryStandardPageInteractionHelper.deleteContrastRankData(contrastData,
                 firstRankId, !isUseRank);
         // 更新视图
         getView().updateView("salaryrank");
         getView().updateView("salarystddata");
         getView().updateView("contrastdata");
         // 文字重绘
         drawRankItemLabel();
         // 宽带数量重绘
         setRankCountInfo();
     }
 
     /**
      * 设置与 计件项目 相关界面 项目是否可见
      *
      * @param isUseSalaryCount 是否使用计件项目
      */
     private void setSalaryCountVisible(Boolean isUseSalaryCount) {
         // Both panels follow the flag together, so the count setup and the count info are never
         // shown apart.
         getView().setVisible(isUseSalaryCount,"salarysetcountflex","salarycountinfoflex");
     }
 
     /**
      * 设置与 宽带项目 相关界面 项目是否可见
      *
      * @param isUseSalaryRank 是否使用宽带项目
      */
     private void setSalaryRankVisible(Boolean isUseSalaryRank) {
         getView().setVisible(isUseSalaryRank,"salaryrankcountflex","salaryrankinfoflex");
     }
 
     @Override
     protected void initPage() {
         // Called when the page is first set up and again after a confirmed type change has
         // cleared the type-related entries.
         AbstractFormDataModel model = (AbstractFormDataModel) getModel();
         IFormView view = getView();
         //  如果项目为空，新增默认项目
         DynamicObjectCollection itemEnt = model.getEntityEntity("salarystditem");
         // CollectionUtils.isEmpty also treats null as empty, so default items are added in that
         // case too.
         if (CollectionUtils.isEmpty(itemEnt)) {
             SalaryStandardPageInteractionHelper.preSetSalaryItemEnt(model);
             view.updateView("salarystditem");
         }
         // 新增默认薪酬宽带
         DynamicObjectCollection rankEnt = model.getEntityEntity("salaryrank");
         // Unlike the item check, a null rank collection gets no default rank.
         if (rankEnt != null && rankEnt.isEmpty()) {
             SalaryStandardPageInteractionHelper.preSetSalaryRankEnt(model);
             view.updateView("salaryrank");
         }
         // The labels are drawn only after the default items and rank exist, because they are
         // built from those rows.
         drawAllItemLabel();
         drawRankItemLabel();
         drawSalaryCountItemLabel();
         setTypeTips();
         setGradeCountInfo();
         setRankCountInfo();
         setRankMustInput();
         setMonetaryCurUnit();
         SalaryStandardTypeEnum typeEnum = SalaryStandardTypeEnum
                 .getFromCode((String) model.getValue("type"));
         // Defaults come before visibility, because setVisibleInfoByType reads isusesalaryrank for
         // the count type.
         setDefaultValueByType(typeEnum);
         setVisibleInfoByType(typeEnum);
         // 初始化打开标准表设置抽屉
         openSalaryStandardSettingGrid();
     }
 
     /**
      * 如果是宽带，默认启用宽带项目
     */
     private void setDefaultValueByType(SalaryStandardTypeEnum typeEnum) {
         if (typeEnum == SalaryStandardTypeEnum.BROADBAND) {
             // The broadband type turns rank use on by default by setting the field to "1".
             getModel().setValue("isusesalaryrank", "1");
         }
         // 如果是计件，默认公式
         if (typeEnum == SalaryStandardTypeEnum.SALARYCOUNT) {
             ComboEdit calcCombo = this.getControl("calcmethod");
             ComboProp calcProp = (ComboProp) calcCombo.getProperty();
             // For the count type the calculation method is reset to the default declared on the
             // combo property.
             getModel().setValue("calcmethod", calcProp.getDefValue());
         }
     }
 
     /**
     * 默认字段可见性
     */
     private void setVisibleInfoByType(SalaryStandardTypeEnum typeEnum) {
         // The three fields in BROAD_BAND_HIDDEN are hidden only for broadband; every other type
         // shows them.
         Boolean visible = typeEnum != SalaryStandardTypeEnum.BROADBAND;
         getView().setVisible(visible, BROAD_BAND_HIDDEN);
         for (String s : BROAD_BAND_HIDDEN) {
             getView().updateView(s);
         }
         if (typeEnum == SalaryStandardTypeEnum.SALARYCOUNT) {
             // For the count type, the rank info panel then follows isusesalaryrank instead of the
             // blanket rule above.
             getView().setVisible((Boolean)getModel().getValue("isusesalaryrank"), "salaryrankinfoflex");
         }
     }
 
     @Override
     protected void veriDataIntegrityInCurrentPage(BeforeDoOperationEventArgs args) {
         // Validates the model as it stands with the design tree for moving to the next step; any
         // failed result cancels the operation in showErrorResults.
         DynamicObject dataEntity = getModel().getDataEntity(true);
         SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(dataEntity);
         ValidateContext<SalaryStandardEntryData> validateContext =
                 new ValidateContext<>(entryData);
         ValidatorTree tree =
                 StdValidatorHelper.getToNextValidatorTreeForDesign(validateContext);
         ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
         adapter.validate();
         List<ValidateResult> results = adapter.getValidateContext().getResults();
         showErrorResults(results, args);
     }
 
     @Override
     protected void doBeforeSave(BeforeDoOperationEventArgs args) {
         //必要的校验
         super.doBeforeSave(args);
         // The must-input checks run on a snapshot built after the base checks in
         // super.doBeforeSave.
         SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
         ValidateContext<SalaryStandardEntryData> validateContext = new ValidateContext<>(entryData);
         //获取必填校验树
         ValidatorTree tree = StdValidatorHelper.getMustInputValidatorTreeForDesign(validateContext);
         //执行校验
         ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
         adapter.validate();
         List<ValidateResult> results = adapter.getValidateContext().getResults();
         showErrorResults(results, args);
         //有一个校验不通过, 则取消计算
         for (ValidateResult result : results) {
             if (!result.isSuccess()) {
                 return;
             }
         }
         // The grid is recalculated without refreshing the drawer, so the rows saved match the
         // calculation.
         doStdGridCalc(false);
     }
 
     /**
      * 保存并计算的前校验逻辑
      */
     private void doBeforeCal(BeforeDoOperationEventArgs args) {
         // Uses the calculation tree, unlike the must-input tree used before save.
         SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
         ValidateContext<SalaryStandardEntryData> validateContext = new ValidateContext<>(entryData);
         //获取计算校验树
         ValidatorTree tree = StdValidatorHelper.getValidatorTreeForCal(validateContext);
         //执行校验
         ValidatorAdapter adapter = ValidatorAdapter.build(validateContext, tree);
         adapter.validate();
         List<ValidateResult> results = adapter.getValidateContext().getResults();
         showCalErrorResults(results, args);
     }
 
     /**
      * 展示计算前的校验错误信息
      * @param results List ValidateResult
      * @param args args
      */
     private void showCalErrorResults(List<ValidateResult> results, BeforeDoOperationEventArgs args) {
         List<String> allWorningMsg = new ArrayList<>(10);
         for (ValidateResult result : results) {
             if (result.isSuccess()) {
                 continue;
             }
             ErrorLevel level = result.getLevel();
             // Only FatalError cancels the operation here, and each of its messages is shown as
             // its own notification.
             if (ErrorLevel.FatalError.equals(level)) {
                 args.setCancel(true);
                 // 失败且为FatalError直接终止操作并提示相应的错误信息
                 for (String msg : result.getErrorList()) {
                     getView().showErrorNotification(msg);
                 }
             } else {
                 // 剩下的作为提醒信息汇总展示
                 allWorningMsg.addAll(result.getErrorList());
             }
         }
         // 存在提醒信息时展示操作结果
         if (!allWorningMsg.isEmpty()) {
             // The warnings are only reported in an operation result form; save-and-calculate
             // still goes ahead.
             FormShowParameter operationResultParameter =
                     SWCShowFormServiceHelper.getOperationResultParameter(
                     ResManager.loadKDString("保存并计算", "SalaryStandardDesignEdit_7",
                             "swc-hcdm-formplugin", new Object[]{}),
                     ResManager.loadKDString("标准表设置存在未填写内容",
                             "SalaryStandardDesignEdit_8",
                             "swc-hcdm-formplugin", new Object[]{}),
                     allWorningMsg);
             getView().showForm(operationResultParameter);
         }
     }
 
     /**
      * 保存前展示错误
      * @param results 需展示的校验结果
      * @param args BeforeDoOperationEventArgs
      */
     private void showErrorResults(List<ValidateResult> results,
                                                 BeforeDoOperationEventArgs args) {
         List<String> allWorningMsg = new ArrayList<>(10);
         for (ValidateResult result : results) {
             if (result.isSuccess()) {
                 continue;
             }
             // 校验失败则取消操作
             args.setCancel(true);
             ErrorLevel level = result.getLevel();
             if (ErrorLevel.FatalError.equals(level)) {
                 for (String msg : result.getErrorList()) {
                     getView().showErrorNotification(msg);
                 }
             } else {
                 // 剩下的作为提醒信息汇总展示
                 allWorningMsg.addAll(result.getErrorList());
             }
         }
         // 存在提醒信息时弹出确认是否继续
         if (!allWorningMsg.isEmpty()) {
             // This confirm form closes back into closedCallBack under CALLBACKID_HASEMPTYSTDSET,
             // which calls confirmIsContinue to decide whether to go on after the warnings.
             FormShowParameter operationResultParameter =
                     SWCShowFormServiceHelper.getOperationConfirmParameter(
                     new CloseCallBack(this, CALLBACKID_HASEMPTYSTDSET),
                     ResManager.loadKDString("标准表设置", "SalaryStandardDesignEdit_6",
                             "swc-hcdm-formplugin", new Object[]{}),
                     ResManager.loadKDString("标准表设置存在未填写内容，确认是否继续？",
                             "SalaryStandardDesignEdit_5",
                             "swc-hcdm-formplugin", new Object[]{}),
                     allWorningMsg, true);
             getView().showForm(operationResultParameter);
         }
     }

    /**
     * 更新计算方法计算薪等
     *
     * @param args AfterDoOperationEventArgs
     */
    private void updateCalcType(AfterDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        OperateOption option = formOperate.getOption();
        // The new method is passed in the operation option variable calctype_to_std, not as a
        // field value.
        String variableValue = option.getVariableValue("calctype_to_std");
        getModel().setValue("calcmethod", variableValue);
        SalaryStandardEntryData entryData = EntityConverter.fetchEntityFromModel(getModel().getDataEntity(true));
        // Editing is off (0) when the child status from the show parameter is VIEW, and on (1)
        // otherwise.
        entryData.getViewControlParam().setCanEdit(OperationStatus.VIEW.equals(getChildStatus(
                getView().getFormShowParameter())) ? 0 : 1);
        // The cached entry data is overwritten so that readers of the page cache, such as the
        // drawer, see the new method and edit flag.
        SalaryStandardCacheHelper.putEntryData(getView().getPageId(), entryData);
    }

 }
