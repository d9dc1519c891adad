/*
 * Reads two keys from the raw result map; a null map leaves both fields null.
 */
package unnamed;

import java.util.Map;

/**
 * The payment app client's answer: resultStatus ("9000" paid, "4000" failed to start) and memo
 * (the message to show).
 */
public class AlipayResult {
    private String resultStatus;
    private String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * A missing memo falls back to a fixed failure text, so the message is never null.
     */
    public String getMessage() {
        return memo == null ? "支付失败" : memo;
    }
}
