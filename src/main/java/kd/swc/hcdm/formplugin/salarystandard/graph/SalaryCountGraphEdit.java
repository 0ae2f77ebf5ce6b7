/*
 * Draws a point-line chart of one salary standard item's amounts across grades, with one line per
 * rank, in a child form that reads the parent page's cached standard data. After binding, the item
 * combo is filled and the chart is drawn for the item labelled TOTAL. Choosing another item in the
 * combo redraws the chart for that item. Grades become x-axis categories and ranks become series,
 * both ordered by their index, and each point is the minimum amount of the matching data cell.
 * Item names are escaped before they are placed inside the JavaScript tooltip formatter sent to
 * the client.
 */
package kd.swc.hcdm.formplugin.salarystandard.graph;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.util.CollectionUtils;
import kd.swc.hcdm.business.EntityConverter;
import kd.swc.hcdm.business.SalaryStandardCacheHelper;
import kd.swc.hcdm.business.SalaryStdItemHelper;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.formplugin.salarystandard.SalaryStandardBaseEdit;

/**
 * 薪酬标准图形化界面.
 */
public class SalaryCountGraphEdit extends SalaryStandardBaseEdit {
	
	/**
	 * Key of the chart control, also passed to updateView whenever the chart is redrawn.
	 */
	private static final String GRAPH = "customchartap";
	
	/**
	 * Key of the combo field that holds the selected item identity as a string value.
	 */
	private static final String PROJECT_TYPE = "project_type";
	
	@Override
	public void afterBindData(EventObject evt) {
		super.afterBindData(evt);
		// The data is looked up by the parent page id, so nothing is drawn when there is no cached
		// entry for the parent.
		SalaryStandardEntryData stdData = this.getSalaryStandardEntryData();
		if (null == stdData) {
			return;
		}
		this.initCombo(stdData.getItemEntities());
		// Passing null makes the chart fall back to the TOTAL item and write that item's identity
		// into the combo.
		this.showSalaryCountGraph(stdData, null);
	}
	
	private SalaryStandardEntryData getSalaryStandardEntryData() {
		return SalaryStandardCacheHelper.getEntryData(this.getView().getFormShowParameter().getParentPageId());
	}
	
	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String key = e.getProperty().getName();
		switch (key) {
			case PROJECT_TYPE: 
				// Only the first change in the change set is used; its new value is the combo
				// value, which is the item identity as text.
				this.updateViewByType(e.getChangeSet()[0].getNewValue());
				break;
			default:
				break;
		}
	}
	
	private void updateViewByType(Object newValue) {
		// A cleared combo leaves the last drawn chart in place.
		if (null == newValue) {
			return;
		}
		// The combo value is the string form of an item identity, so it is parsed back to a Long
		// to match the items.
		this.showSalaryCountGraph(this.getSalaryStandardEntryData(), Long.valueOf(newValue.toString()));
		this.getView().updateView(GRAPH);
	}
	
	/**
	 * Items labelled FIXEDSALARYSCALE are not offered. When two items share an identity, the later
	 * name wins: identity 5 named "Base" and then 5 named "Total" leave one option, "Total".
	 */
	private void initCombo(List<SalaryStdItemEntity> stdItemEntities) {
		// 初始化方案列表
		Map<Long, String> nameByIdentity = stdItemEntities.stream()
				.filter(p -> !SalaryItemLabelEnum.FIXEDSALARYSCALE.equals(p.getItemLabel()))
				.collect(Collectors.toMap(SalaryStdItemEntity::getItemIdentity, SalaryStdItemEntity::getItemName,
						(k1, k2) -> k2));
		this.setComboItems(this.buildComboItem(nameByIdentity), PROJECT_TYPE);
	}
	
	private List<ComboItem> buildComboItem(Map<Long, String> nameByIdentity) {
		// The map's iteration order decides the option order; each option shows the item name and
		// carries the identity text as its value.
		return nameByIdentity.entrySet().stream().map(
				m -> new ComboItem(new LocaleString(m.getValue()), String.valueOf(m.getKey())))
				.collect(Collectors.toList());
	}
	
	/**
	 * 设置页面下拉项
	 * 
	 * @param gradeComboItems
	 *            下拉数据
	 * @param keys
	 *            字段标识
	 */
	private void setComboItems(List<ComboItem> gradeComboItems, String... keys) {
		// A key with no matching control on the form is skipped.
		for (String key : keys) {
			ComboEdit comboEdit = this.getControl(key);
			if (comboEdit != null) {
				comboEdit.setComboItems(gradeComboItems);
			}
		}
	}
	
	private void showSalaryCountGraph(SalaryStandardEntryData stdData, Long itemIdentity) {
		// With no item chosen, the TOTAL item is used and written back to the combo. If there is
		// no TOTAL item, nothing is drawn.
		if (null == itemIdentity) {
			SalaryStdItemEntity specialItemByLabel = SalaryStdItemHelper.getSpecialItemByLabel(SalaryItemLabelEnum.TOTAL,
					stdData.getItemEntities());
			if (null == specialItemByLabel) {
				return;
			}
			itemIdentity = specialItemByLabel.getItemIdentity();
			this.getModel().setValue(PROJECT_TYPE, itemIdentity);
		}
		
		// Effectively final copy of the identity so the lambdas below can use it.
		final Long itemId = itemIdentity;
		SalaryStdItemEntity salaryStdItemEntity = stdData.getItemEntities().stream()
                .filter(itemEntity -> itemId.equals(itemEntity.getItemIdentity()))
                .findFirst().orElse(null);
		if (null == salaryStdItemEntity) {
			return;
		}
		// The name is escaped because it is spliced into single-quoted JavaScript below.
		String zhName = toTooltipLiteralText(salaryStdItemEntity.getItemName());
		PointLineChart chart = this.getControl(GRAPH);
		chart.setShowTitle(true);
		chart.setTitleAlign(XAlign.center, YAlign.top);
		chart.setShowTooltip(true);
		chart.setLegendAlign(XAlign.right, YAlign.center);
		Axis x = chart.createXAxis(SalaryStandardConstants.FORM_STATIC_GRADE_FIELD_NAME.loadKDString(), AxisType.category);
		x.setPropValue("boundaryGap", false);
		chart.createYAxis(EntityConverter.generateMoneyaryUnitStr(stdData.getStdBaseEntity()), AxisType.value);
		chart.setMargin(Position.right, "10%");
		chart.setMargin(Position.left, "5%");
		chart.addTooltip("trigger", "axis");
		List<Object> toolTipFuncPath = new ArrayList<>();
		String tooltip = "  str +=  '" + zhName + ":' + element.data;\n";
		// When ranks are used, a vertical legend is shown and each tooltip line is prefixed with
		// the series name, so one line reads like "<rank label>(R1), <item>:1200".
		if (0 != stdData.getStdBaseEntity().getIsUseSalaryRank()) {
			chart.setShowLegend(true);
			chart.setLegendVertical(true);
			tooltip = "  str += element.seriesName + ', " + zhName + ":' + element.data;\n";
		}
		// The axis trigger passes every series at the hovered grade, so the function joins one
		// line per series with <br />.
		String formatter = "function(param){var str = '';\n"
				+ "for (let index = 0; index < param.length; index++) {\n  const element = param[index];\n"
				+ "  if (index != 0) {\n    str += '<br />'\n  }\n" + tooltip + "};" + "return str}";
		chart.addTooltip("formatter", formatter);
		toolTipFuncPath.add("tooltip");
		toolTipFuncPath.add("formatter");
		// Marks the tooltip.formatter path so the chart treats the string above as a function.
		chart.addFuncPath(toolTipFuncPath);
		List<SalaryGradeEntity> gradeEntities = stdData.getGradeEntities();
		List<SalaryRankEntity> rankEntities = stdData.getRankEntities();
		// Without grades or ranks, the method stops before filling the axis or adding series.
		if (CollectionUtils.isEmpty(gradeEntities) || CollectionUtils.isEmpty(rankEntities)) {
			return;
		}
		List<SalaryGradeEntity> sortedGradeEntities = gradeEntities.stream()
				.sorted(Comparator.comparingInt(SalaryGradeEntity::getGradeIndex)).collect(Collectors.toList());
		List<SalaryRankEntity> sortedRankEntities = rankEntities.stream()
				.sorted(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).collect(Collectors.toList());
		
		x.setPropValue("data", sortedGradeEntities.stream().map(SalaryGradeEntity::getGradeName).toArray(String[]::new));
		List<Long> sortedGradeIds = sortedGradeEntities.stream().map(SalaryGradeEntity::getGradeIdentity)
				.collect(Collectors.toList());
		List<Long> sortedRankIds = sortedRankEntities.stream().map(SalaryRankEntity::getRankIdentity)
				.collect(Collectors.toList());
		// Keeps the cells of this item whose grade and rank both still exist, ordered by the
		// grade's position, so each series lists values from the lowest grade index upward.
		List<SalaryStdDataEntity> stdDataEntities = stdData.getStdDataEntities().stream()
				.filter(p -> itemId.equals(p.getItemIdentity())
						&& sortedGradeIds.contains(p.getGradeIdentity())
						&& sortedRankIds.contains(p.getRankIdentity()))
				.sorted(Comparator.comparingInt(o -> sortedGradeIds.indexOf(o.getGradeIdentity())))
				.collect(Collectors.toList());
		if (CollectionUtils.isEmpty(stdDataEntities)) {
			return;
		}
		
		// groupingBy keeps encounter order inside each list, so the grade order survives the
		// grouping.
		Map<Long, List<SalaryStdDataEntity>> dataEntityByRankIdentity = stdDataEntities.stream().collect(Collectors.groupingBy(SalaryStdDataEntity::getRankIdentity));
		// Series are created in rank index order, and a rank with no cells gets no line. Points
		// are the cells' min values, one per grade on the axis and null where the rank has no cell:
		// grades G1 and G2 with mins 100 and 200 for rank R1 give the line [100, 200].
		sortedRankEntities.forEach(rankEntity -> {
			List<SalaryStdDataEntity> dataEntities = dataEntityByRankIdentity.get(rankEntity.getRankIdentity());
			if (!CollectionUtils.isEmpty(dataEntities)) {
				LineSeries lineSeries = chart
						.createLineSeries(SalaryStandardConstants.FORM_STATIC_RANK_FIELD_NAME.loadKDString() + "(" + rankEntity.getRankName() + ")");
				lineSeries.setData(sortedGradeIds.stream().map(gradeId -> dataEntities.stream()
						.filter(p -> gradeId.equals(p.getGradeIdentity())).map(SalaryStdDataEntity::getMin)
						.findFirst().orElse(null)).toArray(BigDecimal[]::new));
			}
		});
		this.getView().updateView(GRAPH);
		// The combo is refreshed too, so it shows any value set when falling back to TOTAL.
		this.getView().updateView(PROJECT_TYPE);
	}
	
	private static String toTooltipLiteralText(String text) {
		String html = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
		StringBuilder sb = new StringBuilder(html.length());
		for (char c : html.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
