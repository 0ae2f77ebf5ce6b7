package kd.swc.hcdm.business.validator.bean;

import java.util.List;

import kd.bos.entity.validate.ErrorLevel;

/**
 * The outcome of one check: its level and messages; successful when there are none.
 */
public class ValidateResult {

    private final ErrorLevel level;

    private final List<String> errorList;

    public ValidateResult(ErrorLevel level, List<String> errorList) {
        this.level = level;
        this.errorList = errorList;
    }

    public boolean isSuccess() {
        return errorList.isEmpty();
    }

    public ErrorLevel getLevel() {
        return level;
    }

    public List<String> getErrorList() {
        return errorList;
    }
}
