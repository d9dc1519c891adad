package unnamed;

/**
 * What a cancelable task was started for.
 */
public class RequestInfo {
}
