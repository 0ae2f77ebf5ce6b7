/*
 * Reports deleted ranks under the rank field name.
 */
package kd.swc.hcdm.business.salarystandard.dimensions;

import java.util.List;
import java.util.Set;

import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;

/**
 * Deleted ranks; preset ranks do not count.
 */
public class RankComparisonTemplate extends ComparisonTemplate {

    public RankComparisonTemplate(List<SalaryStandardEntryEntity> oldEntities, Set<Long> newIds, Set<Long> presetRankIds) {
        // Preset rank ids are passed as ignored, so removing a preset rank never raises the
        // warning.
        super(oldEntities, newIds, presetRankIds, SalaryStandardConstants.FORM_STATIC_RANK_FIELD_NAME.loadKDString());
    }
}
