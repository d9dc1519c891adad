/*
 * Shows the signed-in user's account panel as a borderless dialog and reacts to its buttons.
 * onAttach keeps the host context, onCreate picks the theme from it, and onCreateView styles the
 * window, inflates the layout, fills in the user info and stores the views that later callbacks
 * write to. onClick routes each tap. Bind-phone and real-name open child dialogs and install a
 * ResultListener in SdkHolder.helper that updates this panel. The pay list and balance post a
 * "get" request through CookieHttpClient and branch on the reply's "code" the same way. Logout
 * asks for confirmation first.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.Dysdk;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.utils.DysdkCallbackListener;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User-centre dialog showing name, uid, bound phone and real-name status. The payment list and
 * balance are fetched only when their buttons are tapped.
 */
public class UserCenterFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Assigned in onAttach and used for the theme choice, the logout alert, toasts, row inflation
     * and the calls made from reply callbacks, which can arrive after dismiss.
     */
    public Context hostContext;
    public View rootView;
    /**
     * Assigned in onCreateView and written by the reply and ResultListener callbacks, so those
     * callbacks need the layout to have been inflated first; fcmButton is made visible and
     * clickable only while the real-name status is not 1.
     */
    public TextView bindPhoneText, fcmStatusText, payButton, ptbButton, bindButton, fcmButton;
    /**
     * payListShown makes the pay button a toggle. ptbLoaded stops showPtbBalance from requesting
     * again once a balance is shown.
     */
    public boolean payListShown = false, ptbLoaded = false;

    @Override
    public void onAttach(Activity activity) {
        // Stored here because onCreate, which runs after attach, needs it to choose the theme.
        hostContext = activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true result from Dy.isLandscapeLegacy picks the full-screen no-title theme; otherwise
        // the SDK fragment style is used.
        setStyle(STYLE_NO_TITLE, Dy.isLandscapeLegacy(hostContext)
                ? android.R.style.Theme_NoTitleBar_Fullscreen
                : R.style.dysdk_fragment);
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Taps outside the dialog are ignored, so closing goes through the close icon.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        View view = null;

        // With no window, nothing is inflated and null is returned, so rootView and the view
        // fields stay null.
        if (window != null) {

            // Returning here leaves the window settings below unapplied and every view field null.
            if (inflater == null) return null;

            // The attributes object is changed in place and handed back through setAttributes, so
            // the window picks up the new animation.
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.windowAnimations = R.style.dysdk_dialog_right_animation;
            // No dimming and a transparent background, so only the layout itself draws over the
            // host screen.
            window.setDimAmount(0f);
            window.setAttributes(lp);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // The close glyph comes from this icon font. The asset must exist, or createFromAsset
            // throws.
            Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");

            view = inflater.inflate(R.layout.dysdk_user_view, container);

            TextView closeView = view.findViewById(R.id.dysdk_ttf_close);
            closeView.setOnClickListener(this);
            closeView.setTypeface(typeface);
            closeView.setVisibility(View.VISIBLE);

            // User info must already be loaded; each value is read from getUserInfo().
            String username = Dy.infoBean.getUserInfo().getUname();
            // The uid is shown with a "uid:" prefix, e.g. 1024 becomes "uid:1024".
            String uid = "uid:" + Dy.infoBean.getUserInfo().getUid();
            String phone = Dy.infoBean.getUserInfo().getBindPhone();

            TextView usernameText = view.findViewById(R.id.dysdk_user_username);
            TextView uidText = view.findViewById(R.id.dysdk_user_uid);

            usernameText.setText(username);
            uidText.setText(uid);

            bindPhoneText = view.findViewById(R.id.dysdk_user_bindphonecode);
            bindButton = view.findViewById(R.id.dysdk_user_click_bind);

            // An empty phone means none is bound. A bound phone turns the bind button into "修改"
            // (change).
            if (!"".equals(phone)) {
                bindPhoneText.setText(phone);
                bindButton.setText("修改");
            } else {
                bindPhoneText.setText("未绑定");
            }

            int isFcm = Dy.infoBean.getUserInfo().getFcm();

            fcmStatusText = view.findViewById(R.id.dysdk_user_isfcm);
            fcmButton = view.findViewById(R.id.dysdk_user_click_fcmcheck);

            // Only 1 counts as passed. Any other value shows the verify button, and only this
            // branch gives it a click listener.
            if (isFcm == 1) {
                fcmStatusText.setText("已通过");
            } else {
                fcmStatusText.setText("未通过");
                fcmButton.setVisibility(View.VISIBLE);
                fcmButton.setOnClickListener(this);
            }

            bindButton = view.findViewById(R.id.dysdk_user_click_bind);
            bindButton.setOnClickListener(this);

            payButton = view.findViewById(R.id.dysdk_user_click_pay);
            payButton.setOnClickListener(this);

            // Only views that later callbacks update are kept in fields; the quit and ptb help
            // buttons stay local.
            TextView quitButton = view.findViewById(R.id.dysdk_user_click_quit);
            quitButton.setOnClickListener(this);

            ptbButton = view.findViewById(R.id.dysdk_user_show_ptb);
            ptbButton.setOnClickListener(this);

            TextView ptbWikiButton = view.findViewById(R.id.dysdk_user_click_ptb);
            ptbWikiButton.setOnClickListener(this);

            rootView = view;
        }

        return view;
    }

    @Override
    public void onClick(View view) {
        // Every view wired in onCreateView uses this fragment as its listener, so this one method
        // dispatches all taps by id.
        int id = view.getId();

        // Each branch matches one view id wired in onCreateView; other ids are ignored.
        if (id == R.id.dysdk_ttf_close) {

            dismiss();

        } else if (id == R.id.dysdk_user_click_bind) {

            showBindPhoneDialog();

        } else if (id == R.id.dysdk_user_click_fcmcheck) {

            showFcmDialog();

        } else if (id == R.id.dysdk_user_click_pay) {

            togglePayList();

        } else if (id == R.id.dysdk_user_click_quit) {

            // Logout needs confirmation. The negative button only closes the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
            builder.setTitle("确定要退出当前账号？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The fragment is dismissed before logout starts. The callback uses
                    // hostContext and Dy members, not this fragment's views.
                    dismiss();

                    // getHostContext reads the stored field, so the callback still has a context
                    // after the dismiss above.
                    Dysdk.getInstance().logout(getHostContext(), new DysdkCallbackListener() {
                        @Override
                        public void callback(DysdkResBean result) {

                            int code = result.getCode();
                            String msg = result.getMsg();

                            // 0 shows the message and calls Dy.logoutListener. 1 shows the message
                            // only. Other codes are silent.
                            switch (code) {
                                case 0: {
                                    Dy.showToast(getHostContext(), msg);

                                    Dy.logoutListener.callback();

                                    dismiss();

                                    break;
                                }
                                case 1: {
                                    Dy.showToast(getHostContext(), msg);

                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    });

                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.show();

        } else if (id == R.id.dysdk_user_show_ptb) {

            showPtbBalance();

        } else if (id == R.id.dysdk_user_click_ptb) {

            Dy.showWebView("http://www.gamevendor.example/rengong.html");
        }
    }

    /**
     * Returns the hostContext field; the anonymous callbacks call it, so they read the field's
     * value at the moment the reply arrives.
     */
    private Context getHostContext() {
        return hostContext;
    }

    /**
     * Returns rootView; togglePayList uses it to find the table when a reply arrives.
     */
    private View getRootView() {
        return rootView;
    }

    /**
     * Shows the bind-phone dialog with close_show 2. On code 1, the new phone replaces the shown
     * one.
     */
    public final void showBindPhoneDialog() {
        // The fragment is built before the check and simply dropped when a dialog with this tag is
        // already present.
        DialogFragment fragment = new BindPhoneDialog();
        // The show and the listener setup happen only when Dy.isFragmentAbsent returns true for
        // this tag.
        if (Dy.isFragmentAbsent("dysdk_bind_phone_fragment")) {

            Bundle bundle = new Bundle();
            bundle.putInt("close_show", 2);
            fragment.setArguments(bundle);
            // The tag here is the same string checked above, so a change to one must be made to
            // both.
            fragment.show(Dy.fragmentManager, "dysdk_bind_phone_fragment");

            // SdkHolder.helper is a single field, so this replaces any listener the real-name flow
            // set earlier.
            SdkHolder.helper = new ResultListener() {
                @Override
                public void onResult(int code, String data, String result) {
                    if (code == 1) {
                        // data carries the newly bound phone, which replaces the old text; codes
                        // other than 1 change nothing.
                        bindPhoneText.setText(data);
                        bindButton.setText("修改");
                    }
                }
            };
        }
    }

    /**
     * Same flow as bind-phone but with close_show 1. On code 1, the status shows passed and the
     * verify button is hidden.
     */
    public final void showFcmDialog() {
        // As in showBindPhoneDialog, the fragment is discarded unless the tag check passes.
        DialogFragment fragment = new RealNameDialogFragment();
        if (Dy.isFragmentAbsent("dysdk_fcm_fragment")) {

            Bundle bundle = new Bundle();
            bundle.putInt("close_show", 1);
            fragment.setArguments(bundle);
            fragment.show(Dy.fragmentManager, "dysdk_fcm_fragment");

            // Like the bind-phone listener, this overwrites SdkHolder.helper, so only the most
            // recently opened child dialog updates this panel.
            SdkHolder.helper = new ResultListener() {
                @Override
                public void onResult(int code, String data, String result) {
                    if (code == 1) {
                        fcmStatusText.setText("已通过");
                        // GONE also frees the button's space in the layout.
                        fcmButton.setVisibility(View.GONE);
                    }
                }
            };
        }
    }

    /**
     * Opening sets payListShown before the request returns, so a second tap takes the closing
     * branch. A failed load also leaves the flag true.
     */
    public final void togglePayList() {

        // Needs rootView, so onCreateView must have inflated the layout.
        final ScrollView listBox = rootView.findViewById(R.id.dysdk_pay_list_box);

        if (!payListShown) {

            payListShown = true;

            // showPtbBalance posts the same "get" action with type=paynum; only the type value
            // differs.
            String postData = "&type=paylist";

            CookieHttpClient.getInstance().post("get", postData, new DysdkHttpCallbackListener() {
                @Override
                public void callback(DysdkHttpBean result) {

                    // Re-enabled on every reply, whatever its outcome.
                    payButton.setEnabled(true);

                    // Outer code 0 is transport success; the server's own status is the "code"
                    // field of the JSON body.
                    if (result.getCode() == 0) {

                        try {
                            // The reply body must be a JSON object with an int "code"; anything
                            // else lands in the parse-failure toast below.
                            final JSONObject jsonObject = new JSONObject(result.getReturnData());

                            int code = jsonObject.getInt("code");

                            // 1 carries the order array in "result". -22 goes to Dy.reinit. -23
                            // goes to Dy.login, with a toast on success. Any other code must carry
                            // a "result" string, which is shown.
                            switch (code) {
                                case 1: {

                                    // For code 1, "result" must be an array; an object or string
                                    // there throws into the parse-failure toast.
                                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                                    // The box is shown and the label set before the rows are
                                    // built, so a malformed row still leaves the box open with the
                                    // close label.
                                    listBox.setVisibility(View.VISIBLE);
                                    payButton.setText("关闭");

                                    // Rows are rebuilt on every successful open, so the clear
                                    // below keeps reopened lists from stacking duplicates.
                                    TableLayout tableLayout = getRootView().findViewById(R.id.dysdk_pay_list);
                                    // 清空所有行
                                    tableLayout.removeAllViews();

                                    // 添加数据行
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        // money, type and order_time must all be present. A
                                        // missing one throws into the parse-failure toast, and
                                        // rows already added stay.
                                        JSONObject orderJson = new JSONObject(jsonArray.get(i).toString());
                                        String money = orderJson.getString("money");
                                        String type = orderJson.getString("type");
                                        String order_time = orderJson.getString("order_time");

                                        addPayRow(tableLayout, money, type, order_time);
                                    }

                                    break;
                                }
                                case -22: {

                                    // On -22 and -23 the list stays hidden while payListShown is
                                    // true, so the next tap runs the closing branch and only
                                    // resets the label.
                                    Dy.reinit(getHostContext());

                                    break;
                                }
                                case -23: {

                                    // After a successful automatic login only a toast appears; the
                                    // list is not requested again.
                                    Dy.login(getHostContext(), new DysdkCallbackListener() {
                                        @Override
                                        public void callback(DysdkResBean result) {
                                            int code = result.getCode();

                                            // Codes other than 0 from the login attempt are
                                            // silent.
                                            if (code == 0) {
                                                Dy.showToast(getHostContext(),
                                                        "自动登陆成功，请继续操作！");
                                            }
                                        }
                                    });

                                    break;
                                }
                                default: {
                                    // A missing "result" makes getString throw, so the
                                    // parse-failure toast shows instead of the server text.
                                    String data = jsonObject.getString("result");

                                    Dy.showToast(getHostContext(), data);
                                    break;
                                }
                            }

                        } catch (JSONException e) {

                            Dy.showToast(getHostContext(), "解析数据失败");

                            e.printStackTrace();
                        }

                    } else {
                        // On transport failure the client's own message is shown, and payListShown
                        // stays true, as it does for server errors.
                        Dy.showToast(getHostContext(), result.getMsg());
                    }
                }
            });

        } else {

            // Closing only hides the box. Rows stay until the next successful load clears them.
            payListShown = false;

            listBox.setVisibility(View.GONE);
            // The label returns to its open wording, so the next tap takes the loading branch.
            payButton.setText("查看");
        }
    }

    /**
     * Inflates one row with no parent and appends it, so rows appear in call order.
     */
    public final void addPayRow(TableLayout tableLayout, String money, String type, String order_time) {
        // Inflating with a null parent drops the row root's own layout_* attributes; the row gets
        // default parameters from the TableLayout when added.
        View view = View.inflate(hostContext, R.layout.dysdk_pay_list, null);

        TextView moneyText = view.findViewById(R.id.dysdk_pay_list_money);
        TextView typeText = view.findViewById(R.id.dysdk_pay_list_type);
        TextView order_timeText = view.findViewById(R.id.dysdk_pay_list_time);

        moneyText.setText(money);
        typeText.setText(type);
        order_timeText.setText(order_time);

        tableLayout.addView(view);
    }

    /**
     * Requests the balance and, on code 1, shows it in place of the ptb button label; the other
     * codes are handled as in togglePayList.
     */
    public final void showPtbBalance() {

        // After a successful load, taps do nothing. Any failure leaves ptbLoaded false, so the
        // next tap retries.
        if (ptbLoaded) return;

        String postData = "&type=paynum";

        // ptbLoaded changes only when a reply arrives, so taps made while a request is pending
        // each send another request.
        CookieHttpClient.getInstance().post("get", postData, new DysdkHttpCallbackListener() {
            @Override
            public void callback(DysdkHttpBean result) {

                if (result.getCode() == 0) {

                    try {
                        final JSONObject jsonObject = new JSONObject(result.getReturnData());

                        // -22 and -23 are handled exactly as in togglePayList, and ptbLoaded stays
                        // false, so a later tap asks again.
                        int code = jsonObject.getInt("code");

                        switch (code) {
                            case 1: {

                                // The balance text replaces the button label and is greyed with
                                // #999999.
                                ptbButton.setText(jsonObject.getString("result"));
                                ptbButton.setTextColor(Color.parseColor("#999999"));

                                ptbLoaded = true;

                                break;
                            }
                            case -22: {

                                Dy.reinit(getHostContext());

                                break;
                            }
                            case -23: {

                                Dy.login(getHostContext(), new DysdkCallbackListener() {
                                    @Override
                                    public void callback(DysdkResBean result) {
                                        int code = result.getCode();

                                        if (code == 0) {
                                            Dy.showToast(getHostContext(),
                                                    "自动登陆成功，请继续操作！");
                                        }
                                    }
                                });

                                break;
                            }
                            default: {
                                String data = jsonObject.getString("result");

                                Dy.showToast(getHostContext(), data);
                                break;
                            }
                        }

                    } catch (JSONException e) {

                        Dy.showToast(getHostContext(), "解析数据失败");

                        e.printStackTrace();
                    }

                } else {
                    // Transport failures show the client's message and leave the button label
                    // unchanged.
                    Dy.showToast(getHostContext(), result.getMsg());
                }
            }
        });
    }
}
