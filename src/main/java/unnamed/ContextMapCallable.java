/*
 * Runs DataLoader.loadData with the context and parameter map captured at construction, so the
 * load can be submitted as a Callable task and its result returned from call().
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class ContextMapCallable implements Callable {

    public final Context context;
    public final HashMap mapParams;

    public ContextMapCallable(Context context, HashMap params) {
        this.context = context;
        this.mapParams = params;
    }

    @Override
    public final Object call() {
        return DataLoader.loadData(context, mapParams);
    }
}
