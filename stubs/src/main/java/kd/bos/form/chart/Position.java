// Stand-in for the host form platform: a side of a chart.
package kd.bos.form.chart;

public enum Position {
    top, right, bottom, left
}
