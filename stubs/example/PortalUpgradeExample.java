// Example host: plays the upgrade assistant's part in loading the Portal plug-in
// and no more. Arguments: <source Oracle home> <source version>
// <destination Oracle home> <destination instance> <destination version>
package example;

import oracle.ias.upgrade.HomeManager;
import oracle.ias.upgrade.UpgradeProgress;
import oracle.ias.upgrade.config.portal.ConfigUpgradeImp;
import oracle.ias.upgrade.exception.UpgradeException;

public class PortalUpgradeExample {
    public static void main(String[] args) throws UpgradeException {
        if (args.length != 5) {
            System.err.println("Arguments: <source Oracle home> <source version> "
                + "<destination Oracle home> <destination instance> <destination version>");
            System.exit(2);
        }
        HomeManager.setHomes(args[0], args[1], args[2], args[3], args[4]);
        ConfigUpgradeImp plugin = new ConfigUpgradeImp("Portal", "Oracle Portal");
        plugin.createUpgradeItems();
        System.out.println("Documents: " + plugin.getDocList());
        try {
            plugin.doUpgrade(new UpgradeProgress());
        } catch (UpgradeException e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        String[] postUpgradeText = plugin.getPostUpgradeText();
        if (postUpgradeText != null) {
            System.out.println(String.join(System.lineSeparator(), postUpgradeText));
        }
    }
}
