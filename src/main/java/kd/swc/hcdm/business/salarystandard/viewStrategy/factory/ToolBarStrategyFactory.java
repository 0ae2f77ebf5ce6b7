/*
 * Picks which toolbar items of a view form are visible for a status and wraps that choice in a
 * StatusToolbarStrategy for the caller to apply. Forms whose entity id contains "his" use a
 * two-item group, and all other forms use a seven-item group with a status-specific visible
 * subset. A null or unrecognised bill status yields null, so callers must check before applying.
 */
package kd.swc.hcdm.business.salarystandard.viewStrategy.factory;

import kd.bos.form.IFormView;
import kd.swc.hcdm.business.salarystandard.viewStrategy.strategy.AbstractToolbarStrategy;
import kd.swc.hcdm.business.salarystandard.viewStrategy.strategy.StatusToolbarStrategy;

/**
 * The toolbar strategy of a view form for a bill status (current entity) or data status (history entity).
 */
public final class ToolBarStrategyFactory {

    private static final String MODIFY = "baritemap_modify";

    private static final String[] BILL_ITEMS = {MODIFY, "bar_submit", "bar_unsubmit", "bar_audit", "bar_unaudit",
        "bar_enable", "bar_disable"};

    private static final String[] HIS_ITEMS = {MODIFY, "bar_modifyeffect"};

    private ToolBarStrategyFactory() {
    }

    /** The strategy, or null for a null or unknown status. */
    public static AbstractToolbarStrategy getInstance(IFormView view, String status) {
        if (status == null) {
            return null;
        }
        // This check runs before the switch, so bill statuses are never consulted for such forms:
        // status "-5" shows both items, and any other non-null status passes no shown items, which
        // hides both.
        if (view.getEntityId().contains("his")) {
            return "-5".equals(status) ? new StatusToolbarStrategy(view, HIS_ITEMS, HIS_ITEMS)
                    : new StatusToolbarStrategy(view, HIS_ITEMS);
        }
        switch (status) {
            case "A":
                return new StatusToolbarStrategy(view, BILL_ITEMS, MODIFY, "bar_submit");
            case "B":
                // Example: status "B" shows bar_unsubmit and bar_audit and hides the other five
                // bill items.
                return new StatusToolbarStrategy(view, BILL_ITEMS, "bar_unsubmit", "bar_audit");
            case "C":
                return new StatusToolbarStrategy(view, BILL_ITEMS, "bar_unaudit", "bar_enable", "bar_disable");
            default:
                return null;
        }
    }
}
