package com.peltemex.callrecorder.repository.models;

/**
 * A drawer menu row: type 0 is the header, 1 an entry; the id goes to onNavigationItemSelected.
 */
public class DrawerItem {

    private final int icon;
    private final String title;
    private final int type;
    private final int id;

    public DrawerItem(int icon, String title, int type, int id) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }
}
