package kd.swc.hcdm.business.salarystandard.viewStrategy.strategy;

import java.util.Arrays;
import java.util.List;

import kd.bos.form.IFormView;

/**
 * For one status: shows the given items of a group and hides the rest of it.
 */
public class StatusToolbarStrategy extends AbstractToolbarStrategy {

    private final String[] group;

    private final List<String> shown;

    public StatusToolbarStrategy(IFormView view, String[] group, String... shown) {
        super(view);
        this.group = group;
        this.shown = Arrays.asList(shown);
    }

    @Override
    public void setVisibility() {
        for (String key : group) {
            view.setVisible(shown.contains(key), key);
        }
    }
}
