/*
 * Runs a list of toolbar strategies in one pass, each showing or hiding items on its own form
 * view.
 */
package kd.swc.hcdm.business.salarystandard.viewStrategy.content;

import java.util.List;

import kd.swc.hcdm.business.salarystandard.viewStrategy.strategy.AbstractToolbarStrategy;

/**
 * Applies toolbar strategies.
 */
public class VisibilityContent {

    private final List<? extends AbstractToolbarStrategy> strategies;

    public VisibilityContent(List<? extends AbstractToolbarStrategy> strategies) {
        this.strategies = strategies;
    }

    public void batchSetVisibility() {
        // List order matters: if two strategies set the same item key, the later call decides its
        // visibility.
        strategies.forEach(AbstractToolbarStrategy::setVisibility);
    }
}
