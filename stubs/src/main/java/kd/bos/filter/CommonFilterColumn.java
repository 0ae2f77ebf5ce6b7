// Stand-in for the host form platform: a common filter column of a list.
package kd.bos.filter;

public class CommonFilterColumn extends FilterColumn {
    private Object[] defaultValues;

    public CommonFilterColumn(String fieldName) {
        super(fieldName);
    }

    public Object[] getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(Object... defaultValues) {
        this.defaultValues = defaultValues;
    }
}
