/*
 * Immutable pair usable as a map or set key for a cell. Equality and hash use both identities, and
 * nulls are allowed and compare equal to each other.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.util.Objects;

/**
 * A (grade identity, rank identity) cell key.
 */
public class GradeRankKey {

    private final Long gradeIdentity;

    private final Long rankIdentity;

    public GradeRankKey(Long gradeIdentity, Long rankIdentity) {
        this.gradeIdentity = gradeIdentity;
        this.rankIdentity = rankIdentity;
    }

    public Long getGradeIdentity() {
        return gradeIdentity;
    }

    public Long getRankIdentity() {
        return rankIdentity;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof admits subclasses, so a subclass instance with the same identities compares
        // equal.
        if (!(o instanceof GradeRankKey)) {
            return false;
        }
        GradeRankKey other = (GradeRankKey) o;
        return Objects.equals(gradeIdentity, other.gradeIdentity) && Objects.equals(rankIdentity, other.rankIdentity);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always land in the same
        // hash bucket.
        return Objects.hash(gradeIdentity, rankIdentity);
    }
}
