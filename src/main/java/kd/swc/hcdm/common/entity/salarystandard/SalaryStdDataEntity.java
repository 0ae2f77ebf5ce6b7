/*
 * A serializable cell of a salary standard table. It is addressed by the standard id plus item,
 * grade and rank identities, and it carries a salary count and one amount, named min. The
 * eight-argument constructor fills all six fields at once. The no-argument constructor leaves them
 * null for setter-based filling. SalaryStandardEntryData keeps these cells in stdDataEntities, and
 * SalaryStdGridOutbound keeps them in dataList.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One cell of the standard table: item x grade x rank (entry {@code salarystddata}).
 */
public class SalaryStdDataEntity implements Serializable {

    private Long standardId;

    private Long itemIdentity;

    private Long gradeIdentity;

    private Long rankIdentity;

    private BigDecimal salaryCount;

    /**
     * The only amount the cell keeps. The constructor's amount argument is stored here.
     */
    private BigDecimal min;

    /**
     * Leaves every field null, including salaryCount and min.
     */
    public SalaryStdDataEntity() {
    }

    /**
     * The manual and policy adjustments are not kept.
     */
    public SalaryStdDataEntity(Long standardId, Long itemIdentity, Long gradeIdentity, Long rankIdentity,
            BigDecimal salaryCount, BigDecimal amount, BigDecimal manualAdjust, BigDecimal policyAdjust) {
        this.standardId = standardId;
        this.itemIdentity = itemIdentity;
        this.gradeIdentity = gradeIdentity;
        this.rankIdentity = rankIdentity;
        this.salaryCount = salaryCount;
        // There is no separate amount field. For example, new SalaryStdDataEntity(1L, 2L, 3L, 4L,
        // c, 500, m, p).getMin() returns 500.
        this.min = amount;
    }

    public Long getStandardId() {
        return standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public Long getItemIdentity() {
        return itemIdentity;
    }

    public void setItemIdentity(Long itemIdentity) {
        this.itemIdentity = itemIdentity;
    }

    public Long getGradeIdentity() {
        return gradeIdentity;
    }

    public void setGradeIdentity(Long gradeIdentity) {
        this.gradeIdentity = gradeIdentity;
    }

    public Long getRankIdentity() {
        return rankIdentity;
    }

    public void setRankIdentity(Long rankIdentity) {
        this.rankIdentity = rankIdentity;
    }

    public BigDecimal getSalaryCount() {
        return salaryCount;
    }

    public void setSalaryCount(BigDecimal salaryCount) {
        this.salaryCount = salaryCount;
    }

    public BigDecimal getMin() {
        return min;
    }

    public void setMin(BigDecimal min) {
        this.min = min;
    }
}
