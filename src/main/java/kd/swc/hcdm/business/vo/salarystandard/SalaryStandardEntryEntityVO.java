/*
 * Mutable holder with getters and setters only; no field is checked or derived here.
 */
package kd.swc.hcdm.business.vo.salarystandard;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hcdm.business.enums.StdDimensionsType;

/**
 * What the name designer is opened with and returns: dimension, minimum row count and the rows.
 */
public class SalaryStandardEntryEntityVO {

    private StdDimensionsType type;

    /**
     * An int field, so it is 0 until set; nothing in this class makes the row list reach this
     * count.
     */
    private int minCount;

    /**
     * Name-generation settings for the rows (policy, prefix, suffix); null until set.
     */
    private SalaryStandardPreDataParam preDataPolicy;

    /**
     * Starts as an empty list, so a fresh instance never returns null here; the setter replaces
     * the reference as given, null included.
     */
    private List<SalaryStandardEntryEntity> salaryStandardEntryEntities = new ArrayList<>();

    public StdDimensionsType getType() {
        return type;
    }

    public void setType(StdDimensionsType type) {
        this.type = type;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public SalaryStandardPreDataParam getPreDataPolicy() {
        return preDataPolicy;
    }

    public void setPreDataPolicy(SalaryStandardPreDataParam preDataPolicy) {
        this.preDataPolicy = preDataPolicy;
    }

    public List<SalaryStandardEntryEntity> getSalaryStandardEntryEntities() {
        return salaryStandardEntryEntities;
    }

    public void setSalaryStandardEntryEntities(List<SalaryStandardEntryEntity> salaryStandardEntryEntities) {
        this.salaryStandardEntryEntities = salaryStandardEntryEntities;
    }
}
