/*
 * Callback contract that receives a numeric result code, a message and a tag.
 */
package unnamed;

public interface ResultListener{
    void onResult(int code,String msg,String tag);
}
