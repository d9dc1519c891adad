package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment app's client (a billing service, not part of this project). It opens
 * no app and always answers "not paid": status 6001 with a message.
 */
public class AlipayAuthTask {
    public AlipayAuthTask(Activity activity) {
    }

    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "支付未完成");
        result.put("result", "");
        return result;
    }
}
