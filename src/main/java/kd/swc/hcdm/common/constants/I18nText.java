package kd.swc.hcdm.common.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * A translatable text: default text, resource key and resource project.
 */
public final class I18nText {

    private final String text;

    private final String key;

    private final String project;

    public I18nText(String text, String key, String project) {
        this.text = text;
        this.key = key;
        this.project = project;
    }

    /**
     * The text in the current language.
     */
    public String loadKDString() {
        return ResManager.loadKDString(text, key, project, new Object[0]);
    }
}
