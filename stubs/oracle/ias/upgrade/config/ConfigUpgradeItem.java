// Stand-in for the upgrade assistant's ConfigUpgradeItem: one configuration
// document that a plug-in upgrades.
package oracle.ias.upgrade.config;

import java.util.ArrayList;
import java.util.List;

public class ConfigUpgradeItem {
    private String m_name;
    private String m_path;
    private int m_progressUnits;

    public ConfigUpgradeItem(String name, String path) {
        m_name = name;
        m_path = path;
    }

    /** Every caller passes null as the third argument; the stand-in ignores it. */
    public ConfigUpgradeItem(String name, String path, Object unused) {
        this(name, path);
    }

    public String getName() {
        return m_name;
    }

    public int getProgressUnits() {
        return m_progressUnits;
    }

    public void setProgressUnits(int units) {
        m_progressUnits = units;
    }

    public List<String> getDisplayList() {
        List<String> list = new ArrayList<String>(1);
        list.add(m_path);
        return list;
    }
}
