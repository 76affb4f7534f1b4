/*
 * Callback receiving the language picked in ListDialog.
 */
package valrirel.nightsky.android.main;

import valrirel.nightsky.android.theme.Language;

public interface SelectionListener {
	void onSelected(Language language);
}
