/*
 * Compares the rows a dimension was opened with against the ids being saved, and builds a
 * confirmation message naming the saved rows that would be deleted. Subclasses supply the
 * dimension name and the ids to ignore. hasAnyDeleted and warningMessage each work out the deleted
 * list again from the same fields.
 */
package kd.swc.hcdm.business.salarystandard.dimensions;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;

/**
 * Compares the rows the name designer was opened with to the ids being saved, to warn about deleted rows.
 */
public abstract class ComparisonTemplate {

    private final List<SalaryStandardEntryEntity> oldEntities;

    private final Set<Long> newIds;

    private final Set<Long> ignoredIds;

    private final String dimensionName;

    protected ComparisonTemplate(List<SalaryStandardEntryEntity> oldEntities, Set<Long> newIds, Set<Long> ignoredIds,
            String dimensionName) {
        this.oldEntities = oldEntities;
        this.newIds = newIds;
        this.ignoredIds = ignoredIds;
        this.dimensionName = dimensionName;
    }

    private List<SalaryStandardEntryEntity> deleted() {
        // Rows with id 0 have never been saved and never count. Ids in the ignored set are skipped
        // too.
        return oldEntities.stream()
                .filter(e -> e.getId() != 0L && !newIds.contains(e.getId()) && !ignoredIds.contains(e.getId()))
                .collect(Collectors.toList());
    }

    public boolean hasAnyDeleted() {
        return !deleted().isEmpty();
    }

    public String warningMessage() {
        // Names are joined with 、 in the old list's order; the dimension name fills the first %s
        // and the names fill the second.
        String names = deleted().stream().map(SalaryStandardEntryEntity::getDisplayName).collect(Collectors.joining("、"));
        return String.format(ResManager.loadKDString("删除%s“%s”，将同步删除对应标准表已填充的数据及对照关系，确认继续？",
                "ComparisonTemplate_0", "swc-hcdm-business"), dimensionName, names);
    }
}
