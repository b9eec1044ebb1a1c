package net.meldelio.library.gui.detail.interfaces;

public interface PageSelectInterface {
	/**
	 * @param page the zero-based printed page, before the content page offset is applied
	 */
	public void onEditionPageSelected(int page);
}
