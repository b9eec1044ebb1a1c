package net.meldelio.library.classes.util;

import java.io.File;

import net.meldelio.library.entities.Edition;

public class EditionUtil {

	/**
	 * An edition is available once its config.xml, downloaded last, is in its folder.
	 */
	public static boolean isEditionAvailable(Edition edition) {
		return new File(edition.getEditionPath(), "config.xml").exists();
	}
}
