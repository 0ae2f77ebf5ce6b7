/*
 * Converts between the grade (and rank) cells picked in one contrast row and compact ranges over
 * an ordered grid. Each cell gets an integer position, gradeIndex * 1000 + rankIndex, with a rank
 * part of 0 when ranks are not used. getGradeRankValueOutboundOfOneRow merges cells that are
 * neighbours in the grid into GradeRankValue ranges, and
 * getContrastDataEntitiesFromGradeRankOutbound expands ranges back into cells over the same grid.
 * getGradeRankStr renders a range with grade and rank names. The remaining helpers build lookup
 * maps by index or identity, filter ranks by label, and remove grade/rank contrast rows.
 */
package kd.swc.hcdm.business;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankKey;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValue;
import kd.swc.hcdm.common.entity.salarystandard.GradeRankValueOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryGradeEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryRankEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStandardBaseEntity;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * Grades, ranks and the grade/rank ranges of contrast rows; a range bound is {@code gradeIndex * carryBit + rankIndex}.
 */
public final class GradeRankHelper {

    /**
     * A rank index must stay below this value, or it carries over into the next grade's positions.
     * For example, grade 2 with rank 3 gives position 2003.
     */
    private static final int CARRY_BIT = 1000;

    private GradeRankHelper() {
    }

    /** The ranks with one of the labels, by rank index. */
    public static List<SalaryRankEntity> getRankByLabel(List<SalaryRankEntity> ranks, SalaryRankLabelEnum... labels) {
        // Passing no labels yields an empty list.
        List<SalaryRankLabelEnum> wanted = Arrays.asList(labels);
        return ranks.stream().filter(r -> wanted.contains(r.getRankLabel()))
                .sorted(Comparator.comparingInt(SalaryRankEntity::getRankIndex)).collect(Collectors.toList());
    }

    /** Whether the user has set the standard ranks. */
    public static boolean checkUserSetRank(List<SalaryRankEntity> ranks) {
        // Only STANDARD ranks are checked, and a rank counts as set by the user only when its flag
        // equals exactly 1.
        return ranks.stream().anyMatch(r -> r.getRankLabel() == SalaryRankLabelEnum.STANDARD && r.getRankIsUserSet() == 1);
    }

    /** The first standard rank, or null. */
    public static SalaryRankEntity getMinStandardRank(List<SalaryRankEntity> ranks) {
        List<SalaryRankEntity> standard = getRankByLabel(ranks, SalaryRankLabelEnum.STANDARD);
        // The list is sorted by rank index, so this is the standard rank with the smallest index.
        return standard.isEmpty() ? null : standard.get(0);
    }

    /**
     * Any positive flag value counts as using ranks.
     */
    public static boolean getRankMustInput(SalaryStandardBaseEntity base) {
        return base.getIsUseSalaryRank() > 0;
    }

    public static Map<Integer, String> getGradeIndexNameMap(List<SalaryGradeEntity> grades) {
        // A TreeMap keeps the indexes in ascending order. If two grades share an index, the first
        // one is kept. A null name becomes "".
        return grades.stream().collect(Collectors.toMap(SalaryGradeEntity::getGradeIndex, g -> nvl(g.getGradeName()),
                (a, b) -> a, TreeMap::new));
    }

    public static Map<Integer, String> getRankIndexNameMap(List<SalaryRankEntity> ranks) {
        return ranks.stream().collect(Collectors.toMap(SalaryRankEntity::getRankIndex, r -> nvl(r.getRankName()),
                (a, b) -> a, TreeMap::new));
    }

    /** The text of one range, e.g. "一等1档 ~ 二等3档"; one bound when begin equals end. */
    public static String getGradeRankStr(GradeRankValue value, int carryBit, Map<Integer, String> gradeMap,
            Map<Integer, String> rankMap, boolean isUseRank) {
        // A position decodes by division and remainder: with carryBit 1000, 2003 gives grade 2 and
        // rank 3. The carryBit argument must match the value the ranges were built with, which the
        // outbound stores.
        String begin = boundStr(value.getBegin(), carryBit, gradeMap, rankMap, isUseRank);
        return value.getBegin() == value.getEnd() ? begin
                : begin + " ~ " + boundStr(value.getEnd(), carryBit, gradeMap, rankMap, isUseRank);
    }

    private static String boundStr(int bound, int carryBit, Map<Integer, String> gradeMap, Map<Integer, String> rankMap,
            boolean isUseRank) {
        // An index missing from the map renders as an empty string instead of failing.
        String grade = gradeMap.getOrDefault(bound / carryBit, "");
        // The rank name is appended directly after the grade name, with no separator.
        return isUseRank ? grade + rankMap.getOrDefault(bound % carryBit, "") : grade;
    }

    public static Map<Long, SalaryGradeEntity> groupByGradeIdentity(List<SalaryGradeEntity> grades) {
        // Identities are expected to be unique; if two entries collide, the first one is kept.
        return grades.stream().collect(Collectors.toMap(SalaryGradeEntity::getGradeIdentity, Function.identity(), (a, b) -> a));
    }

    public static Map<Long, SalaryRankEntity> groupByRankIdentity(List<SalaryRankEntity> ranks) {
        return ranks.stream().collect(Collectors.toMap(SalaryRankEntity::getRankIdentity, Function.identity(), (a, b) -> a));
    }

    /** Merges the grade/rank cells of one contrast row into ranges of consecutive cells. */
    public static GradeRankValueOutbound getGradeRankValueOutboundOfOneRow(Map<Long, SalaryGradeEntity> grades,
            Map<Long, SalaryRankEntity> standardRanks, List<ContrastDataEntity> rowGradeRankData) {
        // The whole row is read as rank cells as soon as any of its cells is labelled RANK.
        boolean byRank = rowGradeRankData.stream().anyMatch(d -> d.getLabel() == ContrastPropLabelEnum.RANK);
        // These are all the grid positions in ascending order. A cell's index in this list, not
        // its position value, decides adjacency, so gaps in the index numbering do not split a
        // range.
        List<Integer> all = new ArrayList<>(cells(grades.values(), standardRanks.values(), byRank).keySet());
        // A TreeSet removes duplicate positions and iterates them in ascending order.
        Set<Integer> positions = new TreeSet<>();
        for (ContrastDataEntity datum : rowGradeRankData) {
            SalaryGradeEntity grade = grades.get(datum.getValueId());
            SalaryRankEntity rank = standardRanks.get(datum.getRankIdentity());
            // Cells whose grade is not in the map, or, when reading by rank, whose rank is not a
            // standard rank, are skipped.
            if (grade != null && (!byRank || rank != null)) {
                positions.add(grade.getGradeIndex() * CARRY_BIT + (byRank ? rank.getRankIndex() : 0));
            }
        }
        GradeRankValueOutbound bound = new GradeRankValueOutbound();
        bound.setCarryBit(CARRY_BIT);
        GradeRankValue range = null;
        // Starting at -2 ensures that no list index equals last + 1 on the first pass; the first
        // position also always opens a range because range is still null.
        int last = -2;
        for (Integer position : positions) {
            int ordinal = all.indexOf(position);
            // Example with grid positions 1001, 1002, 2001 and 2002. Picking 1002, 2001 and 2002
            // gives list indexes 1, 2 and 3, so one range 1002~2002 results. Picking 1001 and 2001
            // gives indexes 0 and 2, so two separate ranges result.
            if (range != null && ordinal == last + 1) {
                range.setEnd(position);
            } else {
                // A new range starts and ends at the same position, and later neighbours extend
                // its end.
                range = new GradeRankValue(position, position);
                bound.getValueList().add(range);
            }
            last = ordinal;
        }
        return bound;
    }

    /** Expands the ranges of a row into its GRADE cells, or RANK cells over the standard ranks when ranks are used. */
    public static List<ContrastDataEntity> getContrastDataEntitiesFromGradeRankOutbound(GradeRankValueOutbound bound,
            List<SalaryGradeEntity> grades, List<SalaryRankEntity> ranks, Boolean isUseRank) {
        boolean byRank = Boolean.TRUE.equals(isUseRank);
        // Only STANDARD ranks form the grid; when ranks are not used, the ranks are ignored
        // altogether.
        TreeMap<Integer, GradeRankKey> all = cells(grades, getRankByLabel(ranks, SalaryRankLabelEnum.STANDARD), byRank);
        Set<GradeRankKey> picked = new LinkedHashSet<>();
        for (GradeRankValue value : bound.getValueList()) {
            // subMap is inclusive at both ends, so every grid cell from begin to end is taken. The
            // LinkedHashSet drops cells repeated by overlapping ranges and keeps the order in
            // which they first appear.
            picked.addAll(all.subMap(value.getBegin(), true, value.getEnd(), true).values());
        }
        List<ContrastDataEntity> data = new ArrayList<>(picked.size());
        for (GradeRankKey key : picked) {
            ContrastDataEntity datum = new ContrastDataEntity();
            datum.setRowIndex(bound.getRowIndex());
            // Grade/rank cells carry no property configuration, so it is set to 0. A GRADE cell
            // also gets a rank identity of 0.
            datum.setPropConfigId(0L);
            datum.setLabel(byRank ? ContrastPropLabelEnum.RANK : ContrastPropLabelEnum.GRADE);
            datum.setValueId(key.getGradeIdentity());
            datum.setRankIdentity(byRank ? key.getRankIdentity() : 0L);
            data.add(datum);
        }
        return data;
    }

    /** Every cell of the grade (x rank) grid by position. */
    private static TreeMap<Integer, GradeRankKey> cells(Collection<SalaryGradeEntity> grades,
            Collection<SalaryRankEntity> ranks, boolean byRank) {
        TreeMap<Integer, GradeRankKey> cells = new TreeMap<>();
        for (SalaryGradeEntity grade : grades) {
            int gradePosition = grade.getGradeIndex() * CARRY_BIT;
            if (!byRank) {
                // A grade-only cell has no rank identity, so it is stored as null.
                cells.put(gradePosition, new GradeRankKey(grade.getGradeIdentity(), null));
                continue;
            }
            for (SalaryRankEntity rank : ranks) {
                // Two ranks with the same index map to the same position, and the later one
                // overwrites the earlier.
                cells.put(gradePosition + rank.getRankIndex(), new GradeRankKey(grade.getGradeIdentity(), rank.getRankIdentity()));
            }
        }
        return cells;
    }

    /** Removes the GRADE/RANK rows of those contrast rows. */
    public static void deleteSpecialContrastDataByRowIndex(DynamicObjectCollection contrastData, List<Integer> rowIndexes) {
        // Rows are matched by their stored row index and label name. PROP rows are kept; rows with
        // any other label in those contrast rows are removed.
        contrastData.removeIf(row -> rowIndexes.contains(row.getInt("contrastrowindex"))
                && !ContrastPropLabelEnum.PROP.name().equals(row.getString("contrastlabel")));
    }

    public static String getGradeRankGridPageId(String parentPageId) {
        // The child grid page id is derived from the parent's id with a fixed suffix, so the same
        // parent always yields the same id.
        return parentPageId + "_stdgraderank";
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }
}
