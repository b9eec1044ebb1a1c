/*
 * Builds a bare ImageView showing the bitmap decoded from the path in the "extra_file" argument.
 * The fragment needs arguments containing that key, and it decodes the file again each time its
 * view is created.
 */
package net.meldelio.library.gui.detail.gallery;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One gallery image, the file named by "extra_file".
 */
public class ImageFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setImageBitmap(BitmapFactory.decodeFile(getArguments().getString("extra_file")));
		return image;
	}
}
