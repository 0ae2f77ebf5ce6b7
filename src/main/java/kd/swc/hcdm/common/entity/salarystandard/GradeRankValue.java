/*
 * Mutable begin/end pair of encoded grade/rank positions. With carryBit 100, grade 2 rank 5
 * encodes as 205; the carry bit itself is held by GradeRankValueOutbound.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * A grade/rank range; each bound is {@code gradeIndex * carryBit + rankIndex}.
 */
public class GradeRankValue implements Serializable {

    /**
     * Nothing here checks that begin is not greater than end.
     */
    private int begin;

    private int end;

    public GradeRankValue() {
    }

    public GradeRankValue(int begin, int end) {
        this.begin = begin;
        this.end = end;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
