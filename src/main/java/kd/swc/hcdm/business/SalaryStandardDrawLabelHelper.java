/*
 * Builds label parameters from salary items (all of them, only those using ranks, or only those
 * using counts) or from contrast properties, using the item or property-config name as the text.
 * drawLabel then builds fresh flex-panel metadata holding one label per parameter and pushes it to
 * the view in place of the container's current metadata.
 */
package kd.swc.hcdm.business;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.container.FlexPanelAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.swc.hcdm.common.entity.salarystandard.ContrastPropEntity;
import kd.swc.hcdm.common.entity.salarystandard.SalaryStdItemEntity;
import kd.swc.hcdm.common.entity.salarystandard.StdLabelBuildParam;

/**
 * Draws the names of items and contrast properties as labels in a flex container of the standard page.
 */
public final class SalaryStandardDrawLabelHelper {

    private SalaryStandardDrawLabelHelper() {
    }

    public static List<StdLabelBuildParam> buildItemLabelGenParm(List<SalaryStdItemEntity> items) {
        return items.stream().map(SalaryStandardDrawLabelHelper::itemLabel).collect(Collectors.toList());
    }

    public static List<StdLabelBuildParam> buildUseRankItemLabelGenParm(List<SalaryStdItemEntity> items) {
        // An item is included only when its flag equals exactly 1; the same rule applies to the
        // count filter below.
        return items.stream().filter(i -> i.getIsUseSalaryRank() == 1).map(SalaryStandardDrawLabelHelper::itemLabel)
                .collect(Collectors.toList());
    }

    public static List<StdLabelBuildParam> buildUseCountItemLabelGenParm(List<SalaryStdItemEntity> items) {
        return items.stream().filter(i -> i.getIsUseSalaryCount() == 1).map(SalaryStandardDrawLabelHelper::itemLabel)
                .collect(Collectors.toList());
    }

    public static List<StdLabelBuildParam> buildContrastpsLabelGenParm(List<ContrastPropEntity> props) {
        // The text comes from the property's configuration entity, so every property must have
        // one.
        return props.stream().map(p -> new StdLabelBuildParam(p.getPropConfigEntity().getName())).collect(Collectors.toList());
    }

    private static StdLabelBuildParam itemLabel(SalaryStdItemEntity item) {
        return new StdLabelBuildParam(item.getItemName());
    }

    /** Replaces the container's children with one label per parameter, keyed {@code <containerKey>_<i>}. */
    public static void drawLabel(IFormView view, String containerKey, List<StdLabelBuildParam> params) {
        // The panel is built from scratch under the container's own key, so labels from earlier
        // draws are not kept.
        FlexPanelAp panel = new FlexPanelAp();
        panel.setKey(containerKey);
        for (int i = 0; i < params.size(); i++) {
            LabelAp label = new LabelAp();
            // Label keys follow list position, so for three parameters the keys end in _0, _1 and
            // _2.
            label.setKey(containerKey + "_" + i);
            label.setName(new LocaleString(params.get(i).getText()));
            panel.getItems().add(label);
        }
        // createControl turns the panel metadata into the control description that
        // updateControlMetadata applies to the container.
        view.updateControlMetadata(containerKey, panel.createControl());
    }
}
