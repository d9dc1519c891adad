/*
 * Answers the real-name module's requests synchronously from public fields that tests set, and
 * records every command name in commands. When down is set, every request fails with 500.
 * login_init hands out the config built from gameMinutes, banTime, pay and tips. authentication
 * checks the name and ID through SdkServer.realName and stores them; age() and check_charge derive
 * from that ID and the clock. record_online_time adds up the seconds played per calendar day, with
 * lastRecord and recordDay kept between calls.
 */
package testsupport;

import com.lanvelor.fn.common.realname.IRealNameDataProvider;
import com.lanvelor.fn.common.realname.IRealResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * Plays the real-name module's caller: the transport to a real-name server that answers from its
 * own state (the config it hands out, the player's identity, today's play time, this month's
 * spending) and its own clock, in seconds.
 */
public class RealNameProvider implements IRealNameDataProvider {
    public int gameMinutes = 90;
    /**
     * The start and end of the ban window, separated by "|".
     */
    public String banTime = "22:00|8:00";
    public int pay = 1;
    public final Map<String, String> tips = new HashMap<>();
    /**
     * In seconds. Tests move it forward to simulate time passing.
     */
    public long clock = System.currentTimeMillis() / 1000;
    public String name;
    public String idCard;
    /**
     * Any failed authentication makes authentication_examine answer guide_change 1.
     */
    public int failedAttempts;
    public int monthSpent;
    public boolean down;
    public long onlineSeconds;
    private long lastRecord;
    private String recordDay;
    public final List<String> commands = new ArrayList<>();

    @Override
    public void getData(String command, Map<String, String> params, IRealResultCallback<String> cb) {
        // Recorded even when the request then fails, because the provider is down or the command
        // is unknown.
        commands.add(command);
        if (down) {
            cb.onFail(500, "网络错误");
            return;
        }
        try {
            JSONObject reply = new JSONObject();
            switch (command) {
                case "login_init":
                    reply.put("initialization", "1").put("is_anti_addiction", "1").put("ban_time", banTime)
                            .put("game_time", "" + gameMinutes).put("pay", pay).put("tip_message", new JSONObject(tips));
                    break;
                case "authentication_examine":
                    reply.put("guide_change", failedAttempts > 0 ? 1 : 0);
                    break;
                case "authentication":
                    if (!SdkServer.realName(params.get("realname"), params.get("idcard"))) {
                        failedAttempts++;
                        cb.onFail(400, "身份信息不正确");
                        return;
                    }
                    name = params.get("realname");
                    idCard = params.get("idcard");
                    // Code 0 for an adult, 1 for a minor, judged against the current clock.
                    reply.put("code", age() >= 18 ? 0 : 1);
                    break;
                case "check_charge":
                    checkCharge(Integer.parseInt(params.get("money")), reply);
                    break;
                case "record_online_time":
                    // The day is taken from the clock in the default time zone.
                    String day = new SimpleDateFormat("yyyyMMdd").format(new Date(clock * 1000));
                    // The first report of a new day zeroes the total and moves lastRecord, so time
                    // before midnight never counts toward the new day.
                    if (!day.equals(recordDay)) {
                        recordDay = day;
                        onlineSeconds = 0;
                        lastRecord = clock;
                    }
                    // Only reports with isRecord "1" add the elapsed seconds. Others still move
                    // lastRecord on, so that gap is dropped: reports at 100 and 105 add 5 only if
                    // the second one records.
                    if ("1".equals(params.get("isRecord"))) {
                        onlineSeconds += clock - lastRecord;
                    }
                    lastRecord = clock;
                    // online_time is whole minutes: 299 seconds reports 4.
                    reply.put("server_time", "" + clock).put("online_time", "" + onlineSeconds / 60);
                    break;
                default:
                    cb.onFail(404, "未知命令");
                    return;
            }
            cb.onSuccess(0, "ok", command, reply.toString());
        } catch (JSONException e) {
            cb.onFail(500, e.toString());
        }
    }

    /** Whole years from the ID's birth date to the server's clock; -1 without an ID. */
    public int age() {
        if (idCard == null) return -1;
        // A 15-digit ID holds a six-digit birth date at 6..12 and gets "19" in front. An 18-digit
        // ID holds eight digits at 6..14.
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(clock * 1000));
        // The yyyyMMdd difference divided by 10000 gives whole years: 20250310 - 20070311 =
        // 179999, so 17.
        return (Integer.parseInt(today) - Integer.parseInt(birth)) / 10000;
    }

    /** Minors pay at most 50 (8 to 15) or 100 (16, 17) at a time, 200 or 400 a month; under 8 nothing. */
    private void checkCharge(int money, JSONObject reply) throws JSONException {
        int age = age();
        if (age < 0) {
            // Without an ID, refuse_type is 1. Under 8, refuse_type is 2, and nothing may be
            // charged in either case.
            reply.put("code", 1).put("refuse_type", 1).put("charge_money", 0);
        } else if (age >= 18) {
            reply.put("code", 0).put("refuse_type", 0).put("charge_money", money);
        } else if (age < 8) {
            reply.put("code", 1).put("refuse_type", 2).put("charge_money", 0);
        } else {
            // For example, at 16 with monthSpent 350, single is 100 and monthLeft is 50. A charge
            // of 80 is refused with type 4 and charge_money 50.
            int single = age < 16 ? 50 : 100, monthLeft = (age < 16 ? 200 : 400) - monthSpent;
            if (money > single || money > monthLeft) {
                // Type 4 when the month's limit is passed, otherwise 3 for the single limit.
                // charge_money is the most that could be paid now.
                reply.put("code", 1).put("refuse_type", money > monthLeft ? 4 : 3).put("charge_money", Math.min(single, monthLeft));
            } else {
                reply.put("code", 0).put("refuse_type", 0).put("charge_money", money);
            }
        }
    }
}
