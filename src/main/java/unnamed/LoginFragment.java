/*
 * Runs the account login dialog. It pre-fills credentials from saved accounts or a temporary user,
 * lets the user pick or delete history entries from a drop-down, and posts them to the "login"
 * path through CookieHttpClient. A successful reply is parsed into Dy.infoBean, then a real-name
 * dialog, a phone-binding dialog or a success callback on LoginCallbacks.listener follows, and
 * failures go to the same listener with code 1. With a saved account, a five-second countdown logs
 * in automatically unless resetLoginButton cancels it. onAttach supplies context and closeShow,
 * and onCreateView must run before any method touches the view fields.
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
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdario.dysdk.Dy;
import com.galdario.dysdk.R;
import com.galdario.dysdk.modle.DysdkHttpBean;
import com.galdario.dysdk.modle.DysdkResBean;
import com.galdario.dysdk.modle.DysdkResultBean;
import com.galdario.dysdk.modle.DysdkTokenInfoBean;
import com.galdario.dysdk.modle.DysdkUserInfoBean;
import com.galdario.dysdk.utils.DysdkHttpCallbackListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends DialogFragment implements View.OnClickListener {

  public EditText userNameInput;
  public EditText passwordInput;
  public Button loginButton;
  /**
   * Auto-login countdown, created only when a saved account is pre-filled; otherwise null.
   */
  public CountDownTimer countDownTimer;
  public View rootView;
  /**
   * True while the history drop-down is shown; only toggleDownList changes it.
   */
  public Boolean downListOpen = false;
  public Context context;
  /**
   * From the "close_show" argument: 1 or 3 shows the close button, and 1 also makes the register
   * link just dismiss this dialog; stays 0 without arguments.
   */
  public int closeShow = 0;
  public HistoryAdapter accountAdapter;
  /**
   * Same list object as Dy.accountNames, so removing an entry here changes that list too.
   */
  public List<String> accountHistory;

  /**
   * onAttach : read arguments , keep the Activity as context
   *
   * @param activity
   */
  @Override
  public void onAttach(Activity activity) {
    // Set before onCreate runs, which passes it to Dy.isLandscapeLegacy.
    context = activity;
    if (getArguments() != null) {
      Bundle bundle = getArguments();
      closeShow = bundle.getInt("close_show");
    }
    super.onAttach(activity);
  }

  /**
   * onClick : click listener
   *
   * @param v
   */
  @Override
  public void onClick(View v) {
    // Every branch stops the auto-login countdown: close through onDismiss, the others through
    // resetLoginButton inside the method they call.
    int id = v.getId();
    passwordInput.clearFocus();
    if (id == R.id.dysdk_ttf_close) {
      dismiss();

    } else if (id == R.id.dysdk_ttf_down) {
      toggleDownList();

    } else if (id == R.id.dysdk_reg) {
      openAction("reg");

    } else if (id == R.id.dysdk_getpwd) {
      openAction("getpwd");

    } else if (id == R.id.dysdk_login_btn) {
      doLogin();

    }
  }

  /**
   * onCreate : set dialog style
   *
   * @param savedInstanceState
   */
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // style
    int style = DialogFragment.STYLE_NO_TITLE;
    // Landscape per Dy.isLandscapeLegacy gets the platform full-screen no-title theme; otherwise
    // the dysdk_fragment style.
    int theme = Dy.isLandscapeLegacy(context) ? android.R.style.Theme_NoTitleBar_Fullscreen : R.style.dysdk_fragment;
    setStyle(style, theme);
  }

  @Override
  public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    getDialog().setCanceledOnTouchOutside(false);
    // Returning true for the back key consumes it, so neither back nor an outside tap closes the
    // dialog.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == android.view.KeyEvent.KEYCODE_BACK;
      }
    });
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = getDialog().getWindow();
    // Without a window or inflater nothing is built and null is returned.
    if (window != null && inflater != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.windowAnimations = R.style.dysdk_dialog_right_animation;
      // No dimming and a transparent background, so only the inflated layout shows.
      window.setDimAmount(0f);
      window.setAttributes(lp);
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

      // Icon font for the close, user, drop-down and password glyphs.
      Typeface fontFace = Typeface.createFromAsset(getResources().getAssets(), "fonts/iconfont.ttf");
      final View root = inflater.inflate(R.layout.dysdk_login_view, container);
      if (closeShow == 1 || closeShow == 3) {
        TextView closeBtn = root.findViewById(R.id.dysdk_ttf_close);
        closeBtn.setOnClickListener(this);
        closeBtn.setTypeface(fontFace);
        closeBtn.setVisibility(View.VISIBLE);
      }
      ((TextView) root.findViewById(R.id.dysdk_ttf_user)).setTypeface(fontFace);
      TextView downBtn = root.findViewById(R.id.dysdk_ttf_down);
      downBtn.setOnClickListener(this);
      downBtn.setTypeface(fontFace);
      ((TextView) root.findViewById(R.id.dysdk_ttf_pwd)).setTypeface(fontFace);
      rootView = root;

      ListView accountList = root.findViewById(R.id.dysdk_down_list);
      accountList.setDivider(new ColorDrawable(Color.TRANSPARENT));
      accountList.setDividerHeight(0);
      // Shares the list rather than copying it, so the adapter and the deletions below act on
      // Dy.accountNames itself.
      accountHistory = Dy.accountNames;
      accountAdapter = new HistoryAdapter(context, accountHistory);
      accountAdapter.setOnItemActionListener(new HistoryAdapter.OnItemActionListener() {
        @Override
        public void onItemAction(int feature, final int position) {
          switch (feature) {
            case 2:
              new AlertDialog.Builder(context)
                  .setTitle("确定要清除这条记录么？")
                  .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Guard keeps remove from running on an already empty list.
                      if (accountHistory.size() > 0) {
                        accountHistory.remove(position);
                      }
                      accountAdapter.notifyDataSetChanged();
                      // When the last entry goes, the inputs are cleared and the drop-down ends up
                      // closed whether or not it was open.
                      if (accountHistory.size() == 0) {
                        userNameInput.setText("");
                        passwordInput.setText("");
                        toggleDownList();
                      }
                      // Dy.removeAccount gets the same position; if the name it returns matches
                      // the typed user name, both inputs are cleared.
                      String removedName = Dy.removeAccount(context, position);
                      if (removedName.equals(userNameInput.getText().toString().trim())) {
                        userNameInput.setText("");
                        passwordInput.setText("");
                      }

                    }
                  })
                  .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                  })
                  .show();
              break;
            case 1:
              // Reads Dy.accounts at the displayed position, so it relies on Dy.accounts and the
              // shown name list keeping the same order.
              String name = Dy.accounts.get(position).getUserName();
              String pass = Dy.accounts.get(position).getPassword();
              userNameInput.setText(name);
              passwordInput.setText(pass);
              toggleDownList();
              break;
            default:
              break;
          }
        }
      });
      accountList.setAdapter(accountAdapter);

      userNameInput = root.findViewById(R.id.dysdk_login_userName);
      passwordInput = root.findViewById(R.id.dysdk_login_password);

      loginButton = root.findViewById(R.id.dysdk_login_btn);
      loginButton.setOnClickListener(this);
      ViewGroup.LayoutParams layoutParams = loginButton.getLayoutParams();
      // Fixes the button height at 46 dp converted to pixels.
      layoutParams.height = Dy.dpToPx(46f);
      loginButton.setLayoutParams(layoutParams);

      ((TextView) root.findViewById(R.id.dysdk_reg)).setOnClickListener(this);
      ((TextView) root.findViewById(R.id.dysdk_getpwd)).setOnClickListener(this);

      // The first saved account is filled in and logged in after the countdown; with none, the
      // prefs temporary user and Dy.tempPassword fill in only when non-empty.
      if (Dy.accounts.size() > 0) {
        String firstName = Dy.accounts.get(0).getUserName();
        String firstPass = Dy.accounts.get(0).getPassword();
        userNameInput.setText(firstName);
        passwordInput.setText(firstPass);
        // Ticks each second; integer division shows whole seconds left, e.g. 3999 ms left shows
        // (3), and onFinish calls doLogin with whatever is in the inputs.
        countDownTimer = new CountDownTimer(5000, 1000) {
          @Override
          public void onTick(long l) {
            String tips = "立即登陆 (" + l / 1000 + ")";
            loginButton.setText(tips);
          }

          @Override
          public void onFinish() {
            doLogin();
          }
        };
        countDownTimer.start();
      } else {
        String tmpAcc = Dy.prefs.getString("dygdtsdk_tmp_user", "");
        if (!"".equals(tmpAcc)) {
          userNameInput.setText(tmpAcc);
        }
        if (!"".equals(Dy.tempPassword)) {
          passwordInput.setText(Dy.tempPassword);
        }
      }

      // Requests hardware acceleration on the window when the inflated view isn't already
      // accelerated.
      if (!root.isHardwareAccelerated()) {
        window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
      }
      return root;
    }
    return null;
  }

  /**
   * resetLoginButton : reset login button text
   */
  public final void resetLoginButton() {
    // The timer is null when no account was pre-filled; cancelling stops onFinish from logging in.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    loginButton.setText("立即登陆");
  }

  /**
   * openAction : deal REGISTER and RESET_PASSWORD
   *
   * @param action action (reg , getpwd)
   */
  public final void openAction(String action) {
    resetLoginButton();
    switch (action) {
      case "reg":
        // closeShow 1 only dismisses this dialog; any other value calls Dy.showRegOrLogin with 2.
        if (closeShow == 1) {
          // 隐藏当前的Fragment
          dismiss();
        } else {
          // 显示Register
          Dy.showRegOrLogin(2);
        }
        break;
      case "getpwd":
        // 显示GetPassword
        DialogFragment getPwdDialog = new PasswordResetFragment();
        // Dialog and result listener are set up only when Dy.isFragmentAbsent returns true for
        // this tag; otherwise the fragment built above is dropped.
        if (Dy.isFragmentAbsent("dysdk_getpwd_fragment")) {
          Bundle bundle = new Bundle();
          bundle.putInt("close_show", 2);
          getPwdDialog.setArguments(bundle);
          getPwdDialog.show(Dy.fragmentManager, "dysdk_getpwd_fragment");
          // Replaces any listener SdkHolder.helper held; event 1 copies the returned user and
          // password into this dialog's inputs.
          SdkHolder.helper = new ResultListener() {
            @Override
            public void onResult(int event, String user, String password) {
              if (event == 1) {
                fillAccount(user, password);
              }
            }
          };
        }
        break;
      default:
        break;
    }
  }

  /**
   * Code 1 is success, -22 calls Dy.reinit with no listener callback, and any other code toasts
   * the reply's "result" text and reports it with bean code 1. Any missing key throws
   * JSONException, reported the same way with a fixed parse-failure message.
   */
  public final void handleLoginResponse(String result) {
    DysdkResBean bean = new DysdkResBean();
    try {
      JSONObject jsonObject = new JSONObject(result);
      int code = jsonObject.getInt("code");
      if (code == 1) {
        //set app info
        DysdkResultBean appInfo = new DysdkResultBean();
        // Success needs result.url, userInfo uid, uname, gid, bind_phone and fcm, and tokenInfo
        // token, time, uid and out_time.
        JSONObject json = jsonObject.getJSONObject("result");
        appInfo.setUrl(json.getString("url"));
        Dy.infoBean.setResult(appInfo);

        // set user info
        DysdkUserInfoBean userInfoBean = new DysdkUserInfoBean();
        JSONObject userInfo = jsonObject.getJSONObject("userInfo");
        userInfoBean.setUid(userInfo.getInt("uid"));
        userInfoBean.setUname(userInfo.getString("uname"));
        userInfoBean.setGameId(userInfo.getInt("gid"));
        userInfoBean.setBindPhone(userInfo.getString("bind_phone"));
        userInfoBean.setFcm(userInfo.getInt("fcm"));
        Dy.infoBean.setUserInfo(userInfoBean);

        // set token info
        DysdkTokenInfoBean tokenInfoBean = new DysdkTokenInfoBean();
        JSONObject tokenInfo = jsonObject.getJSONObject("tokenInfo");
        tokenInfoBean.setToken(tokenInfo.getString("token"));
        tokenInfoBean.setTime(tokenInfo.getInt("time"));
        tokenInfoBean.setUid(tokenInfo.getInt("uid"));
        tokenInfoBean.setOutTime(tokenInfo.getInt("out_time"));
        Dy.infoBean.setTokenInfo(tokenInfoBean);

        //save accounts
        String userName = userNameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        Dy.saveAccount(context, userName, password);

        String bindPhone = Dy.infoBean.getUserInfo().getBindPhone();
        // Real-name dialog first, when required and the reply's fcm is 0; else the binding dialog
        // when bind_phone is empty and binding is required; else immediate success.
        if (Dy.infoBean.getNeedFcm() == 1 && userInfo.optInt("fcm", 0) == 0) {
          showFcmDialog();
        } else if (bindPhone.equals("") && Dy.infoBean.getNeedBind() == 1) {
          showBindPhoneDialog();
        } else {
          bean.setCode(0);
          bean.setMsg("登陆成功");
          LoginCallbacks.listener.callback(bean);
        }

        // Runs on all three follow-up paths, including those that just opened a dialog.
        Dy.status = 1;
        Dy.dismissAllFragments();
      } else if (code == -22) {
        Dy.reinit(context);
      } else {
        Dy.showToast(context, jsonObject.getString("result"));
        bean.setCode(1);
        bean.setMsg(jsonObject.getString("result"));
        LoginCallbacks.listener.callback(bean);
      }
    } catch (JSONException e) {
      Dy.showToast(context, "解析数据失败");
      bean.setCode(1);
      bean.setMsg("解析数据失败");
      LoginCallbacks.listener.callback(bean);
      e.printStackTrace();
    }
  }

  public final void doLogin() {
    resetLoginButton();
    String userName = userNameInput.getText().toString().trim();
    String password = passwordInput.getText().toString().trim();
    // URL-encoded UTF-8 values, e.g. user "a b&c" becomes userAccount=a+b%26c.
    String data = "&userAccount=" + encodeParam(userName) +
        "&userPassword=" + encodeParam(password) +
        "&type=account";
    String url = "login";
    // Both trimmed values must be non-empty; otherwise only a toast appears and nothing is sent.
    if (!userName.isEmpty() && !password.isEmpty()) {
      // Disabled while the request is pending, then re-enabled in the callback whatever the
      // outcome.
      loginButton.setEnabled(false);
      CookieHttpClient.getInstance().post(url, data, new DysdkHttpCallbackListener() {
        @Override
        public void callback(DysdkHttpBean response) {
          loginButton.setEnabled(true);
          // Transport code 0 means a body arrived; its own code is checked in handleLoginResponse.
          if (response.getCode() == 0) {
            handleLoginResponse(response.getReturnData());
          } else {
            Dy.showToast(context, response.getMsg());
          }
        }
      });
    } else {
      Dy.showToast(context, "账号密码均不能为空");
    }
  }

  /**
   * Every Java platform must support UTF-8, so the checked exception is rethrown unchecked rather
   * than declared.
   */
  private static String encodeParam(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * showBindPhoneDialog : show bind phone dialog
   */
  public final void showBindPhoneDialog() {
    // 显示 手机绑定Fragment
    DialogFragment phoneDialog = new BindPhoneDialog();
    if (Dy.isFragmentAbsent("dysdk_bind_phone_fragment")) {
      Bundle bundle = new Bundle();
      // This path sends no success callback itself.
      bundle.putInt("close_show", 1);
      phoneDialog.setArguments(bundle);
      phoneDialog.show(Dy.fragmentManager, "dysdk_bind_phone_fragment");
    }
  }

  /**
   * showFcmDialog : show fcm dialog
   */
  public final void showFcmDialog() {
    // Show fcm fragment
    DialogFragment fcmDialog = new RealNameDialogFragment();
    if (Dy.isFragmentAbsent("dysdk_fcm_fragment")) {
      Bundle bundle = new Bundle();
      bundle.putInt("close_show", 1);
      fcmDialog.setArguments(bundle);
      fcmDialog.show(Dy.fragmentManager, "dysdk_fcm_fragment");
      // Reports success on any result, ignoring event, user and password.
      SdkHolder.helper = new ResultListener() {
        @Override
        public void onResult(int event, String user, String password) {
          DysdkResBean bean = new DysdkResBean();
          bean.setCode(0);
          bean.setMsg("登陆成功");
          LoginCallbacks.listener.callback(bean);
        }
      };
    }
  }

  /**
   * Closing always works; opening happens only when Dy.accountNames is non-empty, so with no
   * history the flag stays false and the box hidden.
   */
  public final void toggleDownList() {
    resetLoginButton();
    RelativeLayout downbox = rootView.findViewById(R.id.dysdk_down_box);
    TextView iocnDown = rootView.findViewById(R.id.dysdk_ttf_down);
    if (downListOpen) {
      downbox.setVisibility(View.GONE);
      iocnDown.setText(R.string.dysdk_ttf_down);
      downListOpen = false;
    } else {
      if (Dy.accountNames.size() > 0){
        downbox.setVisibility(View.VISIBLE);
        iocnDown.setText(R.string.dysdk_ttf_up);
        downListOpen = true;
      }
    }
  }

  /**
   * fillAccount : fill user and password gived
   *
   * @param user     userName
   * @param password passwod
   */
  public void fillAccount(String user, String password) {
    userNameInput.setText(user);
    passwordInput.setText(password);
  }

  /**
   * onDismiss : override dialog dismiss
   *
   * @param dialog
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    // Cancels the countdown so onFinish can't call doLogin after the dialog is gone.
    resetLoginButton();
    super.onDismiss(dialog);
  }
}
