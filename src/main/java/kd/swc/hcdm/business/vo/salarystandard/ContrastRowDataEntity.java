package kd.swc.hcdm.business.vo.salarystandard;

import java.util.ArrayList;
import java.util.List;

import kd.swc.hcdm.common.entity.salarystandard.ContrastDataEntity;

/**
 * One merged contrast row: its row index and all its contrast data (property values and grade/rank cells).
 */
public class ContrastRowDataEntity {

    private final int rowIndex;

    private final List<ContrastDataEntity> dataList = new ArrayList<>();

    public ContrastRowDataEntity(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public List<ContrastDataEntity> getDataList() {
        return dataList;
    }
}
