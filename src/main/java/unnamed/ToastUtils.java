/*
 * Shows a short toast that uses the custom dysdk_toast_view layout with a condensed sans-serif
 * face. The layout must contain a TextView with the id android.R.id.message, because both the
 * typeface lookup and Toast.setText find the text through that id.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galdario.dysdk.R;

public class ToastUtils {

    public static void showToast(@NonNull Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        View v = View.inflate(context, R.layout.dysdk_toast_view, null);
        TextView text = v.findViewById(android.R.id.message);
        Typeface df = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
        text.setTypeface(df);
        toast.setView(v);
        toast.setText(msg);
        toast.show();
    }

}
