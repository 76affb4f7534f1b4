/*
 * Single-method hook that an implementer uses to refresh itself on request.
 */
package valrirel.android.widget;

public interface Refreshable {
	void onRefresh();
}
