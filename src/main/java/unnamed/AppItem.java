/*
 * Plain data for one listed app: display name, icon image URL, and the package name used to open
 * its store page.
 */
package unnamed;

public class AppItem {
    public String name;
    public String icon;
    public String packageName;

    public AppItem(String name, String icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }
}
