/*
 * Copies a salary standard's header and entries out of a DynamicObject into plain entity objects.
 * Each entry converter walks one collection in order and reads fixed field keys.
 * fetchEntityFromModel calls them all and then resolves the display settings. It serializes the
 * defaults from DisplayParamHelper to JSON and overwrites each property named by a display-set
 * row, if the defaults contain it. Other helpers encode the grade/rank form rows as ranges, build
 * name-designer views and read picked pks from multi-select values.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.MulBasedataProp;
import kd.swc.hcdm.business.enums.StdDimensionsType;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntityVO;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropConfigEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParamPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValue;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValueOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardEntryData;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * Reads the salary standard entity and its entries into the entity classes.
 */
public final class EntityConverter {

    private EntityConverter() {
    }

    /** A new snapshot of the whole standard. */
    public static SalaryStandardEntryData fetchEntityFromModel(DynamicObject dataEntity) {
        SalaryStandardEntryData data = new SalaryStandardEntryData();
        SalaryStandardBaseEntity base = dynamicObjToSalaryStdEntity(dataEntity);
        // The header id becomes the standard id of items, grades, ranks and cells, while contrast
        // props and data carry none.
        long id = dataEntity.getLong("id");
        data.setStdBaseEntity(base);
        data.setItemEntities(dynamicObjToSalaryStdItemEntity(dataEntity.getDynamicObjectCollection("salarystditem"), id));
        data.setGradeEntities(dynamicObjToSalaryGradeEntity(dataEntity.getDynamicObjectCollection("salarygrade"), id));
        data.setRankEntities(dynamicObjToSalaryRankEntity(dataEntity.getDynamicObjectCollection("salaryrank"), id));
        data.setStdDataEntities(dynamicObjToSalaryStdDataEntity(dataEntity.getDynamicObjectCollection("salarystddata"), id));
        data.setContrastPropEntities(dynamicObjToContrastPropEntity(dataEntity.getDynamicObjectCollection("contrastps")));
        data.setContrastDataEntities(dynamicObjToContrastDataEntity(dataEntity.getDynamicObjectCollection("contrastdata")));
        List<DisplayParamPropEntity> props = dataEntity.getDynamicObjectCollection("displayset").stream()
                .map(row -> new DisplayParamPropEntity(row.getString("displayproperty"), row.getInt("displaypropertyvalue")))
                .collect(Collectors.toList());
        data.setDisplayParamPropEntities(props);
        // The JSON round trip lets stored values override defaults by property name. Names missing
        // from the defaults are ignored, and when a name repeats, the last row wins.
        JSONObject param = (JSONObject) JSON.toJSON(DisplayParamHelper.getDefaultDisplayParam(base));
        for (DisplayParamPropEntity prop : props) {
            if (param.containsKey(prop.getPropertyName())) {
                param.put(prop.getPropertyName(), prop.getPropertyValue());
            }
        }
        data.setDisplayParam(param.toJavaObject(DisplayParam.class));
        return data;
    }

    public static SalaryStandardBaseEntity dynamicObjToSalaryStdEntity(DynamicObject header) {
        SalaryStandardBaseEntity base = new SalaryStandardBaseEntity();
        base.setId(header.getLong("id"));
        base.setType(SalaryStandardTypeEnum.getFromCode(header.getString("type")));
        base.setCalcMethod(CalculationMethodEnum.getFromCode(header.getString("calcmethod")));
        // Switches become 1 or 0, the ints that DisplayParamHelper and the grids compare against.
        base.setIsUseSalaryCount(header.getBoolean("isusesalarycount") ? 1 : 0);
        base.setIsUseSalaryRank(header.getBoolean("isusesalaryrank") ? 1 : 0);
        base.setSalaryCountAmount(header.getBigDecimal("salarycountamount"));
        base.setJobScmId(header.getLong("jobscm"));
        base.setCurrencyId(header.getLong("currency"));
        String currencyName = header.getString("currency.name");
        // A missing currency name becomes empty text so callers can concatenate it.
        base.setCurrencyName(currencyName == null ? "" : currencyName);
        return base;
    }

    public static List<SalaryStdItemEntity> dynamicObjToSalaryStdItemEntity(DynamicObjectCollection rows, long standardId) {
        List<SalaryStdItemEntity> items = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            SalaryStdItemEntity item = new SalaryStdItemEntity();
            item.setStandardId(standardId);
            item.setItemIdentity(row.getLong("itemidentity"));
            item.setSalaryItemId(row.getLong("salaryitem"));
            String name = row.getString("salaryitem.name");
            // The linked salary item's name wins, and the row's own item name is used only when
            // the linked name is null.
            item.setItemName(name == null ? row.getString("itemname") : name);
            item.setItemLabel(label(row, "itemlabel", SalaryItemLabelEnum.class));
            item.setItemIndex(row.getInt("itemindex"));
            item.setIsUseSalaryCount(row.getBoolean("itemisusesalarycount") ? 1 : 0);
            item.setIsUseSalaryRank(row.getBoolean("itemisusesalaryrank") ? 1 : 0);
            items.add(item);
        }
        return items;
    }

    public static List<SalaryGradeEntity> dynamicObjToSalaryGradeEntity(DynamicObjectCollection rows, long standardId) {
        List<SalaryGradeEntity> grades = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            SalaryGradeEntity grade = new SalaryGradeEntity();
            grade.setStandardId(standardId);
            grade.setGradeIdentity(row.getLong("gradeidentity"));
            grade.setGradeIndex(row.getInt("gradeindex"));
            grade.setGradeName(row.getString("gradename"));
            grades.add(grade);
        }
        return grades;
    }

    public static List<SalaryRankEntity> dynamicObjToSalaryRankEntity(DynamicObjectCollection rows, long standardId) {
        List<SalaryRankEntity> ranks = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            SalaryRankEntity rank = new SalaryRankEntity();
            rank.setStandardId(standardId);
            rank.setRankIdentity(row.getLong("rankidentity"));
            rank.setRankIndex(row.getInt("rankindex"));
            rank.setRankName(row.getString("rankname"));
            rank.setRankLabel(label(row, "ranklabel", SalaryRankLabelEnum.class));
            rank.setRankIsUserSet(row.getInt("rankisuserset"));
            rank.setRankIsSysPreSet(row.getInt("rankissyspreset"));
            ranks.add(rank);
        }
        return ranks;
    }

    public static List<SalaryStdDataEntity> dynamicObjToSalaryStdDataEntity(DynamicObjectCollection rows, long standardId) {
        List<SalaryStdDataEntity> cells = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            // Only identities, salary count and minimum are read; the last two constructor
            // arguments are passed as null.
            cells.add(new SalaryStdDataEntity(standardId, row.getLong("dataitemidentity"), row.getLong("datagradeidentity"),
                    row.getLong("datarankidentity"), row.getBigDecimal("datasalarycount"), row.getBigDecimal("datamin"),
                    null, null));
        }
        return cells;
    }

    public static List<ContrastPropEntity> dynamicObjToContrastPropEntity(DynamicObjectCollection rows) {
        List<ContrastPropEntity> props = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            ContrastPropEntity prop = new ContrastPropEntity();
            prop.setPropConfigId(row.getLong("propconfig"));
            prop.setIndex(row.getInt("propindex"));
            ContrastPropConfigEntity config = new ContrastPropConfigEntity();
            config.setId(prop.getPropConfigId());
            config.setNumber(row.getString("propconfig.number"));
            config.setName(row.getString("propconfig.name"));
            // This entity id is what the query and setting grid columns bind to and what
            // setFormDataForGrid queries for names.
            config.setObjectTypeIId(row.getString("propconfig.objecttype"));
            prop.setPropConfigEntity(config);
            props.add(prop);
        }
        return props;
    }

    public static List<ContrastDataEntity> dynamicObjToContrastDataEntity(DynamicObjectCollection rows) {
        List<ContrastDataEntity> data = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            ContrastDataEntity datum = new ContrastDataEntity();
            datum.setRowIndex(row.getInt("contrastrowindex"));
            datum.setPropConfigId(row.getLong("contrastpropconfig"));
            datum.setLabel(label(row, "contrastlabel", ContrastPropLabelEnum.class));
            datum.setValueId(row.getLong("contrastvalue"));
            // The rank identity is read for every label, so PROP rows carry whatever is stored
            // there, such as the 0 that fetchContrastDataEntityFromMulBaseData writes.
            datum.setRankIdentity(row.getLong("contrastrankidentity"));
            data.add(datum);
        }
        return data;
    }

    /** The ranges of the grade/rank form's rows, each bound {@code grade * carryBit + rank}. */
    public static GradeRankValueOutbound dynamicObjToGradeRankValueOutbound(DynamicObjectCollection rows, int rowIndex,
            int carryBit) {
        GradeRankValueOutbound bound = new GradeRankValueOutbound();
        bound.setRowIndex(rowIndex);
        bound.setCarryBit(carryBit);
        for (DynamicObject row : rows) {
            // Each row becomes an inclusive range encoded as grade times carryBit plus rank.
            // Example: with carryBit 100, grade 2 rank 3 through grade 4 rank 1 gives [203, 401].
            // Positions of neighbouring grades stay apart only while carryBit exceeds every rank
            // index.
            bound.getValueList().add(new GradeRankValue(row.getInt("gradebegin") * carryBit + row.getInt("rankbegin"),
                    row.getInt("gradeend") * carryBit + row.getInt("rankend")));
        }
        return bound;
    }

    public static SalaryStandardEntryEntityVO getSalaryGradeFromEnt(DynamicObjectCollection salaryGrade) {
        List<SalaryStandardEntryEntity> entities = new ArrayList<>(salaryGrade.size());
        // The standard id is 0 because the designer entries take only identity, index and name.
        for (SalaryGradeEntity grade : dynamicObjToSalaryGradeEntity(salaryGrade, 0L)) {
            entities.add(entryEntity(grade.getGradeIdentity(), grade.getGradeIndex(), grade.getGradeName()));
        }
        return designerVo(StdDimensionsType.GRADE, entities);
    }

    /** The standard ranks (the preset default rank included) for the name designer. */
    public static SalaryStandardEntryEntityVO getSalaryRankFromEnt(DynamicObjectCollection salaryRank,
            SalaryStandardTypeEnum type) {
        List<SalaryStandardEntryEntity> entities = new ArrayList<>(salaryRank.size());
        for (SalaryRankEntity rank : GradeRankHelper.getRankByLabel(dynamicObjToSalaryRankEntity(salaryRank, 0L),
                SalaryRankLabelEnum.STANDARD)) {
            entities.add(entryEntity(rank.getRankIdentity(), rank.getRankIndex(), rank.getRankName()));
        }
        return designerVo(StdDimensionsType.RANK, entities);
    }

    private static SalaryStandardEntryEntity entryEntity(long id, int index, String name) {
        SalaryStandardEntryEntity entity = new SalaryStandardEntryEntity();
        entity.setId(id);
        entity.setIndex(index);
        entity.setDisplayName(name);
        return entity;
    }

    private static SalaryStandardEntryEntityVO designerVo(StdDimensionsType type, List<SalaryStandardEntryEntity> entities) {
        // The list is sorted in place by index, and the designer requires at least one entry.
        entities.sort(Comparator.comparingInt(SalaryStandardEntryEntity::getIndex));
        SalaryStandardEntryEntityVO vo = new SalaryStandardEntryEntityVO();
        vo.setType(type);
        vo.setMinCount(1);
        vo.setSalaryStandardEntryEntities(entities);
        return vo;
    }

    public static int getCodeFromBooleanField(Boolean value) {
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    /** The pks of the base data picked in a multi-select value; empty for null. */
    public static List<Long> getPkIdFromMulBaseData(DynamicObjectCollection values) {
        if (values == null) {
            return new ArrayList<>();
        }
        // Each pk is cast to Number and narrowed to long, so non-numeric pks throw
        // ClassCastException.
        return new MulBasedataProp().getRefBasedataPkValues(values).stream()
                .map(pk -> ((Number) pk).longValue()).collect(Collectors.toList());
    }

    /** The money unit caption of the grids and the chart: the currency name, "" when none. */
    public static String generateMoneyaryUnitStr(SalaryStandardBaseEntity base) {
        return base.getCurrencyName() == null ? "" : base.getCurrencyName();
    }

    private static <E extends Enum<E>> E label(DynamicObject row, String key, Class<E> type) {
        String name = row.getString(key);
        // The stored text must be an exact constant name. Null or empty gives null, and any other
        // unknown name makes Enum.valueOf throw IllegalArgumentException.
        return name == null || name.isEmpty() ? null : Enum.valueOf(type, name);
    }
}
