package com.telrofen.cmnObject.share;

/**
 * One entry of the share grid: a title under an icon.
 */
public class ImageTextListItem {
    private String title;
    private int iconRes;

    public ImageTextListItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
