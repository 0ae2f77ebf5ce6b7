/*
 * A serializable bean for one salary rank of a standard. It holds the owning standard id, the
 * rank's identity, its position, name and label, and two int flags. It is plain state with getters
 * and setters and has no logic of its own.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * One salary rank of a standard (entry {@code salaryrank}).
 */
public class SalaryRankEntity implements Serializable {

    private Long standardId;

    /**
     * SalaryStdDataEntity has a field of the same name that gives the rank coordinate of each
     * cell. SalaryRankLabelEnum fixes identities 1 to 6 for its non-STANDARD labels.
     */
    private Long rankIdentity;

    private int rankIndex;

    private String rankName;

    /**
     * STANDARD marks an ordinary rank and has no fixed identity or text. The other constants carry
     * a fixed identity and a localized text.
     */
    private SalaryRankLabelEnum rankLabel;

    /**
     * An int rather than a boolean, like rankIsSysPreSet below. A new instance holds 0 until a
     * setter runs.
     */
    private int rankIsUserSet;

    private int rankIsSysPreSet;

    public Long getStandardId() {
        return standardId;
    }

    public void setStandardId(Long standardId) {
        this.standardId = standardId;
    }

    public Long getRankIdentity() {
        return rankIdentity;
    }

    public void setRankIdentity(Long rankIdentity) {
        this.rankIdentity = rankIdentity;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public void setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public SalaryRankLabelEnum getRankLabel() {
        return rankLabel;
    }

    public void setRankLabel(SalaryRankLabelEnum rankLabel) {
        this.rankLabel = rankLabel;
    }

    public int getRankIsUserSet() {
        return rankIsUserSet;
    }

    public void setRankIsUserSet(int rankIsUserSet) {
        this.rankIsUserSet = rankIsUserSet;
    }

    public int getRankIsSysPreSet() {
        return rankIsSysPreSet;
    }

    public void setRankIsSysPreSet(int rankIsSysPreSet) {
        this.rankIsSysPreSet = rankIsSysPreSet;
    }
}
