/*
 * Reports deleted grades under the grade field name.
 */
package kd.swc.hcdm.business.salarystandard.dimensions;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.common.constants.SalaryStandardConstants;

/**
 * Deleted grades.
 */
public class GradeComparisonTemplate extends ComparisonTemplate {

    public GradeComparisonTemplate(List<SalaryStandardEntryEntity> oldEntities, Set<Long> newIds) {
        // With an empty ignored set, every saved grade missing from newIds counts as deleted.
        super(oldEntities, newIds, Collections.emptySet(), SalaryStandardConstants.FORM_STATIC_GRADE_FIELD_NAME.loadKDString());
    }
}
