package net.meldelio.library.classes.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UtilFile {
	private static final String TAG = UtilFile.class.getName();

	/**
	 * deletes everything inside given path
	 * 
	 * @param path
	 * @return always true
	 */
	public static boolean clearDirectory(File path) {

		Log.d(TAG, "delete files from: " + path.toString());
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles returns null for plain files or on I/O errors
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						// deleteDirectory calls back into this method, so the whole tree is
						// emptied depth first. Single delete failures are ignored.
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * Depth first; returns false at the first child that fails, and children already removed stay
	 * removed.
	 */
	public static boolean deleteDir(File dir) {
		Log.d(TAG, "delete dir: " + dir);
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// Renames to the path plus the current millis before deleting, so the original path is
		// free at once. If the rename fails, "to" does not exist and false is returned with dir
		// left in place.
		File to = new File(dir.getAbsolutePath() + System.currentTimeMillis());
		dir.renameTo(to);
		return to.delete();

	}

	/**
	 * empty directory and then delete it
	 * 
	 * @param path
	 * @return deleted or not
	 */
	public static boolean deleteDirectory(File path) {
		// File.delete only removes empty directories, so the directory must be cleared first.
		clearDirectory(path);
		return path.delete();
	}

	/**
	 * writes the stream to a file in the internal directory, followed by a newline
	 * 
	 * @param content
	 * @return success
	 */
	public static boolean writeToInternalFilePath(Context context, String path, String filename, InputStream content) {
		boolean written = false;
		// getDir creates the app-private directory "app_" + path if needed.
		File f = context.getDir(path, Context.MODE_PRIVATE);
		if (f != null) {
			File new_file = new File(f + File.separator + filename);
			try {
				if (!new_file.exists())
					new_file.createNewFile();
				// Overwrites any previous content of the file.
				FileOutputStream fs = new FileOutputStream(new_file);
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = content.read(buf)) > 0) {
						fs.write(buf, 0, len);
					}
					// Adds one newline byte after the copied content. The caller's stream is
					// closed here.
					fs.write("\n".getBytes()[0]);
					fs.flush();
				} finally {
					fs.close();
					content.close();
				}
				return true;
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		return written;
	}

	/**
	 * Returns null when the context is null, the file is missing, or opening fails. The caller
	 * closes the stream.
	 */
	public static InputStream readFromInternalFilePath(Context context, String path, String filename) {
		InputStream is = null;
		if (context != null) {
			File f = context.getDir(path, Context.MODE_PRIVATE);
			if (f != null) {
				File new_file = new File(f + File.separator + filename);
				if (new_file.exists()) {
					is = null;
					try {
						is = new FileInputStream(new_file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

				}
			}
		}
		return is;
	}

	/**
	 * creates a .nomedia file in the given directory
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	public static void createNoMediaFile(String filePath) throws IOException {
		// The media scanner skips directories containing .nomedia.
		File nomedia = new File(filePath, ".nomedia");

		if (!nomedia.exists()) {
			nomedia.createNewFile();
		}
	}

	/**
	 * writes metadata to file
	 * 
	 * @param path
	 * @param xmlData
	 */
	public static void writeMetadataToFile(String path, String xmlData) {
		String filename = "metadata.xml";
		File file = new File(path);
		try {

			// create folder if not exists
			if (!file.exists()) {
				file.mkdirs();
				// .nomedia is only created together with a newly made folder.
				createNoMediaFile(path);
			}

			// create file if not exists
			file = new File(path, filename);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Encoded with the platform default charset; existing metadata.xml is fully replaced.
			byte[] data = xmlData.getBytes();

			// write data
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(data);
				fos.flush();
			} finally {
				fos.close();
			}

			Log.d(TAG, "metadata created");

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
