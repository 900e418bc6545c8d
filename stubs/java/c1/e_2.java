// Stand-in for the ONE store purchase client (a store service that can't be had here); see h.java.
package c1;

/**
 * Stand-in for the ONE store client's product types (a store service that can't be had here):
 * e() is the type as the service and its catalogue name it.
 */
public enum e_2 {
    ALL("all"),
    IN_APP("inapp"),
    AUTO("auto");

    private final String m_Name;

    e_2(String name) {
        m_Name = name;
    }

    public String e() {
        return m_Name;
    }
}
