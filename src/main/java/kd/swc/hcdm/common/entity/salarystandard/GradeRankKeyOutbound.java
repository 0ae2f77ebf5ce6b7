package kd.swc.hcdm.common.entity.salarystandard;

import java.util.ArrayList;
import java.util.List;

/**
 * The grade/rank cells of one contrast row, for the read-only lookup grid.
 */
public class GradeRankKeyOutbound {

    private List<GradeRankKey> dataList = new ArrayList<>();

    public List<GradeRankKey> getDataList() {
        return dataList;
    }
}
