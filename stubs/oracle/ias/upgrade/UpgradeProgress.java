// Stand-in for the upgrade assistant's progress display: prints the document
// being processed and the running count of progress units.
package oracle.ias.upgrade;

public class UpgradeProgress {
    private int m_currentCount = 0;

    public void processingConfigDoc(String doc) {
        System.out.println("Processing " + doc);
    }

    public void incCurrentCount(int units) {
        m_currentCount += units;
        System.out.println("Progress: " + m_currentCount);
    }
}
