/*
 * Keeps one static ResultListener that the bind dialog sends results to.
 */
package unnamed;

public class SdkHolder {
    public static ResultListener helper; //SDK结果回调

}
