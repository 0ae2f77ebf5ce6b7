/*
 * Backs a dialog for editing an ordered list of display names for the levels of a salary standard,
 * shown in the grid "entryentity". The parent page passes the existing entries as JSON in the
 * custom parameter "data", which is read again each time original ids or the original list are
 * needed. The count field "formnumber" and the grid are kept in step: editing the count adds or
 * deletes rows, and adding or deleting rows writes the count back. Save checks the minimum row
 * count, blank names, duplicate names and, when entries already existed, any removed entries; it
 * then returns the grid rows to the parent and closes.
 */
package kd.swc.hcdm.formplugin.salarystandard;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStandardSerializationUtils;
import kd.swc.hcdm.business.StdTabValSetHelper;
import kd.swc.hcdm.business.enums.SalaryStandardPreDataPolicyType;
import kd.swc.hcdm.business.enums.StdDimensionsType;
import kd.swc.hcdm.business.policy.salarystandard.IPreDataPolicy;
import kd.swc.hcdm.business.salarystandard.dimensions.ComparisonTemplate;
import kd.swc.hcdm.business.salarystandard.dimensions.GradeComparisonTemplate;
import kd.swc.hcdm.business.salarystandard.dimensions.RankComparisonTemplate;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntityVO;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardPreDataParam;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;

/**
 * description: 薪资标准 层级设置 名称设计 编辑页面
 * SalaryStandardNameDesignerEdit
 *
 */
public class SalaryStandardNameDesignerEdit extends AbstractBasePlugIn {

	/**
	 * Upper bound on grid rows, enforced both for the toolbar add and for edits to the count
	 * field.
	 */
	private static final int ONE_ROW = 1;
	private static final int MAX_ROW = 100;
	/**
	 * Id given to rows that have no original entry; getOriginEntryData skips id 0, so such rows
	 * count as new.
	 */
	private static final Long EMPTY_ID = 0L;
	public static final String PROJECT_RESOURCE = "swc-hcdm-formplugin";

	/**
	 * Field keys of a grid row: seq becomes the entity index, entityid its id and displayname its
	 * name.
	 */
	private static final String ENTRY_SEQ = "seq";
	private static final String ENTRY_DISPLAY_NAME = "displayname";
	private static final String ENTRY_ENTITY_ID = "entityid";


	private static final String FORM_NUMBER = "formnumber";
	private static final String FORM_PRE_DATA_POLICY = "predatapolicy";
	private static final String FORM_MIN_COUNT = "mincount";
	private static final String FORM_PREFIX = "prefix";
	private static final String FORM_SUFFIX = "suffix";
	private static final String FORM_DIMENSIONS_TYPE = "dimensionstype";
	private static final String FORM_TYPE_SUFFIX = "typesuffix";

	private static final String BAR_ADD = "bar_add";
	private static final String BAR_CLEAN = "bar_clean";
	private static final String TOOL_BAR = "advcontoolbarap";

	private static final String BTN_CANCEL = "btn_cancel";

	private static final String BTN_SAVE = "btn_save";
	private static final String DELETE_CONFIRM = "delete_confirm";

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Toolbar items go to itemClick, and the save and cancel buttons go to click.
		addItemClickListeners(TOOL_BAR);
		this.addClickListeners(BTN_SAVE, BTN_CANCEL);
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		super.itemClick(evt);
		String operateKey = evt.getItemKey();
		switch (operateKey) {
			case BAR_ADD:
				this.addOneRowLast();
				break;
			case BAR_CLEAN:
				this.cleanEntryEntity();
				break;
			default:
				break;
		}

	}

	// region operate

	/**
	 * 清空表内容
	 */
	private void cleanEntryEntity() {
		// This set is not wrapped in beginInit/endInit, unlike resetCount. The change therefore
		// reaches propertyChanged, and changeRowCount deletes every row from index 0 up to the old
		// count.
		this.getModel().setValue(FORM_NUMBER, 0);
		this.getView().updateView(FORM_NUMBER);
	}
	// endRegion

	// region 绘制页面

	@Override
	public void beforeBindData(EventObject e) {
		super.beforeBindData(e);
		// Uses the status the caller opened the form with, such as view or edit.
		this.getView().setStatus(this.getView().getFormShowParameter().getStatus());
		// 初始化布局与数据
		SalaryStandardEntryEntityVO transformData = this.getTransformData();
		this.initFormData(transformData);

	}

	/**
	 * 获取从薪资薪等调用打开页面之前存入的数据
	 *
	 * @return 已有的子实体VO
	 */
	private SalaryStandardEntryEntityVO getTransformData() {
		String content = (String) this.getView().getFormShowParameter().getCustomParam("data");
		return SalaryStandardSerializationUtils.fromJsonString(content,
				SalaryStandardEntryEntityVO.class);
	}

	/**
	 * 初始化表单数据
	 *
	 * @param transformData 已有的子实体VO
	 */
	private void initFormData(SalaryStandardEntryEntityVO transformData) {
		if (null == transformData) {
			transformData = new SalaryStandardEntryEntityVO();
		}
		// A missing dimension type falls back to RANK. The type decides the limit message wording
		// and which comparison template save uses.
		StdDimensionsType stdDimensionsType = Optional.ofNullable(transformData.getType()).orElse(StdDimensionsType.RANK);
		this.getModel().setValue(FORM_DIMENSIONS_TYPE, stdDimensionsType.name());
		this.getModel().setValue(FORM_TYPE_SUFFIX, stdDimensionsType.getNameParam().loadKDString());
		this.getModel().setValue(FORM_MIN_COUNT, transformData.getMinCount());
		// The policy is stored by its name and falls back to NUMBER when the parent sent none.
		// getPreDataPolicy later reads this value back to generate names for new rows.
		this.getModel().setValue(FORM_PRE_DATA_POLICY,
				Optional.ofNullable(transformData.getPreDataPolicy())
						.map(SalaryStandardPreDataParam::getPreDataPolicyType)
						.map(SalaryStandardPreDataPolicyType::getName)
						.orElseGet(SalaryStandardPreDataPolicyType.NUMBER::getName));

		// Entries are sorted by index, so the grid shows them in their stored order whatever order
		// the JSON held them in.
		List<SalaryStandardEntryEntity> salaryStandardEntryEntities = this.getTransformEntryData(transformData);
		this.getModel().setValue(FORM_NUMBER, salaryStandardEntryEntities.size());
		this.getModel().setValue(FORM_PREFIX, this.getPrefix(transformData));
		this.getModel().setValue(FORM_SUFFIX, this.getSuffix(transformData));
		this.insertEntryEntity(salaryStandardEntryEntities);
	}

	private List<SalaryStandardEntryEntity> getTransformEntryData(SalaryStandardEntryEntityVO transformData) {
		// A null index in any entry would make this comparator throw.
		return transformData.getSalaryStandardEntryEntities().stream()
				.sorted(Comparator.comparing(SalaryStandardEntryEntity::getIndex))
				.collect(Collectors.toList());
	}

	private String getSuffix(SalaryStandardEntryEntityVO transformData) {
		return Optional.ofNullable(transformData.getPreDataPolicy())
				.map(SalaryStandardPreDataParam::getSuffix)
				.orElse("");
	}

	private String getPrefix(SalaryStandardEntryEntityVO transformData) {
		return Optional.ofNullable(transformData.getPreDataPolicy())
				.map(SalaryStandardPreDataParam::getPrefix)
				.orElse("");
	}

	private void insertEntryEntity(List<SalaryStandardEntryEntity> salaryStandardEntryEntities) {
		// StdTabValSetHelper builds the column values for every row in one setter, so all rows are
		// created in a single batch call.
		TableValueSetter setter = StdTabValSetHelper.getNameDesignerGridTableValueSetter(salaryStandardEntryEntities);
		AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
		// Rows are created between beginInit and endInit, then the grid view is refreshed so the
		// new rows appear.
		model.beginInit();
		model.batchCreateNewEntryRow("entryentity", setter);
		model.endInit();
		this.getView().updateView("entryentity");

	}
	//endregion
	// region 操作需要重置计数

	@Override
	public void afterDeleteRow(AfterDeleteRowEventArgs e) {
		// Keeps the count field equal to the real row count after the user deletes rows in the
		// grid.
		this.resetCount(this.getEntryEntityRowCount());
	}

	@Override
	public void afterAddRow(AfterAddRowEventArgs e) {
		int rowCount = this.getEntryEntityRowCount();
		this.resetCount(rowCount);
		// Puts the cursor on the display name of the newly added last row.
		this.selectLastRow(rowCount);
	}

	/**
	 * 选中最后一行
	 *
	 * @param rowCount 当前行数
	 */
	private void selectLastRow(int rowCount) {
		EntryGrid grid = this.getView().getControl("entryentity");
		// Row indexes here are zero-based, so the last row is rowCount - 1.
		grid.focusCell(rowCount - 1, "displayname");
	}

	private void addOneRowLast() {
		this.addRowLast(ONE_ROW);
	}

	private void addRowLast(int count) {
		int currentRowIndex = this.getEntryEntityRowCount();
		// Only the current count is checked here. Calls from changeRowCount cap the target at
		// MAX_ROW first, so with 98 rows and a requested count of 150 only 2 rows are added.
		if (currentRowIndex >= MAX_ROW) {
			showOutOfLimitMessage();
		} else {
			// New rows start at position currentRowIndex, which lets each generated name and any
			// reused id line up with that position.
			List<SalaryStandardEntryEntity> createdDataList = this.createSalaryStandardEntryEntity(currentRowIndex, count, getPrefixFromModel(), this.getSuffixFromModel());
			this.getModel().beginInit();
			this.insertEntryEntity(createdDataList);
			this.getModel().endInit();
		}

		// The count is reset on both branches. When the limit blocks an add, the field therefore
		// returns to the real row count instead of keeping the requested one.
		int rowCount = this.getEntryEntityRowCount();
		this.resetCount(rowCount);
		this.selectLastRow(rowCount);
	}

	private void showOutOfLimitMessage() {
		String errMsg;
		// The limit message is worded for ranks or for grades depending on the dimension type held
		// in the model.
		if (this.getDimensionsTypeFromModel() == StdDimensionsType.RANK) {
			errMsg = String.format(ResManager.loadKDString("薪档有效范围为1-%d档，请在此范围内新增。"
					, "SalaryStandardNameDesignerEdit_3"
					, PROJECT_RESOURCE), MAX_ROW);
		} else {
			errMsg = String.format(ResManager.loadKDString("薪等有效范围为1-%d等，请在此范围内新增。"
					, "SalaryStandardNameDesignerEdit_4"
					, PROJECT_RESOURCE), MAX_ROW);
		}
		this.getView().showTipNotification(errMsg);
	}

	/**
	 * 获取批量生成的数据
	 */
	private List<SalaryStandardEntryEntity> createSalaryStandardEntryEntity(int currentRowIndex, int count, String prefix, String suffix) {
		// The selected policy generates count names for positions currentRowIndex onwards, using
		// the prefix and suffix from the form. The list it returns must hold at least count items,
		// or preDataList.get fails.
		return this.createSalaryStandardEntryEntities(currentRowIndex, count, this.getPreDataPolicy().createPreData(currentRowIndex, count, prefix, suffix));
	}

	private List<SalaryStandardEntryEntity> createSalaryStandardEntryEntities(int currentRowIndex, int count, List<String> preDataList) {
		List<SalaryStandardEntryEntity> result = new ArrayList<>(count);
		// Rows re-created at a position that held an original entry keep that entry's id. Example:
		// the original entry with index 3 and id 500 is keyed 2; shrinking to 2 rows and adding
		// one gives index 2, so id 500 is reused and save does not report it as removed.
		Map<Integer, SalaryStandardEntryEntity> oldDataMap = this.getOldDataMapByIndex();
		for (int i = 0; i < count; i++) {
			String data = preDataList.get(i);
			SalaryStandardEntryEntity entryEntity = new SalaryStandardEntryEntity();
			int index = currentRowIndex + i;
			SalaryStandardEntryEntity salaryStandardEntryEntity = oldDataMap.get(index);
			entryEntity.setId(salaryStandardEntryEntity != null ? salaryStandardEntryEntity.getId() : EMPTY_ID);
			entryEntity.setIndex(index);
			entryEntity.setDisplayName(data);
			result.add(entryEntity);
		}
		return result;
	}

	private Map<Integer, SalaryStandardEntryEntity> getOldDataMapByIndex() {
		// Reads the original data again from the show parameter, so the map never reflects edits
		// made in this dialog.
		SalaryStandardEntryEntityVO oldData = this.getTransformData();
		List<SalaryStandardEntryEntity> salaryStandardEntryEntities = oldData.getSalaryStandardEntryEntities();
		return salaryStandardEntryEntities.stream()
				// 以 index - 1 为键, 重复时保留第一个
				.collect(Collectors.toMap(entity -> entity.getIndex() - 1
								, Function.identity()
								, (p1, p2) -> p1));
	}

	private IPreDataPolicy getPreDataPolicy() {
		Object value = this.getModel().getValue(FORM_PRE_DATA_POLICY);
		// Falls back to NUMBER when the form has no policy value; otherwise the stored value must
		// match an enum constant name for valueOf to succeed.
		if (null == value) {
			return SalaryStandardPreDataPolicyType.NUMBER.getPreDataPolicy();
		} else {
			return SalaryStandardPreDataPolicyType.valueOf(value.toString()).getPreDataPolicy();
		}
	}

	private int getEntryEntityRowCount() {
		return this.getModel().getEntryEntity("entryentity").getRowCount();
	}

	private String getPrefixFromModel() {
		return this.getFormStringValue(FORM_PREFIX);
	}

	private String getSuffixFromModel() {
		return this.getFormStringValue(FORM_SUFFIX);
	}

	private String getFormStringValue(String position) {
		// A missing value becomes "", so prefix and suffix are never null when passed to the
		// policy.
		return Optional.ofNullable(this.getModel().getValue(position)).map(Object::toString).orElse("");
	}

	private StdDimensionsType getDimensionsTypeFromModel() {
		// Expects the dimension type to be set, which initFormData does during beforeBindData.
		return StdDimensionsType.valueOf(this.getModel().getValue(FORM_DIMENSIONS_TYPE).toString());
	}

	private void resetCount(int count) {
		// The count is written inside beginInit/endInit, so this programmatic update does not pass
		// through changeRowCount and add or delete rows again.
		this.getModel().beginInit();
		this.getModel().setValue(FORM_NUMBER, count);
		this.getModel().endInit();
		this.getView().updateView(FORM_NUMBER);
	}

	// endRegion

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		switch (key) {
			case BTN_CANCEL:
				// Cancel closes the dialog without returning anything to the parent.
				this.getView().close();
				break;
			case BTN_SAVE:
				this.validateAndShowConfirm();

				break;
			default:
				break;
		}
	}

	/**
	 * Each check shows its own message and stops the save at the first failure, in this order: row
	 * count, blank names, duplicate names, removed entries.
	 */
	private void validateAndShowConfirm() {
		DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
		if (!this.isDateCountEnough()) {
			return;
		}
		if (!this.isDataWithoutBlank(entryEntity)) {
			String errMsg = ResManager.loadKDString("显示名称不能为空", "SalaryStandardNameDesignerEdit_1", PROJECT_RESOURCE);
			this.getView().showErrorNotification(errMsg);
			return;
		}
		List<SalaryStandardEntryEntity> entities = this.makeEntryEntities(entryEntity);
		if (!this.isDataWithoutDuplication(entities)) {
			return;
		}
		// 传递薪资标准设置页面创建的数据
		SalaryStandardEntryData cachedData = this.getSalaryStandardEntryData();
		// Collects the identities of ranks that were not set by the user or are system presets.
		// Only the RANK comparison uses them.
		Set<Long> preRankIds = cachedData.getRankEntities().stream()
				// 预置的薪档
				.filter(p -> 0 == p.getRankIsUserSet() || 1 == p.getRankIsSysPreSet())
				.map(SalaryRankEntity::getRankIdentity).collect(Collectors.toSet());
		// 获取维度类型
		StdDimensionsType dimensionsType = this.getDimensionsTypeFromModel();
		// old list
		List<SalaryStandardEntryEntity> transformEntryData = this.getTransformData().getSalaryStandardEntryEntities();
		// When the parent sent no original entries, nothing can have been removed, so the data is
		// returned straight away.
		if (!CollectionUtils.isEmpty(transformEntryData)) {
			// judge if has any deleted
			// create template
			ComparisonTemplate template = this.getTemplateByType(this.getTransformData().getSalaryStandardEntryEntities()
							, entities, dimensionsType, preRankIds);
			// Removing original entries needs the user's confirmation; the data is returned from
			// confirmCallBack only if they choose Yes.
			if (template.hasAnyDeleted()) {
				this.showWarnConfirm(template.warningMessage());
				return;
			}
		}

		this.transferDataToParentPage(entities);
	}

	private void showWarnConfirm(String message) {
		this.getView().showConfirm(message, MessageBoxOptions.OKCancel, new ConfirmCallBackListener(DELETE_CONFIRM, this));
	}

	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		super.confirmCallBack(messageBoxClosedEvent);
		String callBackId = messageBoxClosedEvent.getCallBackId();
		// The entities built in validateAndShowConfirm are not kept, so they are rebuilt from the
		// current grid rows once the user confirms.
		if (callBackId.equals(DELETE_CONFIRM) && this.isClickYes(messageBoxClosedEvent)) {
			this.transferDataToParentPage(this.makeEntryEntities(this.getModel().getEntryEntity("entryentity")));
		}
	}

	private boolean isClickYes(MessageBoxClosedEvent messageBoxClosedEvent) {
		return StringUtils.equals("Yes", messageBoxClosedEvent.getResultValue());
	}

	/**
	 * get template by type
	 */
	private ComparisonTemplate getTemplateByType(List<SalaryStandardEntryEntity> transformData
			, List<SalaryStandardEntryEntity> entities, StdDimensionsType dimensionsType, Set<Long> preRankIds) {
		if (dimensionsType == StdDimensionsType.RANK) {
			// RANK comparison also gets the preset rank ids, while GRADE comparison works from the
			// original entries and the surviving ids alone.
			return new RankComparisonTemplate(transformData, this.getOriginEntryData(entities), preRankIds);
		} else {
			return new GradeComparisonTemplate(transformData, this.getOriginEntryData(entities));
		}
	}

	private Set<Long> getOriginEntryData(List<SalaryStandardEntryEntity> entities) {
		// Only rows that carry an original id are included; rows added in this dialog have id 0
		// and are excluded.
		return entities.stream()
				.filter(p -> p.getId() != 0)
				.map(SalaryStandardEntryEntity::getId)
				.collect(Collectors.toSet());
	}

	/**
	 * transfer data to parent page
	 */
	private void transferDataToParentPage(List<SalaryStandardEntryEntity> entities) {
		// 返回值
		SalaryStandardEntryEntityVO entityVO = new SalaryStandardEntryEntityVO();
		// Only the entry list is set on the returned VO; its type, minimum count and policy keep
		// their defaults.
		entityVO.setSalaryStandardEntryEntities(entities);
		this.getView().returnDataToParent(entityVO);
		this.getView().close();
	}

	private SalaryStandardEntryData getSalaryStandardEntryData() {
		// The data cached by the parent page is looked up by the parent's page id.
		return SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
	}

	/**
	 * is data without duplication
	 */
	private boolean isDataWithoutDuplication(List<SalaryStandardEntryEntity> entities) {
		// Names are grouped by exact string, so names that differ only in case or spacing are not
		// treated as duplicates. Null names never reach this point because the blank check runs
		// first.
		Map<String, List<SalaryStandardEntryEntity>> entryEntitiesByDisplayName = entities.stream().collect(Collectors.groupingBy(SalaryStandardEntryEntity::getDisplayName));
		List<List<SalaryStandardEntryEntity>> duplicationEntryEntity = entryEntitiesByDisplayName.values().stream().filter(entryEntities -> entryEntities.size() > 1).collect(Collectors.toList());
		if (duplicationEntryEntity.isEmpty()) {
			return true;
		} else {
			String errMsg = ResManager.loadKDString("显示名称存在重复,请修改", "SalaryStandardNameDesignerEdit_2", PROJECT_RESOURCE);
			this.getView().showErrorNotification(errMsg);
			return false;
		}
	}

	/**
	 * is data without blank
	 *
	 * @param entryEntity entry entity
	 * @return is data without blank
	 */
	private boolean isDataWithoutBlank(DynamicObjectCollection entryEntity) {
		// Returns true only when no row has a null, empty or whitespace-only display name.
		return null == entryEntity.stream().filter(entity -> org.apache.commons.lang3.StringUtils.isBlank(entity.getString(ENTRY_DISPLAY_NAME))).findFirst().orElse(null);
	}

	private List<SalaryStandardEntryEntity> makeEntryEntities(DynamicObjectCollection entryEntity) {
		return entryEntity.stream().map(this::makeEntryEntity).collect(Collectors.toList());
	}

	private SalaryStandardEntryEntity makeEntryEntity(DynamicObject dynamicObject) {
		SalaryStandardEntryEntity entity = new SalaryStandardEntryEntity();
		entity.setId(dynamicObject.getLong(ENTRY_ENTITY_ID));
		entity.setDisplayName(dynamicObject.getString(ENTRY_DISPLAY_NAME));
		// The index comes from the grid's seq field, so it reflects the order the rows have at
		// save time.
		entity.setIndex(dynamicObject.getInt(ENTRY_SEQ));
		return entity;
	}

	/**
	 * is date count enough
	 *
	 * @return is data count enough
	 */
	private boolean isDateCountEnough() {
		// Example: with a minimum count of 3 and 2 rows, the user is told to add at least 3 rows
		// and save stops.
		int minCount = Integer.parseInt(this.getModel().getValue(FORM_MIN_COUNT).toString());
		if (this.getEntryEntityRowCount() < minCount) {
			String errMsg = String.format(ResManager.loadKDString("请至少添加%d行", "SalaryStandardNameDesignerEdit_0", PROJECT_RESOURCE), minCount);
			this.getView().showTipNotification(errMsg);

			return false;
		} else {
			return true;
		}

	}

	// endregion

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String name = e.getProperty().getName();
		switch (name) {
			case FORM_NUMBER:
				this.changeRowCount(e);
				break;
			default:
				break;
		}
	}

	private void changeRowCount(PropertyChangedArgs e) {
		// Only the first change in the set is used; a missing old or new value counts as 0.
		ChangeData changeData = e.getChangeSet()[0];
		int oldValue = Optional.ofNullable(changeData).map(ChangeData::getOldValue).map(p -> Integer.parseInt(p.toString())).orElse(0);
		int newValue = Optional.ofNullable(changeData).map(ChangeData::getNewValue).map(p -> Integer.parseInt(p.toString())).orElse(0);
		// Nothing happens when the value did not change or the old count lies outside 0..MAX_ROW.
		// Example: changing from 5 to 120 shows the limit message, caps the target at 100 and adds
		// 95 rows; a negative target becomes 0 and deletes every row.
		if (oldValue != newValue && oldValue <= MAX_ROW && oldValue >= 0) {
			if (newValue > MAX_ROW) {
				this.showOutOfLimitMessage();
				newValue = MAX_ROW;
			}
			if (newValue < 0) {
				this.showOutOfLimitMessage();
				newValue = 0;
			}
			this.controlGridRows(oldValue, newValue);
		}
	}

	private void controlGridRows(int oldValue, int newValue) {
		AbstractFormDataModel model = (AbstractFormDataModel) this.getModel();
		if (oldValue > newValue) {
			// When the count shrinks, the trailing rows are deleted. Example: going from 5 to 2
			// deletes rows 2, 3 and 4.
			model.deleteEntryRows("entryentity", this.createIntArrayRange(newValue, oldValue));
		} else {
			this.addRowLast(newValue - oldValue);
		}
	}

	private int[] createIntArrayRange(int newValue, int oldValue) {
		// Builds the zero-based indexes from newValue up to oldValue - 1; the array is empty when
		// the two are equal.
		int[] result = new int[oldValue - newValue];
		for (int i = newValue; i < oldValue; i++) {
			result[i - newValue] = i;
		}
		return result;
	}
}
