package kd.swc.hcdm.common.entity.salarystandard;

/**
 * One label to draw in a flex container: control key and text.
 */
public class StdLabelBuildParam {

    private final String key;

    private final String text;

    public StdLabelBuildParam(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
