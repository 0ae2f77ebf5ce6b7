/*
 * Builds the dynamic parts of the contrast views of a salary standard. The query panel has one
 * multi-select field per contrast prop. The grid has a currency column, one text column per prop,
 * a grade name column and the cell columns. Each view is described once as a list of
 * FieldGenerator columns that both the layout builder and the property registration read, so
 * layout and properties share keys. setFormDataForGrid fills the grid from the standard's contrast
 * data, filtered by the values picked in the panel, and getStandardCompareForm prepares a
 * view-mode form for one standard.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.ShowType;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.query.QFilter;
import kd.swc.hcdm.business.FieldGenerator.Column;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.DynamicCommonFieldIdGenerationParam;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKey;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * The contrast query panel, the read-only contrast grid {@code hcdm_contrastgrid} and the standard compare form.
 */
public final class ContrastGridViewHelper {

    private ContrastGridViewHelper() {
    }

    /** One multi-select field per contrast prop; empty without data. */
    public static FlexPanelAp createQueryPanel(EntityMetadata entityMetadata, SalaryStandardEntryData stdData) {
        FlexPanelAp panelAp = new FlexPanelAp();
        panelAp.setKey("querypanel");
        if (stdData != null) {
            for (Column column : queryColumns(stdData)) {
                panelAp.getItems().add(column.createFieldAp(new FieldAp()));
            }
        }
        return panelAp;
    }

    /**
     * Unlike createQueryPanel, stdData must not be null here.
     */
    public static void registerPropertyQueryPanel(SalaryStandardEntryData stdData, MainEntityType mainType) {
        FieldGenerator.register(queryColumns(stdData), mainType);
    }

    /**
     * Uses the same columns as registerPropertyForGrid, so the entry layout and the entry type
     * agree on keys.
     */
    public static EntryAp createEntryApForGrid(EntityMetadata entityMetadata, SalaryStandardEntryData stdData) {
        return FieldGenerator.createEntryAp(gridColumns(stdData));
    }

    public static void registerPropertyForGrid(SalaryStandardEntryData stdData, EntryType entryType) {
        FieldGenerator.register(gridColumns(stdData), entryType);
    }

    /** One row per kept contrast row x covered grade; only the covered cells are filled. */
    public static void setFormDataForGrid(DynamicObjectCollection rows, SalaryStandardEntryData stdData, Map<Long, List<Long>> propValues) {
        List<ContrastPropEntity> props = stdData.getContrastPropEntities();
        // The picked values arrive loosely typed, so keys and list items are read through toString
        // and parsed to Long. A prop that is absent from the map or has an empty set does not
        // filter at all.
        Map<Long, Set<Long>> filter = new HashMap<>();
        if (propValues != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) propValues).entrySet()) {
                Set<Long> ids = ((List<?>) entry.getValue()).stream().map(o -> Long.valueOf(o.toString())).collect(Collectors.toSet());
                filter.put(Long.valueOf(entry.getKey().toString()), ids);
            }
        }
        // One name query per prop against the prop's base data entity, covering every value the
        // standard uses for it; a prop with no values skips the query and gets an empty map.
        Map<Long, Map<Long, String>> names = new HashMap<>();
        for (ContrastPropEntity prop : props) {
            Set<Long> ids = stdData.getContrastDataEntities().stream().filter(d -> isValueOf(d, prop.getPropConfigId()))
                    .map(ContrastDataEntity::getValueId).collect(Collectors.toSet());
            Map<Long, String> propNames = new HashMap<>();
            if (!ids.isEmpty()) {
                for (DynamicObject obj : new SWCDataServiceHelper(prop.getPropConfigEntity().getObjectTypeIId())
                        .query("id,name", new QFilter[] {new QFilter("id", "in", ids)}, null)) {
                    propNames.put(obj.getLong("id"), obj.getString("name"));
                }
            }
            names.put(prop.getPropConfigId(), propNames);
        }
        Map<String, SalaryStdDataEntity> cells = SalaryStandardViewHelper.indexCells(stdData);
        for (List<ContrastDataEntity> rowData : ContrastRelationSettingGridHelper.groupByRow(stdData.getContrastDataEntities()).values()) {
            // A row is kept when, for every prop, either nothing is picked for it or the row holds
            // at least one picked value of it. Example: with filter {p1:[7,8]}, a row holding p1=8
            // and p2=3 is kept, and a row holding only p1=9 is dropped.
            boolean kept = props.stream().allMatch(prop -> filter.getOrDefault(prop.getPropConfigId(), new HashSet<>()).isEmpty()
                    || rowData.stream().anyMatch(d -> isValueOf(d, prop.getPropConfigId()) && filter.get(prop.getPropConfigId()).contains(d.getValueId())));
            if (!kept) {
                continue;
            }
            Set<GradeRankKey> covered = new HashSet<>(ContrastRelationSettingGridHelper.expandRow(stdData, rowData));
            // Grades come in sorted order, and a grade gets a grid row only if the contrast row
            // covers it in at least one rank.
            for (SalaryGradeEntity grade : SalaryStandardViewHelper.sortedGrades(stdData)) {
                if (covered.stream().noneMatch(k -> grade.getGradeIdentity().equals(k.getGradeIdentity()))) {
                    continue;
                }
                DynamicObject row = rows.addNew();
                for (ContrastPropEntity prop : props) {
                    // Each prop cell joins the names of the row's values for that prop with the
                    // ideographic comma; a value without a looked-up name adds empty text.
                    row.set(propKey(prop), rowData.stream().filter(d -> isValueOf(d, prop.getPropConfigId()))
                            .map(d -> names.get(prop.getPropConfigId()).getOrDefault(d.getValueId(), "")).collect(Collectors.joining("、")));
                }
                // Only cells in the covered set are filled; the other cell columns of the row stay
                // empty.
                SalaryStandardViewHelper.fillRow(row, stdData, grade, covered, cells);
            }
        }
    }

    /** Opens the standard query form of this record, in a new tab per caller and record. */
    public static BaseShowParameter getStandardCompareForm(String pageId, Object pkId, String entityId) {
        BaseShowParameter param = new BaseShowParameter();
        // Entity ids containing "his" open the history query form, and all others open the plain
        // one.
        param.setFormId(entityId.contains("his") ? "hcdm_salarystdqueryhis" : "hcdm_salarystdquery");
        param.setPkId(pkId);
        param.setStatus(OperationStatus.VIEW);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        param.setParentPageId(pageId);
        // The page id joins the caller's page id and the pk; with page P and pk 9 it is P_cmp_9.
        param.setPageId(pageId + "_cmp_" + pkId);
        // The caption is the entity's display name, a hyphen and the standard's name; the name
        // part is empty when no record is found.
        DynamicObject std = new SWCDataServiceHelper(entityId).queryOne("name", pkId);
        param.setCaption(EntityMetadataCache.getDataEntityType(entityId).getDisplayName().getLocaleValue() + "-"
                + (std == null ? "" : std.getString("name")));
        return param;
    }

    /**
     * True only for PROP data of the given prop; propConfigId must not be null because equals is
     * called on it.
     */
    private static boolean isValueOf(ContrastDataEntity datum, Long propConfigId) {
        return datum.getLabel() == ContrastPropLabelEnum.PROP && propConfigId.equals(datum.getPropConfigId());
    }

    private static String propKey(ContrastPropEntity prop) {
        // setFormDataForGrid writes prop values under this key, and gridColumns declares the
        // column with it.
        return new DynamicCommonFieldIdGenerationParam("dgff", "prop" + prop.getPropConfigId()).generateKey();
    }

    private static List<Column> queryColumns(SalaryStandardEntryData stdData) {
        List<Column> columns = new ArrayList<>();
        for (ContrastPropEntity prop : stdData.getContrastPropEntities()) {
            // Each query field key is built from the dqpdf prefix and the config id. Binding the
            // field to the prop's base data entity makes the picker offer that entity's records.
            columns.add(new Column(new DynamicCommonFieldIdGenerationParam("dqpdf", String.valueOf(prop.getPropConfigId())).generateKey(),
                    prop.getPropConfigEntity().getName(), FieldGenerator.MULBASEDATA).baseEntity(prop.getPropConfigEntity().getObjectTypeIId()));
        }
        return columns;
    }

    private static List<Column> gridColumns(SalaryStandardEntryData stdData) {
        List<Column> columns = new ArrayList<>();
        // List order is column order: currency, props in stdData order, grade name, then the cell
        // columns.
        columns.add(SalaryStandardViewHelper.currencyColumn());
        for (ContrastPropEntity prop : stdData.getContrastPropEntities()) {
            columns.add(new Column(propKey(prop), prop.getPropConfigEntity().getName(), FieldGenerator.TEXT));
        }
        columns.add(SalaryStandardViewHelper.gradeNameColumn());
        columns.addAll(SalaryStandardViewHelper.cellColumns(stdData, false, false));
        return columns;
    }
}
