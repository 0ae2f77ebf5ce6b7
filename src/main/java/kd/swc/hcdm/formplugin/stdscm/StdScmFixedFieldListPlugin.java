/*
 * Sets fseq, number and name as fixed columns for the hcdm_stdscm list by passing a map from list
 * key to field list to the base class during initialize.
 */
package kd.swc.hcdm.formplugin.stdscm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.swc.hcdm.formplugin.HCDMBaseFixedFieldListPlugin;

public class StdScmFixedFieldListPlugin extends HCDMBaseFixedFieldListPlugin {
    @Override
    public void initialize() {
        super.initialize();
        initFixFieldListMap();
    }

    /**
     * 初始化需要固定列的字段
     */
    private void initFixFieldListMap() {
        // Keyed by list entity; more lists can be added before the map is handed on below.
        Map<String, List<String>> FixFieldListMap = new HashMap<>();
        //薪酬标准方案
        List<String> stdscmFixFieldList = new ArrayList<>();
        stdscmFixFieldList.add("fseq");
        stdscmFixFieldList.add("number");
        stdscmFixFieldList.add("name");
        FixFieldListMap.put("hcdm_stdscm", stdscmFixFieldList);

        //在此可以添加其他动态列表
        addFixFieldListMap(FixFieldListMap);
    }

    @Override
    public void addFixFieldListMap(Map<String, List<String>> FixFieldListMap) {
        super.addFixFieldListMap(FixFieldListMap);
    }

}
