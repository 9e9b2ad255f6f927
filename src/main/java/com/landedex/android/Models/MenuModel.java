/*
 * Carries one menu entry as six strings with plain getters and setters that store and return
 * values unchanged.
 */
package com.landedex.android.Models;

import java.io.Serializable;

public class MenuModel implements Serializable {
    /**
     * Fields are package-private, so classes in this package can also read or write them directly,
     * bypassing the setters.
     */
    String MenuID;
    String MenuName;
    String MenuTitle;
    String MenuIcon;
    String MenuURL;
    /**
     * IsDefault is text, not a boolean, so callers must compare its string value themselves.
     */
    String IsDefault;

    public String getMenuID() {
        return MenuID;
    }

    public void setMenuID(String menuID) {
        MenuID = menuID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public String getMenuTitle() {
        return MenuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        MenuTitle = menuTitle;
    }

    public String getMenuIcon() {
        return MenuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        MenuIcon = menuIcon;
    }

    public String getMenuURL() {
        return MenuURL;
    }

    public void setMenuURL(String menuURL) {
        MenuURL = menuURL;
    }

    public String getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(String isDefault) {
        IsDefault = isDefault;
    }
}
