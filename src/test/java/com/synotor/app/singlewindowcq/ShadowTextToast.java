package com.synotor.app.singlewindowcq;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toast shadow makes text toasts with no view, whatever the target SDK; Android gives
 * apps that target SDK 29 or lower a text toast with its view (Android's own text toast layout, a
 * LinearLayout), which the app's login failure paths add to. This shadow does as Android does.
 */
@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Text and duration are set whatever the SDK. The view is attached only for older targets.
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setText(text);
        // Below target SDK 30 the toast carries Android's text layout, so app code that reads
        // getView() finds a LinearLayout.
        if (context.getApplicationInfo().targetSdkVersion < 30) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }
}
