/*
 * Immutable description of one menu entry: the constructor sets all five final fields and the
 * getters return them unchanged. Nothing is checked, so null text or a null url passes straight
 * through to whoever reads them.
 */
package unnamed;

/**
 * One item of the floating menu: a title, its colours, an icon-font glyph and a url.
 */
public class MenuItem {
    private final String title;
    private final int titleColor;
    private final int bgColor;
    private final String icon;
    private final String url;

    public MenuItem(String title, int titleColor, int bgColor, String icon, String url) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
