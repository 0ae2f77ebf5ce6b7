/*
 * A serializable bean for one salary item row of a standard. It holds the owning standard id, the
 * item's identity within the standard, the referenced salary item id, the name, label and
 * position, and two int switches named like the header's. It is plain state with getters and
 * setters. SalaryStdDataEntity has a field of the same name, itemIdentity, for the item coordinate
 * of a cell.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;

import kd.swc.hcdm.common.enums.SalaryItemLabelEnum;

/**
 * One salary item of a standard (entry {@code salarystditem}).
 */
public class SalaryStdItemEntity implements Serializable {

    private Long standardId;

    /**
     * SalaryItemLabelEnum gives TOTAL, FIXEDSALARYTOTAL and FIXEDSALARYSCALE the fixed identities
     * 1, 2 and 3. STANDARD has none.
     */
    private Long itemIdentity;

    /**
     * A primitive long, so it reads 0 when unset. itemIdentity is a Long and reads null when
     * unset.
     */
    private long salaryItemId;

    private String itemName;

    /**
     * STANDARD for an ordinary item. The other constants carry a fixed identity and a localized
     * text.
     */
    private SalaryItemLabelEnum itemLabel;

    private int itemIndex;

    /**
     * Per-item int switch. A new instance holds 0 until set.
     */
    private int isUseSalaryCount;

    private int isUseSalaryRank;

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

    public long getSalaryItemId() {
        return salaryItemId;
    }

    public void setSalaryItemId(long salaryItemId) {
        this.salaryItemId = salaryItemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public SalaryItemLabelEnum getItemLabel() {
        return itemLabel;
    }

    public void setItemLabel(SalaryItemLabelEnum itemLabel) {
        this.itemLabel = itemLabel;
    }

    public int getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(int itemIndex) {
        this.itemIndex = itemIndex;
    }

    public int getIsUseSalaryCount() {
        return isUseSalaryCount;
    }

    public void setIsUseSalaryCount(int isUseSalaryCount) {
        this.isUseSalaryCount = isUseSalaryCount;
    }

    public int getIsUseSalaryRank() {
        return isUseSalaryRank;
    }

    public void setIsUseSalaryRank(int isUseSalaryRank) {
        this.isUseSalaryRank = isUseSalaryRank;
    }
}
