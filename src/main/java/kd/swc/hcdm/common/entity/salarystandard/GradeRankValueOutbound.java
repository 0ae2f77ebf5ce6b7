/*
 * Holds a contrast row index, the carry bit that decodes its ranges, and the ranges themselves.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The grade/rank ranges of one contrast row.
 */
public class GradeRankValueOutbound implements Serializable {

    private int rowIndex;

    /**
     * Multiplier for decoding each GradeRankValue bound: with carryBit 100, bound 305 splits into
     * grade index 3 (305 / 100) and rank index 5 (305 % 100), provided rank indexes stay below
     * carryBit.
     */
    private int carryBit;

    private List<GradeRankValue> valueList = new ArrayList<>();

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getCarryBit() {
        return carryBit;
    }

    public void setCarryBit(int carryBit) {
        this.carryBit = carryBit;
    }

    public List<GradeRankValue> getValueList() {
        return valueList;
    }

    public void setValueList(List<GradeRankValue> valueList) {
        this.valueList = valueList;
    }
}
