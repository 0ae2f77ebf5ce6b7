/*
 * A serializable aggregate of one whole salary standard. It holds the header, the item, grade and
 * rank lists, the table cells, the contrast properties and data, the display settings with their
 * property entries, and a view-control switch. Every field starts as a new empty list or default
 * object, so a fresh instance returns no null until a setter stores one. Getters hand out the live
 * lists, so adding to a returned list changes this aggregate. The two build methods assign their
 * field exactly as the matching setters do.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The whole salary standard: header, entries, display settings and view control.
 */
public class SalaryStandardEntryData implements Serializable {

    /**
     * Each aggregate gets its own header instance, so headers are never shared between new
     * aggregates.
     */
    private SalaryStandardBaseEntity stdBaseEntity = new SalaryStandardBaseEntity();

    private List<SalaryStdItemEntity> itemEntities = new ArrayList<>();

    private List<SalaryGradeEntity> gradeEntities = new ArrayList<>();

    private List<SalaryRankEntity> rankEntities = new ArrayList<>();

    /**
     * Cells hold item, grade and rank identities as Long values rather than object references. A
     * cell is tied to the item, grade and rank lists only through matching identities.
     */
    private List<SalaryStdDataEntity> stdDataEntities = new ArrayList<>();

    private List<ContrastPropEntity> contrastPropEntities = new ArrayList<>();

    private List<ContrastDataEntity> contrastDataEntities = new ArrayList<>();

    private DisplayParam displayParam = new DisplayParam();

    private List<DisplayParamPropEntity> displayParamPropEntities = new ArrayList<>();

    /**
     * The default ViewControlParam has canEdit 0, which that class documents as read-only.
     */
    private ViewControlParam viewControlParam = new ViewControlParam();

    /**
     * Stores the argument as given, with no copy and no null check. After a null argument,
     * getViewControlParam returns null.
     */
    public void buildViewControlParam(ViewControlParam viewControlParam) {
        this.viewControlParam = viewControlParam;
    }

    /**
     * Replaces the list reference instead of merging. Later changes the caller makes to its list
     * show through here.
     */
    public void buildContrastData(List<ContrastDataEntity> contrastDataEntities) {
        this.contrastDataEntities = contrastDataEntities;
    }

    public SalaryStandardBaseEntity getStdBaseEntity() {
        return stdBaseEntity;
    }

    public void setStdBaseEntity(SalaryStandardBaseEntity stdBaseEntity) {
        this.stdBaseEntity = stdBaseEntity;
    }

    /**
     * Returns the live list, not a copy. Callers that append to it change this standard's items
     * directly.
     */
    public List<SalaryStdItemEntity> getItemEntities() {
        return itemEntities;
    }

    public void setItemEntities(List<SalaryStdItemEntity> itemEntities) {
        this.itemEntities = itemEntities;
    }

    public List<SalaryGradeEntity> getGradeEntities() {
        return gradeEntities;
    }

    public void setGradeEntities(List<SalaryGradeEntity> gradeEntities) {
        this.gradeEntities = gradeEntities;
    }

    public List<SalaryRankEntity> getRankEntities() {
        return rankEntities;
    }

    public void setRankEntities(List<SalaryRankEntity> rankEntities) {
        this.rankEntities = rankEntities;
    }

    public List<SalaryStdDataEntity> getStdDataEntities() {
        return stdDataEntities;
    }

    public void setStdDataEntities(List<SalaryStdDataEntity> stdDataEntities) {
        this.stdDataEntities = stdDataEntities;
    }

    public List<ContrastPropEntity> getContrastPropEntities() {
        return contrastPropEntities;
    }

    public void setContrastPropEntities(List<ContrastPropEntity> contrastPropEntities) {
        this.contrastPropEntities = contrastPropEntities;
    }

    public List<ContrastDataEntity> getContrastDataEntities() {
        return contrastDataEntities;
    }

    public void setContrastDataEntities(List<ContrastDataEntity> contrastDataEntities) {
        this.contrastDataEntities = contrastDataEntities;
    }

    public DisplayParam getDisplayParam() {
        return displayParam;
    }

    public void setDisplayParam(DisplayParam displayParam) {
        this.displayParam = displayParam;
    }

    public List<DisplayParamPropEntity> getDisplayParamPropEntities() {
        return displayParamPropEntities;
    }

    public void setDisplayParamPropEntities(List<DisplayParamPropEntity> displayParamPropEntities) {
        this.displayParamPropEntities = displayParamPropEntities;
    }

    public ViewControlParam getViewControlParam() {
        return viewControlParam;
    }

    public void setViewControlParam(ViewControlParam viewControlParam) {
        this.viewControlParam = viewControlParam;
    }
}
