/*
 * Serializable bean for one grade row: the owning standard id, the grade identity, its position
 * and its name, all with plain getters and setters.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

/**
 * One salary grade of a standard (entry {@code salarygrade}).
 */
public class SalaryGradeEntity implements Serializable {

    private Long standardId;

    /**
     * Boxed Long, so it is null until set, unlike gradeIndex, which defaults to 0.
     */
    private Long gradeIdentity;

    /**
     * Int position, 0 when unset; no ordering or uniqueness among grades is enforced here.
     */
    private int gradeIndex;

    private String gradeName;

    public Long getStandardId() {
        return standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public Long getGradeIdentity() {
        return gradeIdentity;
    }

    public void setGradeIdentity(Long gradeIdentity) {
        this.gradeIdentity = gradeIdentity;
    }

    public int getGradeIndex() {
        return gradeIndex;
    }

    public void setGradeIndex(int gradeIndex) {
        this.gradeIndex = gradeIndex;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
