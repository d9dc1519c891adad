/*
 * Builds an alert dialog with up to two labelled buttons, blocks closing it by touching outside,
 * tries to show it at once and returns it. Which listener sits on the positive button depends on
 * the Honeycomb flag.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

public final class DialogUtils {

    /**
     * Read once when the class loads. On Honeycomb and later, createAlertDialog puts ceLabel on
     * the positive button and cnLabel on the negative one, and reverses this on older releases, so
     * each label stays on the side named in the javadoc.
     */
    public static boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    /**
     * 创建一个alertdialog
     *
     * @param act     context
     * @param title   标题
     * @param msg     内容
     * @param cnLabel 左边按钮文字
     * @param cl      左边按钮事件
     * @param ceLabel 右边按钮文字
     * @param ol      右边按钮事件
     * @return Dialog
     */
    public static Dialog createAlertDialog(Context act, String title,
                                           String msg, String cnLabel,
                                           DialogInterface.OnClickListener cl,
                                           String ceLabel,
                                           DialogInterface.OnClickListener ol) {

        AlertDialog.Builder builder = new AlertDialog.Builder(act);

        if (isHoneycombOrLater) {
            // A null or empty label drops that button entirely, so passing one empty label gives a
            // one-button dialog and two empty labels give a dialog with no buttons.
            if (!TextUtils.isEmpty(ceLabel)) {
                builder.setPositiveButton(ceLabel, ol);
            }

            if (!TextUtils.isEmpty(cnLabel)) {
                builder.setNegativeButton(cnLabel, cl);
            }

        } else {
            if (!TextUtils.isEmpty(cnLabel)) {
                builder.setPositiveButton(cnLabel, cl);
            }

            if (!TextUtils.isEmpty(ceLabel)) {
                builder.setNegativeButton(ceLabel, ol);
            }

        }

        builder.setTitle(title);
        builder.setMessage(msg);

        Dialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false);
        ad.setOnKeyListener(new BackKeyBlocker());

        // Any Throwable from show is swallowed and the built dialog is still returned, so the
        // caller cannot tell from the return value whether it appeared.
        try {
            ad.show();

        } catch (Throwable t) {

        }

        return ad;
    }
}
