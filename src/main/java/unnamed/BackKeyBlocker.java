/*
 * Dialog key listener that swallows the back key so it cannot close the dialog; every other key
 * passes through.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyBlocker implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
