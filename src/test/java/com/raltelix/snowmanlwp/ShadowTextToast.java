package com.raltelix.snowmanlwp;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/* Host adjustment: gives text toasts the platform's view, as a device does for targetSdkVersion 29 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Goes through ShadowToast, so getTextOfLatestToast still sees the text.
        Toast toast = ShadowToast.makeText(context, text, duration);
        // Lets code that reads or sets the toast's view work on the host.
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
