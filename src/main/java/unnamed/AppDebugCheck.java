/*
 * Reports whether the running app is built debuggable, reading the flag through the package
 * manager once and keeping the answer in a static field for later calls.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class AppDebugCheck {

	/**
	 * Null until a lookup succeeds; after that the first answer serves every call, whatever
	 * context is passed.
	 */
	private static Boolean debuggable;

	/**
	 * 检测是否是debug模式
	 * 
	 * @param context
	 * @return
	 */
	public static final boolean isDebuggable(Context context) {
		if(debuggable != null) {
			return debuggable.booleanValue();
		}
		boolean result = false;
		try {
			PackageManager pkgManager = context.getPackageManager();
			ApplicationInfo appInfo = pkgManager.getApplicationInfo(context.getPackageName(), 0);
			result = debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			// 查询失败时不缓存结果
		}
		return result;
	}
}
