/*
 * A serializable header of a salary standard. It holds the id, type, calculation method, two int
 * switches, a salary count amount, the job scheme and currency ids, and the currency name.
 * SalaryStandardEntryData creates one as its default stdBaseEntity. Nothing here validates or
 * derives a value; every field is stored exactly as set.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.math.BigDecimal;

import kd.swc.hcdm.common.enums.CalculationMethodEnum;
import kd.swc.hcdm.common.enums.SalaryStandardTypeEnum;

/**
 * Header fields of a salary standard.
 */
public class SalaryStandardBaseEntity implements Serializable {

    private Long id;

    /**
     * SalaryStandardTypeEnum.getFromCode returns null for a null or unknown code, so a type
     * resolved that way can be null here.
     */
    private SalaryStandardTypeEnum type;

    /**
     * CalculationMethodEnum maps codes "1", "2" and "3" to MIN_MAX, MID_WIDTH and MID_GEARDIFF.
     * Its getFromCode returns null for anything else.
     */
    private CalculationMethodEnum calcMethod;

    /**
     * An int switch that is 0 until set. SalaryStdItemEntity carries flags with the same names for
     * each item.
     */
    private int isUseSalaryCount;

    private int isUseSalaryRank;

    /**
     * Null until set. The primitive jobScmId and currencyId below start at 0 instead.
     */
    private BigDecimal salaryCountAmount;

    private long jobScmId;

    private long currencyId;

    /**
     * Starts as the empty string, so a new instance returns a non-null name. The setter still
     * stores null if given null.
     */
    private String currencyName = "";

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public SalaryStandardTypeEnum getType() {
        return type;
    }

    public void setType(SalaryStandardTypeEnum type) {
        this.type = type;
    }

    public CalculationMethodEnum getCalcMethod() {
        return calcMethod;
    }

    public void setCalcMethod(CalculationMethodEnum calcMethod) {
        this.calcMethod = calcMethod;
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

    public BigDecimal getSalaryCountAmount() {
        return salaryCountAmount;
    }

    public void setSalaryCountAmount(BigDecimal salaryCountAmount) {
        this.salaryCountAmount = salaryCountAmount;
    }

    public long getJobScmId() {
        return jobScmId;
    }

    public void setJobScmId(long jobScmId) {
        this.jobScmId = jobScmId;
    }

    public long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(long currencyId) {
        this.currencyId = currencyId;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }
}
