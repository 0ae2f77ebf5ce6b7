// Stand-in for the host form platform: a chart axis and its properties.
package kd.bos.form.chart;

import java.util.LinkedHashMap;
import java.util.Map;

public class Axis {
    private final String name;
    private final Map<String, Object> props = new LinkedHashMap<>();

    public Axis(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public void setPropValue(String key, Object value) {
        props.put(key, value);
    }
}
