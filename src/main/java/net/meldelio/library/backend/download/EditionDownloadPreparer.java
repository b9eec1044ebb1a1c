package net.meldelio.library.backend.download;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.StringWriter;

import net.meldelio.library.backend.download.network.TimeoutRunnable;
import net.meldelio.library.classes.util.UtilFile;
import net.meldelio.library.entities.Edition;
import net.meldelio.library.entities.File;

import org.xmlpull.v1.XmlSerializer;

/**
 * Queues every download for one edition: the preview first, then the files in list order, and
 * config.xml last.
 */
class EditionDownloadPreparer implements Runnable {

    private static final String TAG = EditionDownloadPreparer.class.getName();

    private Edition mEdition;
    private Context mContext;
    private boolean isRunning;

    public EditionDownloadPreparer(Context context, Edition edition) {
	this.mEdition = edition;
	this.mContext = context;
	isRunning = true;
    }

    @Override
    public void run() {
	// add all needed files of the edition to the download queue

	// calculate the number of needed files
	Log.d(TAG, "run");
	int curPage = 1;
	// The preview counts as one extra step. For example, 4 files give pageCount 5, with the
	// preview as step 1.
	int pageCount = mEdition.getFile().size() + 1;

	// create the metadta file. needed for the folder
	createMetadataFile();

	// starte preview image
	startPreviewImageDownload(pageCount);
	curPage++;

	File configXml = null;

	// download main images
	for (File f : mEdition.getFile()) {
	    // Matched by exact local name and held back so it is queued after all other files, as the
	    // last step (pageCount).
	    // getType() must not be null for the other files.
	    if (f.getLocalName() != null && f.getLocalName().equals("config.xml")) {
		configXml = f;
		continue;
	    } else if (!f.getType().equals("zip")) {
		Log.d(TAG, "prepare binary file: " + f.getLocalName());
		EditionDownloadService.executeCommand(new TimeoutRunnable(1200000, 25000, 5,
				new DownloadFileCommand(f, mEdition.getCategoryID(), f.getLocalPath(), mEdition.getID(), curPage, pageCount)));
	    } else {
		Log.d(TAG, "prepare a zip file: " + f.getLocalName());
		EditionDownloadService.executeCommand(new TimeoutRunnable(1200000, 25000, 5,
				new DownloadZipCommand(f, mEdition.getCategoryID(), mEdition.getID(), curPage, pageCount)));
	    }
	    curPage++;
	}

	// download the config xml file last
	if (configXml != null) {
	    EditionDownloadService.executeCommand(new TimeoutRunnable(1200000, 25000, 5,
			    new DownloadFileCommand(configXml, mEdition.getCategoryID(), configXml.getLocalPath(), mEdition.getID(), curPage, pageCount)));
	}
    }

    /**
     * Errors are only printed. The downloads are queued whether or not the metadata was written.
     */
    private void createMetadataFile() {
	// Create a metadata file for the edition to have more informations about the folder than just the edition id
	if (mEdition != null) {
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    try {
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag("", "metadata");

		serializer.startTag("", "categoryid");
		serializer.text(mEdition.getCategoryID());
		serializer.endTag("", "categoryid");

		// The category name is optional, while the category ID is always written.
		if (mEdition.getCategoryName() != null) {
		    serializer.startTag("", "categoryname");
		    serializer.text(mEdition.getCategoryName());
		    serializer.endTag("", "categoryname");
		}

		serializer.endTag("", "metadata");
		serializer.endDocument();

		UtilFile.writeMetadataToFile(mEdition.getEditionPath(), writer.toString());
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /**
     * The preview is saved as preview.png directly in the edition folder and is always reported as
     * step 1.
     */
    private void startPreviewImageDownload(int pageCount) {
	File f = new File();
	f.setType("binary");
	f.setLocalName("preview.png");
	f.setLocalPath("");
	f.setUrl(mEdition.getPreview());
	EditionDownloadService.executeCommand(new TimeoutRunnable(1200000, 25000, 5,
	new DownloadFileCommand(f, mEdition.getCategoryID(), f.getLocalPath(), mEdition.getID(), 1, pageCount)));
    }

    public void cancel() {
	isRunning = false;
    }

    public boolean isRunning() {
	return this.isRunning;
    }
}
