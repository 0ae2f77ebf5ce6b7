// Stand-in for the host form platform: lets a list plug-in set the row order.
package kd.bos.form.events;

public class SetFilterEvent {
    private String orderBy;

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
