/*
 * Holds one wallpaper category's id and display name, as parsed from the category response.
 */
package unnamed;

public class WallpaperCategoryItem {
    public String id;
    public String name;

    public WallpaperCategoryItem(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
