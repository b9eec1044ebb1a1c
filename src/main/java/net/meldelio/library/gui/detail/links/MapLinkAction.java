/*
 * Opens a map app at coordinates read from the link value, using a geo URI with a label. A value
 * with too few fields or a non-numeric coordinate shows a toast instead.
 */
package net.meldelio.library.gui.detail.links;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

import net.meldelio.library.R;

public class MapLinkAction extends BaseLinkAction {

	private static final String TAG = MapLinkAction.class.getName();

	private double mLatitude;
	private double mLongitude;
	private String mLocationText;

	public MapLinkAction() {
		mResID = R.drawable.map;
	}

	@Override
	public void execute() {
		Log.d(TAG, "try to open map: " + mLink.getValue());
		boolean parsingOK = parseValue();
		if (parsingOK) {
			// Locale.ENGLISH keeps a dot as decimal separator, and %f prints six decimals, so
			// "48.1;11.5;Center" becomes "geo:48.100000,11.500000?z=15&q=48.100000,11.500000
			// (Center)", with 15 as the zoom level.
			String geoUri = String.format(Locale.ENGLISH, "geo:%f,%f?z=%d&q=%f,%f (%s)", mLatitude, mLongitude, 15,
					mLatitude, mLongitude, mLocationText);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));

			mContext.startActivity(intent);
		} else {
			Toast.makeText(mContext, R.string.error_location_parsing, Toast.LENGTH_SHORT).show();
		}
	}

	private boolean parseValue() {
		boolean result = false;
		String[] parts = mLink.getValue().split(";");
		// Expected layout is "latitude;longitude;label", and fields beyond the third are ignored.
		if (parts.length >= 3) {
			try {
				mLatitude = Double.parseDouble(parts[0]);
				mLongitude = Double.parseDouble(parts[1]);
			} catch (NumberFormatException e) {
				Log.e(TAG, "NumberformatException: " + e.getMessage());
				// A failed number parse returns false, and the latitude may already be set at that
				// point.
				return result;
			}
			mLocationText = parts[2];
			result = true;
		}
		return result;
	}

}
