/*
 * Holds one mutable name value behind a getter and setter.
 */
package co.teldelor.automithra;

public class CollectionBean {
    String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
