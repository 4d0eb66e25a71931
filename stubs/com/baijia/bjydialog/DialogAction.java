// Stand-in for the live-class SDK's copy of material-dialogs (com.baijia.bjydialog), which no
// registry serves (the served material-dialogs 0.9 needs the old support libraries, which are not
// on Maven Central): the buttons of a dialog.
package com.baijia.bjydialog;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
