// Stand-in for the Portal Tools' ReformletException: only its translation of a
// message key, read from ReformletMessages.properties beside this file.
package oracle.webdb.reformlet;

import java.util.ResourceBundle;

public class ReformletException extends Exception {
    public static String TranslateException(String key) {
        return ResourceBundle.getBundle("oracle.webdb.reformlet.ReformletMessages")
            .getString(key);
    }
}
