/*
 * Shows the read-only contrast grid of a salary standard, with columns and fields generated from
 * the salary standard data cached under the parent page id. The dynamic shape is built in three
 * places that must agree: getEntityType registers the grid properties on a cloned entity type,
 * loadCustomControlMetas sends the generated column metadata, and beforeBindData adds matching
 * runtime field controls to the entry grid. createNewData then fills the rows from the cached
 * data, filtered by the property values that ContrastGridQueryView passes as JSON in the
 * contrastFilterParam custom parameter.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.BizDataEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.FieldEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.swc.hcdm.business.ContrastGridViewHelper;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.FieldGenerator;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.SalaryStandardViewHelper;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataQueryParam;
import kd.swc.hcdm.common.entity.salarystandard.FieldEditGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * <h1>薪酬标准对比列表扩展插件</h1>
 */
 public class ContrastGridView extends AbstractFormPlugin {
 
 	
 	
	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
	}
	
	@Override
	public void click(EventObject evt) {
		super.click(evt);
	}
	
	
	@Override
	public void loadCustomControlMetas(LoadCustomControlMetasArgs e) {
		super.loadCustomControlMetas(e);
		
		SalaryStandardEntryData stdData=SalaryStandardCacheHelper.getEntryData(((FormShowParameter)e.getSource()).getParentPageId());
		if (stdData == null) {
			return;
		}
		EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("hcdm_contrastgrid", MetaCategory.Entity),MetaCategory.Entity);
		// This changes the cached object itself, before the columns are generated from it.
		stdData.getViewControlParam().setCanEdit(0);
		EntryAp entryAp=ContrastGridViewHelper.createEntryApForGrid(entityMetadata,stdData);
		Map<String,Object>  mapEntry=new HashMap<>();
		mapEntry.put("id","entryentity");
		// Only the generated columns are sent, attached to the existing entryentity id.
		mapEntry.put("columns", entryAp.createControl().get("columns"));
		e.getItems().add(mapEntry);
	}

	@Override
	public void beforeBindData(EventObject e) {
		// Here the cache is looked up by the parent view's page id, while the other methods use
		// the show parameter's parent page id.
		SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getParentView().getPageId());
		if (stdData == null) {
			return;
		}
		
		// 设置金额单位
		this.getModel().setValue("currencyamountstr", EntityConverter.generateMoneyaryUnitStr(stdData.getStdBaseEntity()));

		EntityMetadata entityMetadata = (EntityMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("hcdm_contrastgrid", MetaCategory.Entity),
				MetaCategory.Entity);
		// The entry layout is rebuilt because runtime field controls are needed here, not only the
		// column metadata sent in loadCustomControlMetas.
		EntryAp entryAp = ContrastGridViewHelper.createEntryApForGrid(entityMetadata, stdData);
		EntryGrid entryGrid = this.getView().getControl("entryentity");

		// The runtime controls get this view and join the grid's items so that getView can later
		// find them.
		List<Control> controlList=SalaryStandardViewHelper.fetchFieldEdit(((Container)entryAp.buildRuntimeControl()).getItems());
		for (Control fieldEdit : controlList) {
			//控件注册到动态表单控件，通过getView才可以获取到控件
			fieldEdit.setView(this.getView());
			entryGrid.getItems().add(fieldEdit);
		}
	}


	
	@Override
	public void onGetControl(OnGetControlArgs e) {
		
	   String key=e.getKey();
       // Amount and currency keys both get an editor of the amountfield kind through the same
       // call; a key containing both words takes the first branch.
       if(key.contains("amountfield")) {
			FieldEdit fieldEdit = FieldGenerator.invokeCreateFieldEdit(new FieldEditGenerationParam(key, "entryentity", this.getView()),"amountfield");
			e.setControl(fieldEdit);
	   }else if(key.contains("currency")) {
		   FieldEdit fieldEdit = FieldGenerator.invokeCreateFieldEdit(new FieldEditGenerationParam(key, "entryentity", this.getView()),"amountfield");
		   e.setControl(fieldEdit);
	   }
	}


	public  void createNewData(BizDataEventArgs e) {
		SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
		if (stdData == null) {
			return;
		}
		
		String filterParam=(String) this.getView().getFormShowParameter().getCustomParam("contrastFilterParam");
		ContrastDataQueryParam queryParam=SalaryStandardSerializationUtils.fromJsonString(filterParam, ContrastDataQueryParam.class);
		
		DynamicObject dataEntity = new DynamicObject(getModel().getDataEntityType());
		DynamicObjectCollection rows = dataEntity.getDynamicObjectCollection("entryentity");
		// When the query param is null, null property values are passed to setFormDataForGrid.
		ContrastGridViewHelper.setFormDataForGrid(rows, stdData, queryParam==null ? null:queryParam.getPropValues());
		// A fresh data entity of the generated type, with its entryentity rows filled, replaces
		// the default new data.
		e.setDataEntity(dataEntity);
	}

	@Override
	public  void getEntityType(GetEntityTypeEventArgs e) {
		MainEntityType oldMainType=e.getOriginalEntityType();
		MainEntityType newMainType = null;
		try {
			newMainType = (MainEntityType) oldMainType.clone();
		} catch (CloneNotSupportedException e1) {
			throw new KDBizException(e1.getMessage());
		}
		SalaryStandardEntryData stdData = SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
		// With no cached data the original entity type is kept, so no dynamic grid properties
		// exist.
		if (stdData == null) {
			return;
		}
		// Properties are registered on the entryentity entry of the clone, the same entry the
		// columns and rows use.
		ContrastGridViewHelper.registerPropertyForGrid(stdData, (EntryType) newMainType.getAllEntities().get("entryentity"));
		e.setNewEntityType(newMainType);
	}
	




	
}
