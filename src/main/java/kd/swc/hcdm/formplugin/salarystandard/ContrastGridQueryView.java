/*
 * Builds and runs the filter panel of the salary standard contrast view, using the salary standard
 * entry data cached under the parent page id. At load it injects the generated query panel,
 * registers the dynamic dqpdf properties on a cloned entity type and supplies multi-select base
 * data editors for them, while beforeBindData defaults the only-salary-count option. After
 * binding, and whenever a dqpdf filter or one of the four display checkboxes changes, it copies
 * the display options into the cached data, collects the filter selections and opens the
 * hcdm_contrastgrid form inside the contrastgridflex container with those selections.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.swc.hcdm.business.ContrastGridViewHelper;
import kd.swc.hcdm.business.DisplayParamHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.FieldGenerator;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataQueryParam;
import kd.swc.hcdm.common.entity.salarystandard.DynamicCommonFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.FieldEditGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * <h1>薪酬标准对比查询条件过滤界面扩展插件</h1>
 */
 public class ContrastGridQueryView extends AbstractFormPlugin {
 
 	
    /**
     * Id of the panel whose items loadCustomControlMetas fills with the generated query controls.
     */
    private static final String KEY_QUERYPANEL                    = "querypanel";
    /**
     * Display checkbox field keys; a change to any of them refreshes the grid, and each value is
     * copied into the cached display parameters.
     */
    private static final String KEY_DISPLAY_FIXEDSALARYRATIO      = "displayfixedsalaryratio";
    private static final String KEY_DISPLAY_FIXEDSALARYTOTAL      = "displayfixedsalarytotal";
    private static final String KEY_DISPLAY_TOTAL                 = "displaytotal";
    private static final String KEY_DISPLAY_ONLYSALARYCOUNT       = "displayonlysalarycount";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
	}
	
	
	
	
	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
		super.loadCustomControlMetas(e);
		
		// The entry data is keyed by the parent page id, so this view and the grid it opens share
		// one cache entry.
		SalaryStandardEntryData stdData=SalaryStandardCacheHelper.getEntryData(((FormShowParameter)e.getSource()).getParentPageId());
		EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("hcdm_contrastqueryview", MetaCategory.Entity),MetaCategory.Entity);
		FlexPanelAp panelAp=ContrastGridViewHelper.createQueryPanel(entityMetadata,stdData);
		Map<String,Object>  mappanel= new HashMap<>();
		mappanel.put("id",KEY_QUERYPANEL);
		// Only the items of the generated panel are sent, attached to the existing querypanel id.
		mappanel.put("items", panelAp.createControl().get("items"));
		e.getItems().add(mappanel);
	}




	@Override
	public void beforeBindData(EventObject e) {
		SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
		// The default code is derived from whether the standard uses salary count, and it decides
		// both whether the only-salary-count checkbox is shown and its initial value.
		int defaultCode=DisplayParamHelper.getDefaultCodeOfOnlyScByUseSc(stdData.getStdBaseEntity().getIsUseSalaryCount());
		
		this.getView().setVisible(DisplayParamHelper.checkVisibleByCode(defaultCode), KEY_DISPLAY_ONLYSALARYCOUNT);
		this.getModel().setValue(KEY_DISPLAY_ONLYSALARYCOUNT, DisplayParamHelper.getValueForBooleanAp(defaultCode));
	}


	@Override
	public void onGetControl(OnGetControlArgs e) {
		super.onGetControl(e);
		String key=e.getKey();
		// Dynamic filter fields share the dqpdf prefix, and each gets a multi-select base data
		// editor bound to hcdm_contrastqueryview.
		if(key.startsWith("dqpdf")) {
			FieldEdit	mulBaseDataEdit= FieldGenerator.createMulBaseDataEdit(new FieldEditGenerationParam(key, "hcdm_contrastqueryview", this.getView()));
			e.setControl(mulBaseDataEdit);
		}
	}


	public  void createNewData(BizDataEventArgs e) {
	}

	@Override
	public  void getEntityType(GetEntityTypeEventArgs e) {
		MainEntityType oldMainType=e.getOriginalEntityType();
		MainEntityType newMainType = null;
		try {
			// The clone is what gets extended, leaving the original entity type untouched; a clone
			// failure is rethrown as a KDBizException.
			newMainType = (MainEntityType) oldMainType.clone();
		} catch (CloneNotSupportedException e1) {
			throw new KDBizException(e1.getMessage());
		}
		SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
		// Without cached data the original entity type stays in use, so no dynamic filter
		// properties exist.
		if (stdData == null) {
			return;
		}
		ContrastGridViewHelper.registerPropertyQueryPanel(stdData,newMainType);
		e.setNewEntityType(newMainType);
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		IDataEntityProperty property = e.getProperty();
		String name = property.getName();
		
		// All filter selections are collected on every property change, but they are used only
		// when the change is a filter or display field.
		Map<Long, List<Long>> propDataMap=fetchAllQueryPropValue();
		ContrastDataQueryParam param=new ContrastDataQueryParam();
		param.setPropValues(propDataMap);
		if (name.startsWith("dqpdf")) {
			refreshContrastGrid(param);
	 	}else {
			switch(name) {
    			 case KEY_DISPLAY_FIXEDSALARYRATIO:
    			 case KEY_DISPLAY_FIXEDSALARYTOTAL:
    			 case KEY_DISPLAY_TOTAL:
    			 case KEY_DISPLAY_ONLYSALARYCOUNT:
    				refreshContrastGrid(param);
                    break;
    			 default:break;
			}
		}
	}

	



	private void refreshContrastGrid( ContrastDataQueryParam param) {
		Boolean fixedValue = ( Boolean)this.getModel().getValue(KEY_DISPLAY_FIXEDSALARYRATIO);
		Boolean fixedTotalValue =  ( Boolean)this.getModel().getValue(KEY_DISPLAY_FIXEDSALARYTOTAL);
    	Boolean totalValue =  ( Boolean)this.getModel().getValue(KEY_DISPLAY_TOTAL);
    	Boolean salaryCountValue =  ( Boolean)this.getModel().getValue(KEY_DISPLAY_ONLYSALARYCOUNT);
    	// Each checkbox value is turned into the integer code that the display parameters store.
    	int fixedValueCode=DisplayParamHelper.displayParamBooleanValueToInt(fixedValue);
    	int fixedTotalValueCode=DisplayParamHelper.displayParamBooleanValueToInt(fixedTotalValue);
    	int totalValueCode=DisplayParamHelper.displayParamBooleanValueToInt(totalValue);
    	int salaryCountCode=DisplayParamHelper.displayParamBooleanValueToInt(salaryCountValue);
    	
    	SalaryStandardEntryData entryData=SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
    	entryData.getDisplayParam().setDisplayFixedSalaryRatio(fixedValueCode);
		entryData.getDisplayParam().setDisplayTotal(totalValueCode);
		entryData.getDisplayParam().setDisplayOnlySalaryCount(salaryCountCode);
		entryData.getDisplayParam().setDisplayFixedSalaryTotal(fixedTotalValueCode);
    	// The changed entry data is written back to the cache before the grid opens, so the grid
    	// builds with the new display options.
    	SalaryStandardCacheHelper.putEntryData(this.getView().getFormShowParameter().getParentPageId(), entryData);
    	openGridPage(param);
	}


	/**
	 * Maps each dqpdf property to its selected primary keys; the property name is parsed by
	 * DynamicCommonFieldIdGenerationParam and its name part must be numeric, or Long.parseLong
	 * throws. Example: a property whose parsed name is 1001, with two rows selected, yields the
	 * entry 1001 → those two ids.
	 */
	public Map<Long, List<Long>> fetchAllQueryPropValue() {
		Map<Long,List<Long>>   propDataMap=new HashMap<>();
		DynamicCommonFieldIdGenerationParam  fieldIdGenerationParam=new DynamicCommonFieldIdGenerationParam();
		for (IDataEntityProperty tempProperty : getModel().getDataEntityType().getProperties()) {
			if(tempProperty.getName().startsWith("dqpdf")) {
				fieldIdGenerationParam.parse(tempProperty.getName());
				Long propId=Long.parseLong(fieldIdGenerationParam.getName());
				List<Long>  pkIds=EntityConverter.getPkIdFromMulBaseData(( DynamicObjectCollection)getModel().getValue(tempProperty.getName()));
				propDataMap.put(propId, pkIds);
			}
		}
		return propDataMap;
	}



	private void openGridPage(ContrastDataQueryParam param) {
		FormShowParameter formShow=new FormShowParameter();
		OpenStyle openStyle=new OpenStyle();
		openStyle.setTargetKey("contrastgridflex");
		// The grid is shown inside this form's contrastgridflex container rather than as a
		// separate page.
		openStyle.setShowType(ShowType.InContainer);
		formShow.setOpenStyle(openStyle);
		formShow.setFormId("hcdm_contrastgrid");
		// Filter values travel as JSON in the contrastFilterParam custom parameter, which
		// ContrastGridView.createNewData reads back.
		formShow.setCustomParam("contrastFilterParam", SalaryStandardSerializationUtils.toJsonString(param));
		// Passing on the same parent page id lets the grid find the same cached entry data.
		formShow.setParentPageId(this.getView().getFormShowParameter().getParentPageId());
		this.getView().showForm(formShow);
	}




	@Override
	public void afterBindData(EventObject e) {
		super.afterBindData(e);
		// Opens the grid once after binding, with the display options as just defaulted and a null
		// query parameter, so no property filter values are passed.
		refreshContrastGrid(null);
	}

	
}
