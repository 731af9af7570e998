package apps.com.paperabsorb;

import android.content.Context;

/**
 * ImageDisplayActivity makes one with its context and calls nothing on it.
 */
public class Utils {

	private Context _context;

	public Utils(Context context) {
		this._context = context;
	}
}
