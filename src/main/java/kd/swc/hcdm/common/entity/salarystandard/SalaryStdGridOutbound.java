package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cells pushed from the standard grid to the design page.
 */
public class SalaryStdGridOutbound implements Serializable {

    private List<SalaryStdDataEntity> dataList = new ArrayList<>();

    public List<SalaryStdDataEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<SalaryStdDataEntity> dataList) {
        this.dataList = dataList;
    }
}
