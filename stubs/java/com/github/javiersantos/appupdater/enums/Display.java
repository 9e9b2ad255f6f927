// Stand-in for the AppUpdater library (not served): how an update is shown.
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
