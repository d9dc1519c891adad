/*
 * Adapts a list of names for a list view. Each row shows one name and a delete glyph drawn with an
 * icon font loaded from assets, and both report taps through one OnItemActionListener along with
 * the row position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdario.dysdk.R;

import java.util.List;

/**
 * The saved account names under the login form. A tap on a name is action 1 (pick), a tap on its
 * delete icon action 2 (delete).
 */
public class HistoryAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        /**
         * feature is 1 or 2 as getView passes it, and position indexes the list given to the
         * constructor.
         */
        void onItemAction(int feature, int position);
    }

    private final Context context;
    /**
     * Kept by reference, not copied, so after changing it the owner must call notifyDataSetChanged
     * to keep the count and the rows in step.
     */
    private final List<String> names;
    private final Typeface iconfont;
    private OnItemActionListener listener;

    public HistoryAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
        // The font is loaded once for each adapter rather than in every getView.
        this.iconfont = Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf");
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so both click listeners are set again here to capture this
        // row's position.
        View view = convertView != null ? convertView : View.inflate(context, R.layout.dysdk_old_user_item, null);
        TextView info = view.findViewById(R.id.dysdk_down_item_info);
        info.setText(names.get(position));
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, so a listener set after the list appears still
                // receives the taps.
                listener.onItemAction(1, position);
            }
        });
        TextView del = view.findViewById(R.id.dysdk_down_item_del);
        del.setTypeface(iconfont);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(2, position);
            }
        });
        return view;
    }
}
