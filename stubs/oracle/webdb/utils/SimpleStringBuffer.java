// Stand-in for Portal's SimpleStringBuffer, on a StringBuilder.
package oracle.webdb.utils;

public class SimpleStringBuffer {
    private final StringBuilder m_buffer;

    public SimpleStringBuffer(int capacity) {
        m_buffer = new StringBuilder(capacity);
    }

    public SimpleStringBuffer append(String s) {
        m_buffer.append(s);
        return this;
    }

    public SimpleStringBuffer append(int i) {
        m_buffer.append(i);
        return this;
    }

    public String toString() {
        return m_buffer.toString();
    }
}
