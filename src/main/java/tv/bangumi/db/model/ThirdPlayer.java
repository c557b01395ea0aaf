package tv.bangumi.db.model;

import android.graphics.drawable.Drawable;

/**
 * A video player on the device: the name and icon it shows, and the activity that plays.
 */
public class ThirdPlayer {

	private String label;
	private Drawable icon;
	private String packageName;
	private String className;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
