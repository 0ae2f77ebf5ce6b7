// Stand-in for the host form platform: one line of a chart.
package kd.bos.form.chart;

public class LineSeries {
    private final String name;
    private Number[] data;

    public LineSeries(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Number[] getData() {
        return data;
    }

    public void setData(Number[] data) {
        this.data = data;
    }
}
