/*
 * Builds `TableValueSetter` rows for three forms: display settings from a `DisplayParam` bean, the
 * name designer grid, and the grade/rank range table. Each method first declares the field order
 * and then adds rows whose values follow that order.
 */
package kd.swc.hcdm.business;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.datamodel.TableValueSetter;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.common.entity.salarystandard.DisplayParam;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValue;

/**
 * Rows for {@code batchCreateNewEntryRow} of the standard's display settings, the name designer and the grade/rank form.
 */
public final class StdTabValSetHelper {

    private StdTabValSetHelper() {
    }

    /** One {@code displayset} row per display property (the tag is not used). */
    public static TableValueSetter getDisplayParamTableValueSetter(DisplayParam param, String tag) {
        TableValueSetter setter = new TableValueSetter();
        setter.addField("displayproperty");
        setter.addField("displaypropertyvalue");
        // fastjson maps the bean's properties to a JSON object. `displayGradeStyle` is removed so
        // that it gets no row.
        JSONObject values = (JSONObject) JSON.toJSON(param);
        values.remove("displayGradeStyle");
        // Each property name and its value become one row.
        values.forEach(setter::addRow);
        return setter;
    }

    public static TableValueSetter getNameDesignerGridTableValueSetter(List<SalaryStandardEntryEntity> entities) {
        TableValueSetter setter = new TableValueSetter();
        setter.addField("displayname");
        setter.addField("entityid");
        entities.forEach(e -> setter.addRow(e.getDisplayName(), e.getId()));
        return setter;
    }

    public static TableValueSetter getGradeRankTableSetter(List<GradeRankValue> values, int carryBit,
            Map<Integer, String> gradeMap, Map<Integer, String> rankMap, boolean isUseRank) {
        TableValueSetter setter = new TableValueSetter();
        for (String field : new String[] {"gradebegin", "gradeend", "rankbegin", "rankend", "graderank"}) {
            setter.addField(field);
        }
        for (GradeRankValue value : values) {
            // `begin` and `end` pack grade × `carryBit` + rank. For example, with `carryBit` 100,
            // a value of 305 gives grade "3" and rank "5". Without ranks the rank columns stay
            // null. A `carryBit` of 0 throws `ArithmeticException`.
            setter.addRow(String.valueOf(value.getBegin() / carryBit), String.valueOf(value.getEnd() / carryBit),
                    isUseRank ? String.valueOf(value.getBegin() % carryBit) : null,
                    isUseRank ? String.valueOf(value.getEnd() % carryBit) : null,
                    GradeRankHelper.getGradeRankStr(value, carryBit, gradeMap, rankMap, isUseRank));
        }
        return setter;
    }
}
