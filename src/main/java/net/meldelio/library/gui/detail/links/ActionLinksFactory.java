/*
 * Turns a Link into the matching executable action, chosen by comparing the link's type string.
 * After construction, each non-null result gets the link, an icon path inside the edition folder
 * and the activity, which its execute method and icon lookup rely on. Unknown types, and layers
 * that fail the availability check, give null, so callers must handle a missing action.
 */
package net.meldelio.library.gui.detail.links;

import android.app.Activity;

import com.artifex.mupdf.ReaderView;

import java.io.File;

import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.Link;
import net.meldelio.library.gui.detail.views.DetailActivityViews;

public class ActionLinksFactory {

	private Activity mContext;
	private ReaderView mParentView;

	public ActionLinksFactory(Activity context, ReaderView parent) {
		mContext = context;
		mParentView = parent;
	}

	/**
	 * Precondition: the link type is non-null, and views is read only for the video type.
	 */
	public BaseLinkAction getCorrectLinkActionClass(DetailActivityViews views, Link link, Edition edition) {
		BaseLinkAction result = null;
		String type = link.getType();
		if (type.equals("url")) {
			result = new UrlLinkAction(edition.getEditionPath());
		} else if (type.equals("layer")) {
			if (layerIsAvailableForAndroid(link.getValue())) {
				result = new LayerLinkAction(edition.getEditionPath());
			}

		} else if (type.equals("mail")) {
			result = new MailLinkAction();
		} else if (type.equals("inlinelink")) {
			InlineLinkAction inlineLinkAction = new InlineLinkAction();
			inlineLinkAction.setReaderView(mParentView);
			// The content page offset lets the inline action turn printed page numbers into reader
			// indices.
			inlineLinkAction.setPageOffset(edition.getConfig().getContentPageOffset());
			
			result = inlineLinkAction;
		} else if (type.equals("video")) {
			result = new VideoLinkAction(views.video, edition.getEditionPath(), views.activity.getController());
		} else if (type.equals("gallery")) {
			result = new GalleryLinkAction(edition.getEditionPath());
		} else if (type.equals("map")) {
			result = new MapLinkAction();
		} else if (type.equals("contact")) {
			result = new ContactLinkAction();
		} else if (type.equals("audio")) {
			result = new AudioLinkAction(edition.getEditionPath());
		}

		if (result != null) {
			result.setLink(link);
			// The icon path is the edition path plus the link's icon name, and setIconFilename
			// decides from that file's existence whether the bundled drawable is used instead.
			result.setIconFilename(edition.getEditionPath() + File.separator + link.getIcon());
			result.setContext(mContext);
		}
		return result;
	}

	private boolean layerIsAvailableForAndroid(String linkValue) {
		// "a" gives one part, so true, and "a;b;c" is true, while "a;b; " is false because the
		// third part is blank, and "a;b" is false. String.split drops trailing empty strings, so
		// "a;b;" also has only two parts and fails.
		String[] links = linkValue.split(";");
		return(links.length==1||(links.length==3&&links[2].trim().length()>0));
	}
}
