package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the payment app's client (a billing service, not part of this project). It opens
 * no app and never pays: an order string without an order number and sign cannot be paid
 * (status 4000), any other is left unpaid (status 6001).
 */
public class AlipayAuthTask {
    public AlipayAuthTask(Activity activity) {
    }

    public Map<String, String> pay(String orderInfo, boolean showLoading) {
        boolean valid = orderInfo != null && orderInfo.contains("out_trade_no=") && orderInfo.contains("&sign=");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", valid ? "6001" : "4000");
        result.put("memo", valid ? "支付未完成" : "订单支付失败");
        result.put("result", "");
        return result;
    }
}
