// Stand-in for the host form platform: a tab control; remembers the active tab.
package kd.bos.form.container;

public class Tab extends Container {
    private String activeTab;

    public Tab(String key) {
        super(key);
    }

    public void activeTab(String tabKey) {
        activeTab = tabKey;
    }

    public String getActiveTab() {
        return activeTab;
    }
}
