package kd.swc.hcdm.business.vo.salarystandard;

/**
 * One grade or rank row of the name designer: identity (0 = new), 1-based index and display name.
 */
public class SalaryStandardEntryEntity {

    private long id;

    private int index;

    private String displayName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
