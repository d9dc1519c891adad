/*
 * Holds one process-wide set of identifier strings (apdid, clientKey, deviceToken, sessionId,
 * umid) and a map of tokens, all in static fields. restoreState and restoreFullState copy values
 * in from an info object. snapshot copies them back out into a new ApdidFullInfo, and clearAll
 * empties the map and resets each string to empty. The getters and the map methods are
 * synchronized on the class, but the setters are not. isTokenFresh checks a cache time kept by
 * ApdidSettings against the current clock.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class ApdidStore {
   public static String sessionId = "";
   public static String deviceToken = "";
   public static Map<String, String> cachedTokens = new HashMap<>();
   public static String umid = "";
   public static String clientKey = "";
   public static String apdid = "";

   /**
    * Builds the same prefixed key that putCachedToken uses, so both reach the same entry. A
    * missing entry, or one that StringUtils.isNotEmpty rejects, yields an empty string rather than
    * the stored value.
    */
   public static synchronized String getCachedToken(String key) {
      String cacheKey = "apdidTokenCache" + key;
      if (cachedTokens.containsKey(cacheKey)) {
         String token = cachedTokens.get(cacheKey);
         if (StringUtils.isNotEmpty(token)) {
            return token;
         }
      }
      return "";
   }

   public static synchronized void warmUp() {
   }

   /**
    * Stores under the prefixed key that getCachedToken reads, replacing any earlier token for that
    * key.
    */
   public static synchronized void putCachedToken(String key, String token) {
      String cacheKey = "apdidTokenCache" + key;
      if (cachedTokens.containsKey(cacheKey)) {
         cachedTokens.remove(cacheKey);
      }

      cachedTokens.put(cacheKey, token);
   }

   /**
    * Overwrites only the three fields that ApdidBasicInfo carries, so sessionId and umid keep
    * their values. A null info changes nothing.
    */
   public static synchronized void restoreState(ApdidBasicInfo info) {
      if (info != null) {
         apdid = info.getApdid();
         clientKey = info.getClientKey();
         deviceToken = info.getDeviceToken();
      }
   }

   public static synchronized void restoreFullState(ApdidFullInfo info) {
      if (info != null) {
         apdid = info.getApdid();
         clientKey = info.getClientKey();
         sessionId = info.getSessionId();
         umid = info.getUmid();
         deviceToken = info.getDeviceToken();
      }
   }

   /**
    * True when the stored cache time lies within the valid period of now, in either direction.
    * With the one-day default, a time 23 hours ago or ahead passes and one 25 hours away fails.
    */
   public static synchronized boolean isTokenFresh(Context context, String key) {
      // one day unless the settings give another period
      long validPeriod = 86400000L;

      try {
         // A negative period from the settings, or any throw while reading it, keeps the one-day
         // default. Zero is accepted and makes every check fail, since abs(...) < 0 is never true.
         long period = ApdidSettings.getCacheValidPeriod(context);
         if (period >= 0L) {
            validPeriod = period;
         }
      } catch (Throwable e) {
      }

      // If reading the cache time fails, the error is logged and the token counts as stale.
      try {
         if (Math.abs(System.currentTimeMillis() - ApdidSettings.getTokenCacheTime(context, key)) < validPeriod) {
            return true;
         }
      } catch (Throwable e) {
         ErrorLogger.log(e);
      }
      return false;
   }

   public static synchronized String getApdid() {
      return apdid;
   }

   public static void setApdid(String value) {
      apdid = value;
   }

   public static synchronized String getClientKey() {
      return clientKey;
   }

   public static void setClientKey(String value) {
      clientKey = value;
   }

   public static synchronized String getSessionId() {
      return sessionId;
   }

   public static void setDeviceToken(String value) {
      deviceToken = value;
   }

   public static synchronized String getUmid() {
      return umid;
   }

   public static void setSessionId(String value) {
      sessionId = value;
   }

   public static synchronized String getDeviceToken() {
      return deviceToken;
   }

   public static void setUmid(String value) {
      umid = value;
   }

   public static synchronized ApdidFullInfo snapshot() {
      return new ApdidFullInfo(apdid, clientKey, deviceToken, sessionId, umid);
   }

   public static synchronized void clearAll() {
      cachedTokens.clear();
      apdid = "";
      clientKey = "";
      sessionId = "";
      umid = "";
      deviceToken = "";
   }
}
