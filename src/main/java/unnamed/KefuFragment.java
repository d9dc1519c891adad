/*
 * Dialog fragment for the contact panel. onCreate chooses one of two themes from
 * Dy.isLandscapeLegacy(context), and onCreateView prepares a transparent, undimmed window,
 * inflates the layout and wires three views to onClick. The phone and the copy values are read
 * from Dy.infoBean.getKefuInfo() each time they are needed, not stored.
 */
package unnamed;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;

/**
 * Customer service: the QQ number (copied on tap) and the phone (called on tap) from the init
 * answer.
 */
public class KefuFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach before super.onAttach runs, so onCreate can read it for the theme, and the
     * copy handler uses it for the clipboard service.
     */
    public Context context;

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The views are told apart by id, because this one listener serves the close glyph, the
        // phone row and the copy row.
        if (id == R.id.dysdk_ttf_close) {
            dismiss();
        } else if (id == R.id.dysdk_kefu_tel_click) {
            Dy.callKefu(getActivity());
        } else if (id == R.id.dysdk_kefu_qq_click) {
            // The value is read at tap time, so it reflects what Dy.infoBean holds then.
            String qq = Dy.infoBean.getKefuInfo().getQq();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The "qq" label only describes the clip; the copied text is the value itself.
            cm.setPrimaryClip(ClipData.newPlainText("qq", qq));
            Dy.showToast(context, "客服QQ已复制：" + qq);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context was set in onAttach, which runs before onCreate, so it is available here.
        setStyle(DialogFragment.STYLE_NO_TITLE, Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside taps are ignored; the back key is not blocked here, unlike in
        // LoadingDialogFragment.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        // Without a window or an inflater the dialog gets no content view.
        if (window == null || inflater == null) {
            return null;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.windowAnimations = R.style.dysdk_dialog_right_animation;
        // Zero dimming and a transparent background leave the screen behind visible around the
        // panel's own layout.
        window.setDimAmount(0);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The asset icon font is loaded once here and set on the close, contact and phone glyph
        // labels.
        Typeface iconfont = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

        View view = inflater.inflate(R.layout.dysdk_kefu_view, container);
        TextView close = view.findViewById(R.id.dysdk_ttf_close);
        close.setTypeface(iconfont);
        close.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.dysdk_ttf_qq)).setTypeface(iconfont);
        ((TextView) view.findViewById(R.id.dysdk_ttf_phone)).setTypeface(iconfont);
        // Both rows share this fragment's onClick, which tells them apart by id.
        view.findViewById(R.id.dysdk_kefu_qq_click).setOnClickListener(this);
        view.findViewById(R.id.dysdk_kefu_tel_click).setOnClickListener(this);

        String tel = Dy.infoBean.getKefuInfo().getTel();
        // An empty or null phone hides the whole phone line, while its click listener stays set.
        if (TextUtils.isEmpty(tel)) {
            view.findViewById(R.id.dysdk_kefu_show_tel_line).setVisibility(View.GONE);
        } else {
            ((TextView) view.findViewById(R.id.dysdk_kefu_show_tel)).setText(tel);
        }
        return view;
    }
}
