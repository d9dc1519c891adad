/*
 * Dialog fragment for the spinner, set up like the other screens. onCreate chooses the theme from
 * Dy.isLandscapeLegacy(context), and onCreateView blocks outside taps and the back key, removes
 * dimming and the background, and inflates the spinner layout. dismiss is overridden so that
 * instances which were never added can be dismissed without effect.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;

/**
 * Modal loading spinner shown while a request runs. Back and outside taps never close it; the
 * caller dismisses it when the answer arrives.
 */
public class LoadingDialogFragment extends DialogFragment {
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so onCreate can read it.
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every back event, both down and up, so back cannot
                // cancel the dialog; other keys are passed on.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // With no window or inflater the dialog is left without content.
        if (window == null || inflater == null) {
            return null;
        }
        window.setDimAmount(0);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dysdk_loading_view, container);
    }

    /**
     * Callers dismiss every instance they create, also one they did not show because another
     * loading dialog was up: that one has nothing to close.
     */
    @Override
    public void dismiss() {
        // A fragment that was never added has no fragment manager, so dismissing it returns here
        // instead of failing.
        if (getFragmentManager() == null) {
            return;
        }
        // Allowing state loss keeps a dismiss that arrives after onSaveInstanceState from
        // throwing.
        super.dismissAllowingStateLoss();
    }
}
