package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;

/**
 * One contrast datum of a contrast row (entry {@code contrastdata}): a property value,
 * or a grade / rank cell.
 */
public class ContrastDataEntity implements Serializable {

    private int rowIndex;

    private Long propConfigId;

    private ContrastPropLabelEnum label;

    /** Base-data pk for PROP, grade identity for GRADE / RANK. */
    private Long valueId;

    /** Rank identity for RANK, else 0. */
    private Long rankIdentity;

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Long getPropConfigId() {
        return propConfigId;
    }

    public void setPropConfigId(Long propConfigId) {
        this.propConfigId = propConfigId;
    }

    public ContrastPropLabelEnum getLabel() {
        return label;
    }

    public void setLabel(ContrastPropLabelEnum label) {
        this.label = label;
    }

    public Long getValueId() {
        return valueId;
    }

    public void setValueId(Long valueId) {
        this.valueId = valueId;
    }

    public Long getRankIdentity() {
        return rankIdentity;
    }

    public void setRankIdentity(Long rankIdentity) {
        this.rankIdentity = rankIdentity;
    }
}
