/*
 * Base for tasks that carry a RequestInfo and a cancel flag. cancel only sets the flag and stops
 * nothing by itself.
 */
package unnamed;

public abstract class CancelableTask {

	public boolean cancelled = false;
	
	public final RequestInfo getRequest() {
		return request;
	}
	
	public final void cancel() {
		this.cancelled = true;
	}
	
	public final boolean isCancelled() {
		return this.cancelled;
	}
	
	public RequestInfo request;

}
