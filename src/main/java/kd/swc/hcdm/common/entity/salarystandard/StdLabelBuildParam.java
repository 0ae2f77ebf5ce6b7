package kd.swc.hcdm.common.entity.salarystandard;

/**
 * One label to draw in a flex container: its text.
 */
public class StdLabelBuildParam {

    private final String text;

    public StdLabelBuildParam(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
