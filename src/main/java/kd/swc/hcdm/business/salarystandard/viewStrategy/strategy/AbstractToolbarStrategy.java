package kd.swc.hcdm.business.salarystandard.viewStrategy.strategy;

import kd.bos.form.IFormView;

/**
 * Shows and hides toolbar items of a salary standard view form.
 */
public abstract class AbstractToolbarStrategy {

    protected final IFormView view;

    protected AbstractToolbarStrategy(IFormView view) {
        this.view = view;
    }

    public abstract void setVisibility();
}
