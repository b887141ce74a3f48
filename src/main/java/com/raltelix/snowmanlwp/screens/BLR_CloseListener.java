/*
 * Callback through which the backgrounds list dialog is told to close itself.
 */
package com.raltelix.snowmanlwp.screens;

public interface BLR_CloseListener {
    void closeBackgroundListDialog();
}
