package model;

/**
 * One promoted app as the server lists it: its name, the URL of its icon and the link to its store
 * page.
 */
public class AppLink {

    private final String name;
    private final String icon;
    private final String link;

    /**
     * The fields are set once; parseAppLinks passes "" for any the server leaves out.
     */
    public AppLink(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
