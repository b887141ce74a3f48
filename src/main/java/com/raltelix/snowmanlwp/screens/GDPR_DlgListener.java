/*
 * Callback run when the user presses OK in the consent-withdrawal dialog.
 */
package com.raltelix.snowmanlwp.screens;

public interface GDPR_DlgListener {
    void withdrawClickBtnOk();
}
