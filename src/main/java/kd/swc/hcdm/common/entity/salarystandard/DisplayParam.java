/*
 * Twelve int settings with plain getters and setters. DisplayParamPropEntity rows carry the same
 * property names, each with an int code, so a setting can be matched to its row by name.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * Display settings of the standard grid; property names are the {@code displayproperty} values of entry {@code displayset}.
 */
public class DisplayParam implements Serializable {

    /**
     * Every field except displayGradeStyle starts at 0, the int default, so a freshly built
     * instance reports code 0 for those eleven settings.
     */
    private int displaySalaryRankSort;

    private int displaySalaryGradeSort;

    private int displayTotal;

    private int displayFixedSalaryTotal;

    private int displayOnlySalaryCount;

    private int displayFixedSalaryRatio;

    private int displayWidth;

    private int displayIncreasingCoefficient;

    private int displayGearDifference;

    private int displayOverlap;

    private int displayIsoDifference;

    /**
     * The only field with a non-zero initial value: a new instance reports 1 here even when no
     * displayset row has been applied.
     */
    private int displayGradeStyle = 1;

    public int getDisplaySalaryRankSort() {
        return displaySalaryRankSort;
    }

    /**
     * Setters accept any int; no range of codes is checked anywhere in this class.
     */
    public void setDisplaySalaryRankSort(int displaySalaryRankSort) {
        this.displaySalaryRankSort = displaySalaryRankSort;
    }

    public int getDisplaySalaryGradeSort() {
        return displaySalaryGradeSort;
    }

    public void setDisplaySalaryGradeSort(int displaySalaryGradeSort) {
        this.displaySalaryGradeSort = displaySalaryGradeSort;
    }

    public int getDisplayTotal() {
        return displayTotal;
    }

    public void setDisplayTotal(int displayTotal) {
        this.displayTotal = displayTotal;
    }

    public int getDisplayFixedSalaryTotal() {
        return displayFixedSalaryTotal;
    }

    public void setDisplayFixedSalaryTotal(int displayFixedSalaryTotal) {
        this.displayFixedSalaryTotal = displayFixedSalaryTotal;
    }

    public int getDisplayOnlySalaryCount() {
        return displayOnlySalaryCount;
    }

    public void setDisplayOnlySalaryCount(int displayOnlySalaryCount) {
        this.displayOnlySalaryCount = displayOnlySalaryCount;
    }

    public int getDisplayFixedSalaryRatio() {
        return displayFixedSalaryRatio;
    }

    public void setDisplayFixedSalaryRatio(int displayFixedSalaryRatio) {
        this.displayFixedSalaryRatio = displayFixedSalaryRatio;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayIncreasingCoefficient() {
        return displayIncreasingCoefficient;
    }

    public void setDisplayIncreasingCoefficient(int displayIncreasingCoefficient) {
        this.displayIncreasingCoefficient = displayIncreasingCoefficient;
    }

    public int getDisplayGearDifference() {
        return displayGearDifference;
    }

    public void setDisplayGearDifference(int displayGearDifference) {
        this.displayGearDifference = displayGearDifference;
    }

    public int getDisplayOverlap() {
        return displayOverlap;
    }

    public void setDisplayOverlap(int displayOverlap) {
        this.displayOverlap = displayOverlap;
    }

    public int getDisplayIsoDifference() {
        return displayIsoDifference;
    }

    public void setDisplayIsoDifference(int displayIsoDifference) {
        this.displayIsoDifference = displayIsoDifference;
    }

    /**
     * Renaming an accessor pair renames the bean property, which then no longer matches the
     * displayproperty value stored for it.
     */
    public int getDisplayGradeStyle() {
        return displayGradeStyle;
    }

    public void setDisplayGradeStyle(int displayGradeStyle) {
        this.displayGradeStyle = displayGradeStyle;
    }
}
