// Stand-in for android-spinnerwheel's antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter (the
// library is not served by any registry); written from how this project calls it.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a wheel one row view per item: the row layout is inflated from itemResource and the text
 * view inside it (itemTextResource, or the row itself when 0) shows getItemText(index).
 */
public abstract class AbstractWheelTextAdapter {

	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The row for index (reusing convertView when given), or null when index is out of range.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			// Always inflated; the library makes a bare TextView for TEXT_VIEW_ITEM_RESOURCE (-1)
			// and returns null for 0.
			view = inflater.inflate(itemResourceId, parent, false);
		}
		View textView = itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId);
		if (textView != null) {
			if (!(textView instanceof TextView)) {
				throw new IllegalStateException("AbstractWheelTextAdapter requires the resource ID to be a TextView");
			}
			CharSequence text = getItemText(index);
			((TextView) textView).setText(text == null ? "" : text);
		}
		return view;
	}
}
