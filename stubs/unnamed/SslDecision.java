package unnamed;

/** Stand-in for the payment SDK's record of the last SSL decision (outside code). */
public class SslDecision {
    public static Object decision;

    public static Object getDecision() {
        return ActivityHelper.proceeded;
    }
}
