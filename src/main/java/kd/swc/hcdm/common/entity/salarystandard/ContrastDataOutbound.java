/*
 * Serializable holder of one contrast row's data: the row index, the contrast prop config it
 * relates to, and the contrast data list.
 */
package kd.swc.hcdm.common.entity.salarystandard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Contrast data pushed from the contrast set grid to the contrast relation page.
 */
public class ContrastDataOutbound implements Serializable {

    /**
     * Empty, non-null list by default; setDataList replaces the reference rather than copying the
     * list passed in.
     */
    private List<ContrastDataEntity> dataList = new ArrayList<>();

    /**
     * Int field, so it defaults to 0 until set.
     */
    private int rowindex;

    private Long contrastPropConfId;

    public List<ContrastDataEntity> getDataList() {
        return dataList;
    }

    public void setDataList(List<ContrastDataEntity> dataList) {
        this.dataList = dataList;
    }

    public int getRowindex() {
        return rowindex;
    }

    public void setRowindex(int rowindex) {
        this.rowindex = rowindex;
    }

    public Long getContrastPropConfId() {
        return contrastPropConfId;
    }

    public void setContrastPropConfId(Long contrastPropConfId) {
        this.contrastPropConfId = contrastPropConfId;
    }
}
