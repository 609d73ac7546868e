package unnamed;

/**
 * Fields read from the "soft" object of an update response.
 */
public class UpdateInfo {

	//url of the file
	public String url;

	// the version code of the file
	public int versionCode;

	// description of the current version
	public String description;

	// whether the update is mandatory
	public boolean mustUpdate;

	// filename
	public String fileName;

	// package name
	public String packageName;

	// min version
	public int minVersion;
}
