/*
 * Carries the data under check and collects results. Each addResult appends, so the list grows
 * across runs, and getResults hands out the live list, not a copy.
 */
package kd.swc.hcdm.business.validator.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The data under validation and the results, in validation order.
 */
public class ValidateContext<T> {

    private final T data;

    private final List<ValidateResult> results = new ArrayList<>();

    public ValidateContext(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public List<ValidateResult> getResults() {
        return results;
    }

    public void addResult(ValidateResult result) {
        results.add(result);
    }
}
