/*
 * Edits the entry collections of the salary standard form model: salarystditem (items),
 * salarygrade and salaryrank, salarystddata (standard cells keyed by item, grade and rank
 * identities), contrastps (contrast properties) and contrastdata (contrast cells labelled PROP,
 * GRADE or RANK). Rows refer to each other by identity values rather than by row position.
 * Removals therefore go through remove and identities, so that the cells referring to a removed
 * identity can be found afterwards. New identities come from nextIdentity. Several methods write
 * their results into collections the caller supplies.
 */
package kd.swc.hcdm.business;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.swc.hcdm.business.vo.salarystandard.SalaryStandardEntryEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;
import kd.swc.hcdm.common.entity.salarystandard.ContrastDataOutbound;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdDataEntity;
import kd.swc.hcdm.common.enums.ContrastPropLabelEnum;
import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;
import kd.swc.hcdm.common.enums.SalaryRankLabelEnum;

/**
 * Changes the entries of the salary standard page directly (no change events), with their cascades:
 * deleting an item, grade or rank deletes its standard cells and grade/rank contrast cells too.
 */
public final class SalaryStandardPageInteractionHelper {

    /** New identities start above this, clear of the fixed identities of the special rows. */
    private static final long IDENTITY_BASE = 100L;

    /**
     * Special ranks get this base plus their identity as their index, which places them after the
     * standard ranks whenever rows are sorted by index, as long as standard indexes stay below it.
     */
    private static final int SPECIAL_RANK_INDEX_BASE = 1000;

    /**
     * Labels are stored as enum names, so every label check compares strings against name().
     */
    private static final String PROP = ContrastPropLabelEnum.PROP.name();

    private SalaryStandardPageInteractionHelper() {
    }

    /** Adds the special items (total, fixed salary total, fixed salary scale). */
    public static void preSetSalaryItemEnt(AbstractFormDataModel model) {
        DynamicObjectCollection items = model.getEntryEntity("salarystditem");
        // One row is added for each enum constant except STANDARD, using the identity and text
        // that the constant supplies.
        for (SalaryItemLabelEnum label : SalaryItemLabelEnum.values()) {
            if (label != SalaryItemLabelEnum.STANDARD) {
                DynamicObject row = items.addNew();
                row.set("itemlabel", label.name());
                row.set("itemidentity", label.getIdentity());
                row.set("itemname", label.getText());
            }
        }
        // Renumbering places the new special items after any standard items.
        resetSalaryStdItemsIndex(items);
    }

    /** Adds a standard item per salary item, using points and ranks as the header does. */
    public static void batchAddNewSalaryStdItems(AbstractFormDataModel model, List<Long> salaryItemIds) {
        DynamicObject header = model.getDataEntity();
        DynamicObjectCollection items = model.getEntryEntity("salarystditem");
        for (Long salaryItemId : salaryItemIds) {
            // The identity is computed before each addNew, so each new row sees the ones added
            // before it: an existing maximum of 103 gives 104, then 105.
            long identity = nextIdentity(items, "itemidentity");
            DynamicObject row = items.addNew();
            row.set("salaryitem", salaryItemId);
            row.set("itemlabel", SalaryItemLabelEnum.STANDARD.name());
            row.set("itemidentity", identity);
            // The header's flags are copied at the moment the item is added.
            row.set("itemisusesalarycount", header.getBoolean("isusesalarycount"));
            row.set("itemisusesalaryrank", header.getBoolean("isusesalaryrank"));
        }
    }

    public static void deleteItemEnt(AbstractFormDataModel model, List<Long> salaryItemIds) {
        // Only standard items match, so special items are never removed here.
        Set<Long> removed = identities(remove(model.getEntryEntity("salarystditem"),
                r -> isStandardItem(r) && salaryItemIds.contains(r.getLong("salaryitem"))), "itemidentity");
        // Cells are removed through the identities of the removed item rows, not through the
        // salary item ids.
        remove(model.getEntryEntity("salarystddata"), r -> removed.contains(r.getLong("dataitemidentity")));
    }

    /** Numbers the standard items 1..n in their order, then the special items. */
    public static void resetSalaryStdItemsIndex(DynamicObjectCollection items) {
        int index = 1;
        // Two passes number the rows: standard items first, then the others, continuing the count.
        // With 2 standard and 3 special items, the standard ones get 1 and 2 and the special ones
        // get 3, 4 and 5.
        for (boolean standard : new boolean[] {true, false}) {
            for (DynamicObject row : items) {
                if (isStandardItem(row) == standard) {
                    row.set("itemindex", index++);
                }
            }
        }
    }

    /** Sets which standard items use ranks; collects the identities of those that do not. */
    public static void setSalaryRankItem(List<Long> salaryItemIds, DynamicObjectCollection items,
            List<Long> outDelItemIdentities) {
        // Each standard item not in the list has ranks switched off, and its identity is appended
        // to the caller's list, which is never cleared here.
        for (DynamicObject row : items) {
            if (isStandardItem(row)) {
                boolean useRank = salaryItemIds.contains(row.getLong("salaryitem"));
                row.set("itemisusesalaryrank", useRank);
                if (!useRank) {
                    outDelItemIdentities.add(row.getLong("itemidentity"));
                }
            }
        }
    }

    /** Adds the special ranks and the preset default standard rank. */
    public static void preSetSalaryRankEnt(AbstractFormDataModel model) {
        DynamicObjectCollection ranks = model.getEntryEntity("salaryrank");
        // Every special rank is flagged as system preset, and its index is 1000 plus its identity.
        for (SalaryRankLabelEnum label : SalaryRankLabelEnum.values()) {
            if (label != SalaryRankLabelEnum.STANDARD) {
                DynamicObject row = ranks.addNew();
                row.set("rankidentity", label.getIdentity());
                row.set("rankindex", SPECIAL_RANK_INDEX_BASE + label.getIdentity());
                row.set("rankname", label.getText());
                row.set("ranklabel", label.name());
                row.set("rankissyspreset", 1);
            }
        }
        // The special rows are added first, so the new standard rank's identity is above theirs
        // and above IDENTITY_BASE.
        long identity = nextIdentity(ranks, "rankidentity");
        DynamicObject row = ranks.addNew();
        row.set("rankidentity", identity);
        row.set("ranklabel", SalaryRankLabelEnum.STANDARD.name());
        setFirstRankToDefault(ranks, identity);
    }

    /** Splits the name designer's rows into new ones (id 0) and kept ones by id. */
    public static void setNewListAndUpdateMap(List<SalaryStandardEntryEntity> all, List<SalaryStandardEntryEntity> outNew,
            Map<Long, SalaryStandardEntryEntity> outById) {
        for (SalaryStandardEntryEntity entity : all) {
            // An id of 0 marks a row the name designer created; any other id is the identity of an
            // existing row.
            if (entity.getId() == 0L) {
                outNew.add(entity);
            } else {
                outById.put(entity.getId(), entity);
            }
        }
    }

    public static void updateSalaryGradeToEnt(AbstractFormDataModel model, List<SalaryStandardEntryEntity> added,
            Map<Long, SalaryStandardEntryEntity> kept) {
        updateLevels(model, "grade", added, kept);
    }

    /** As for grades, on the standard ranks only; the ranks become set by the user. */
    public static void updateSalaryRankToEnt(AbstractFormDataModel model, List<SalaryStandardEntryEntity> added,
            Map<Long, SalaryStandardEntryEntity> kept) {
        updateLevels(model, "rank", added, kept);
    }

    /** Updates kept grade/rank rows, deletes the others with their cells, adds new ones and orders by index. */
    private static void updateLevels(AbstractFormDataModel model, String level, List<SalaryStandardEntryEntity> added,
            Map<Long, SalaryStandardEntryEntity> kept) {
        // The entry name and field names are derived from level. For "grade" they are salarygrade,
        // gradeidentity, gradeindex and datagradeidentity; for "rank" the same pattern applies.
        boolean isRank = "rank".equals(level);
        String identityKey = level + "identity";
        String indexKey = level + "index";
        DynamicObjectCollection rows = model.getEntryEntity("salary" + level);
        // For ranks, only STANDARD rows can be removed, so the special ranks stay even though they
        // are never in kept.
        Set<Long> removed = identities(remove(rows, r -> !kept.containsKey(r.getLong(identityKey))
                && (!isRank || SalaryRankLabelEnum.STANDARD.name().equals(r.getString("ranklabel")))), identityKey);
        // Only the rows that survived the removal are updated from their entities.
        for (DynamicObject row : rows) {
            SalaryStandardEntryEntity entity = kept.get(row.getLong(identityKey));
            if (entity != null) {
                setLevel(row, level, entity);
            }
        }
        for (SalaryStandardEntryEntity entity : added) {
            // The identity is computed for each new row, so new rows added in the same call get
            // increasing identities.
            long identity = nextIdentity(rows, identityKey);
            DynamicObject row = rows.addNew();
            row.set(identityKey, identity);
            setLevel(row, level, entity);
            if (isRank) {
                row.set("ranklabel", SalaryRankLabelEnum.STANDARD.name());
            }
        }
        // Rows are sorted by the indexes just written, so the entry order follows the designer's
        // order; the large indexes of special ranks keep them last.
        rows.sort(Comparator.comparingInt(r -> r.getInt(indexKey)));
        remove(model.getEntryEntity("salarystddata"), r -> removed.contains(r.getLong("data" + identityKey)));
        // Contrast grade cells hold the grade identity in contrastvalue, and RANK cells hold it
        // there too, so removing a grade also removes its rank cells. Removing a rank matches
        // contrastrankidentity instead. PROP rows are never touched.
        remove(model.getEntryEntity("contrastdata"), r -> !PROP.equals(r.getString("contrastlabel"))
                && removed.contains(r.getLong(isRank ? "contrastrankidentity" : "contrastvalue")));
    }

    private static void setLevel(DynamicObject row, String level, SalaryStandardEntryEntity entity) {
        // Only the name and index change; the row keeps its identity, so the cells that refer to
        // it stay valid.
        row.set(level + "name", entity.getDisplayName());
        row.set(level + "index", entity.getIndex());
        if ("rank".equals(level)) {
            row.set("rankisuserset", 1);
        }
    }

    /** Deletes every rank not kept. */
    public static void deleteRankEnt(DynamicObjectCollection ranks, List<Long> keepIdentities) {
        // This also removes special ranks unless their identities are in the keep list.
        ranks.removeIf(r -> !keepIdentities.contains(r.getLong("rankidentity")));
    }

    /** Puts the first rank back into its preset state: index 1, name "1", not set by the user. */
    public static void setFirstRankToDefault(DynamicObjectCollection ranks, long firstRankId) {
        for (DynamicObject row : ranks) {
            // Only the row with that identity changes; if no row matches, nothing changes.
            if (row.getLong("rankidentity") == firstRankId) {
                row.set("rankindex", 1);
                row.set("rankname", "1");
                row.set("rankisuserset", 0);
                row.set("rankissyspreset", 1);
            }
        }
    }

    /** Deletes the cells of those items off the first rank. */
    public static void deleteStdUseRankData(DynamicObjectCollection stdData, long firstRankId, List<Long> itemIdentities) {
        // Cells of the given items are kept only on the first rank, and cells of other items are
        // left alone.
        stdData.removeIf(r -> itemIdentities.contains(r.getLong("dataitemidentity")) && r.getLong("datarankidentity") != firstRankId);
    }

    public static void deleteAndInsertSalaryStdDataEnt(AbstractFormDataModel model, List<SalaryStdDataEntity> cells) {
        DynamicObjectCollection rows = model.getEntryEntity("salarystddata");
        // Clearing first leaves exactly the given cells in the entry.
        rows.clear();
        cells.forEach(cell -> setCell(rows.addNew(), cell));
    }

    /** Writes the cells over the rows of the same item, grade and rank, adding the missing ones. */
    public static void updateSalaryStdDataEnt(AbstractFormDataModel model, List<SalaryStdDataEntity> cells) {
        DynamicObjectCollection rows = model.getEntryEntity("salarystddata");
        // Each row is keyed by item, grade and rank identity joined with "|". Rows whose key
        // matches no given cell are left unchanged.
        Map<String, DynamicObject> byKey = new HashMap<>();
        for (DynamicObject row : rows) {
            byKey.put(row.getLong("dataitemidentity") + "|" + row.getLong("datagradeidentity") + "|"
                    + row.getLong("datarankidentity"), row);
        }
        for (SalaryStdDataEntity cell : cells) {
            String key = cell.getItemIdentity() + "|" + cell.getGradeIdentity() + "|" + cell.getRankIdentity();
            // computeIfAbsent registers the newly added row, so a later cell with the same key
            // writes over that row instead of adding another.
            setCell(byKey.computeIfAbsent(key, k -> rows.addNew()), cell);
        }
    }

    private static void setCell(DynamicObject row, SalaryStdDataEntity cell) {
        row.set("dataitemidentity", cell.getItemIdentity());
        row.set("datagradeidentity", cell.getGradeIdentity());
        row.set("datarankidentity", cell.getRankIdentity());
        row.set("datasalarycount", cell.getSalaryCount());
        row.set("datamin", cell.getMin());
    }

    /** Adds a contrast property row per property configuration. */
    public static void batchAddNewdeleteContrastpsEnt(AbstractFormDataModel model, List<Long> propConfigIds) {
        DynamicObjectCollection rows = model.getEntryEntity("contrastps");
        // Ids are added as given, with no check for rows that already hold the same configuration.
        propConfigIds.forEach(id -> rows.addNew().set("propconfig", id));
    }

    /** Deletes the contrast properties and the values filled in for them. */
    public static void deleteContrastpsEnt(AbstractFormDataModel model, List<Long> propConfigIds) {
        model.getEntryEntity("contrastps").removeIf(r -> propConfigIds.contains(r.getLong("propconfig")));
        // Only PROP values of those configurations are removed; grade and rank cells stay.
        model.getEntryEntity("contrastdata").removeIf(r -> PROP.equals(r.getString("contrastlabel"))
                && propConfigIds.contains(r.getLong("contrastpropconfig")));
    }

    public static void resetContrastpsIndex(DynamicObjectCollection contrastps) {
        int index = 1;
        for (DynamicObject row : contrastps) {
            // Indexes start at 1 and follow the current order of the collection.
            row.set("propindex", index++);
        }
    }

    /** Appends a {@code contrastdata} row per datum. */
    public static void insertContrastpsDataEnt(AbstractFormDataModel model, List<ContrastDataEntity> data) {
        DynamicObjectCollection rows = model.getEntryEntity("contrastdata");
        for (ContrastDataEntity datum : data) {
            DynamicObject row = rows.addNew();
            row.set("contrastrowindex", datum.getRowIndex());
            row.set("contrastpropconfig", datum.getPropConfigId());
            // The label is stored as its enum name, which is the form every other method in this
            // class compares against.
            row.set("contrastlabel", datum.getLabel().name());
            row.set("contrastvalue", datum.getValueId());
            row.set("contrastrankidentity", datum.getRankIdentity());
        }
    }

    /** Replaces the property values of the changed (row, property) pairs, the last changed pair included. */
    public static void updateContrastpsDataEnt(AbstractFormDataModel model, ContrastDataOutbound outbound) {
        Set<String> pairs = outbound.getDataList().stream().map(d -> d.getRowIndex() + "|" + d.getPropConfigId())
                .collect(Collectors.toSet());
        // The last edited pair is added even when dataList has no value for it, so clearing that
        // cell removes its old values and inserts nothing back.
        pairs.add(outbound.getRowindex() + "|" + outbound.getContrastPropConfId());
        model.getEntryEntity("contrastdata").removeIf(r -> PROP.equals(r.getString("contrastlabel"))
                && pairs.contains(r.getInt("contrastrowindex") + "|" + r.getLong("contrastpropconfig")));
        // Old values are removed before the new ones are inserted, so the changed pairs end up
        // with no duplicate rows.
        insertContrastpsDataEnt(model, outbound.getDataList());
    }

    /** Replaces all contrast data with the outbound's. */
    public static void updateAllContrastpsDataEnt(AbstractFormDataModel model, ContrastDataOutbound outbound) {
        model.getEntryEntity("contrastdata").clear();
        insertContrastpsDataEnt(model, outbound.getDataList());
    }

    /**
     * Ranks switched off: drops RANK cells off the first rank and turns the rest into GRADE cells;
     * switched on: turns GRADE cells into RANK cells on the first rank.
     */
    public static void deleteContrastRankData(DynamicObjectCollection contrastData, long firstRankId, boolean rankDisabled) {
        String rank = ContrastPropLabelEnum.RANK.name();
        String grade = ContrastPropLabelEnum.GRADE.name();
        if (!rankDisabled) {
            // Every GRADE cell is moved onto the first rank; existing RANK cells are left
            // unchanged.
            contrastData.stream().filter(r -> grade.equals(r.getString("contrastlabel"))).forEach(r -> {
                r.set("contrastlabel", rank);
                r.set("contrastrankidentity", firstRankId);
            });
            return;
        }
        // First pass: RANK cells on any rank other than the first are dropped.
        contrastData.removeIf(r -> rank.equals(r.getString("contrastlabel")) && r.getLong("contrastrankidentity") != firstRankId);
        Set<String> gradeCells = new HashSet<>();
        // Second pass: every non-PROP row is relabelled as GRADE with rank identity 0. A row is
        // removed when the same contrast row and grade were already seen, so two cells for grade 7
        // in contrast row 3 become one.
        contrastData.removeIf(r -> {
            if (PROP.equals(r.getString("contrastlabel"))) {
                return false;
            }
            r.set("contrastlabel", grade);
            r.set("contrastrankidentity", 0L);
            return !gradeCells.add(r.getInt("contrastrowindex") + "|" + r.getLong("contrastvalue"));
        });
    }

    private static boolean isStandardItem(DynamicObject row) {
        return SalaryItemLabelEnum.STANDARD.name().equals(row.getString("itemlabel"));
    }

    private static long nextIdentity(DynamicObjectCollection rows, String identityKey) {
        // The fold starts at IDENTITY_BASE, so an empty collection gives 101 and a largest
        // identity of 120 gives 121.
        return rows.stream().mapToLong(r -> r.getLong(identityKey)).reduce(IDENTITY_BASE, Math::max) + 1;
    }

    private static List<DynamicObject> remove(DynamicObjectCollection rows, Predicate<DynamicObject> filter) {
        // Rows are collected first and removed afterwards, so the collection is not changed while
        // it is being streamed. The returned list lets callers gather the removed identities.
        List<DynamicObject> removed = rows.stream().filter(filter).collect(Collectors.toList());
        rows.removeAll(removed);
        return removed;
    }

    private static Set<Long> identities(List<DynamicObject> rows, String identityKey) {
        return rows.stream().map(r -> r.getLong(identityKey)).collect(Collectors.toSet());
    }
}
