/*
 * Holds a code and a display name. toString returns the name, so any widget that renders the item
 * through toString shows the name.
 */
package gcfl.net;

public class NamedItem {

    public String code,
            name;

    public NamedItem() {
        this.code = code;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

}
