// Stand-in for the host form platform: a point-line chart; records what is drawn.
package kd.bos.form.chart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.Control;

public class PointLineChart extends Control {
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final List<Axis> xAxes = new ArrayList<>();
    private final List<Axis> yAxes = new ArrayList<>();
    private final List<LineSeries> series = new ArrayList<>();

    public PointLineChart(String key) {
        super(key);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public List<Axis> getXAxes() {
        return xAxes;
    }

    public List<Axis> getYAxes() {
        return yAxes;
    }

    public List<LineSeries> getSeries() {
        return series;
    }

    public void setShowTitle(boolean show) {
        settings.put("showTitle", show);
    }

    public void setTitleAlign(XAlign x, YAlign y) {
        settings.put("titleAlign", x + "," + y);
    }

    public void setShowTooltip(boolean show) {
        settings.put("showTooltip", show);
    }

    public void setLegendAlign(XAlign x, YAlign y) {
        settings.put("legendAlign", x + "," + y);
    }

    public void setShowLegend(boolean show) {
        settings.put("showLegend", show);
    }

    public void setLegendVertical(boolean vertical) {
        settings.put("legendVertical", vertical);
    }

    public void setMargin(Position position, String value) {
        settings.put("margin." + position, value);
    }

    public void addTooltip(String key, Object value) {
        settings.put("tooltip." + key, value);
    }

    public void addFuncPath(List<Object> path) {
        settings.put("funcPath", path);
    }

    /**
     * The axis type argument is ignored in this stub, and the axis it returns keeps no type; in
     * the platform the type decides whether the axis is a category axis or a value axis.
     */
    public Axis createXAxis(String name, AxisType type) {
        Axis axis = new Axis(name);
        xAxes.add(axis);
        return axis;
    }

    public Axis createYAxis(String name, AxisType type) {
        Axis axis = new Axis(name);
        yAxes.add(axis);
        return axis;
    }

    public LineSeries createLineSeries(String name) {
        LineSeries line = new LineSeries(name);
        series.add(line);
        return line;
    }
}
