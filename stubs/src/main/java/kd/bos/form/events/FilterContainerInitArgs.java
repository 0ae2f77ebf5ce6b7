// Stand-in for the host form platform: the filter columns of a list, before it shows them.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {
    private final List<FilterColumn> fastFilterColumns;
    private final FilterContainerInitEvent filterContainerInitEvent;

    public FilterContainerInitArgs(List<FilterColumn> fastFilterColumns, List<FilterColumn> commonFilterColumns) {
        this.fastFilterColumns = fastFilterColumns;
        this.filterContainerInitEvent = new FilterContainerInitEvent(commonFilterColumns);
    }

    public List<FilterColumn> getFastFilterColumns() {
        return fastFilterColumns;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return filterContainerInitEvent;
    }

    public static class FilterContainerInitEvent {
        private final List<FilterColumn> commonFilterColumns;

        FilterContainerInitEvent(List<FilterColumn> commonFilterColumns) {
            this.commonFilterColumns = commonFilterColumns;
        }

        public List<FilterColumn> getCommonFilterColumns() {
            return commonFilterColumns;
        }
    }
}
