package bean;

/**
 * Event-bus message carrying two texts: first is the value (a name or a JSON id list), second its
 * category or count.
 */
public class NamePairBean {

    public String first;
    public String second;

    public NamePairBean(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
