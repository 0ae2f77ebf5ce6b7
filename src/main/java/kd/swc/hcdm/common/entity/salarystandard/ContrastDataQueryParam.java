package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Filter of the contrast grid: prop config id to the selected base-data pks.
 */
public class ContrastDataQueryParam implements Serializable {

    private Map<Long, List<Long>> propValues;

    public Map<Long, List<Long>> getPropValues() {
        return propValues;
    }

    public void setPropValues(Map<Long, List<Long>> propValues) {
        this.propValues = propValues;
    }
}
