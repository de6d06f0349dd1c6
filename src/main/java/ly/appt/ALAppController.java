/*
 * Maps the running package name to per-flavor values: a display name, the native generation mode
 * constant, the in-app product ids and the name of an Amazon purchase preferences file. Every
 * method reads the package name through ZaldatixApplication.context(). They therefore work only
 * after the application's onCreate has set that context.
 */
package ly.appt;

import com.zaldatix.glJni.Constants;

public class ALAppController {

	/**
	 * Lists the four flavors; the methods in this class branch on package strings rather than on
	 * this enum.
	 */
	public enum ALZaldatixApp {
		ALZaldatixAppWolfify,
		ALZaldatixAppZombify,
		ALZaldatixAppOldify,
		ALZaldatixAppFatify
	}


	public static String getAppName() {
		// An unknown package gets an empty name.
		String appName = "";
		String pkgName = ZaldatixApplication.context().getPackageName();
		if (pkgName.equals("ly.appt.wolfify")) {
			appName = "Wolfify";
		} else if (pkgName.equals("ly.appt.zombify")) {
			appName = "Zombify";
		} else if (pkgName.equals("ly.appt.oldify")) {
			appName = "Oldify";
		} else if (pkgName.equals("ly.appt.fatify")) {
			appName = "Fatify";
		}

		return appName;
	}

	/**
	 * Returns -1 for an unknown package, which matches no case in ZaldatixApplication.onCreate. The
	 * other values must stay in step with that switch.
	 */
	public static int getGenMode() {
		String appPkgName = ZaldatixApplication.context().getPackageName();
		int genMode = -1;
		if (appPkgName.equals("ly.appt.wolfify")) {
			genMode = Constants.WOLFIFY;
		} else if (appPkgName.equals("ly.appt.zombify")) {
			genMode = Constants.ZOMBIFY;
		} else if (appPkgName.equals("ly.appt.oldify")) {
			genMode = Constants.OLDIFY;
		} else if (appPkgName.equals("ly.appt.fatify")) {
			genMode = Constants.FATIFY;
		}

		return genMode;
	}

	public static String[] getProductArray() {
		// Stays null for an unknown package, so callers must handle null.
		String[] productArray = null;
		String appPkgName = ZaldatixApplication.context().getPackageName();
		if (appPkgName.equals("ly.appt.wolfify")) {
			productArray = new String[]{"potion_bottle", "potion_jug", "potion_barrel"};
		} else if (appPkgName.equals("ly.appt.zombify")) {
			// Zombify offers twelve products: three bite tiers, three infection tiers and six
			// others.
			productArray = new String[]{
					"bites1", "bites2", "bites3",
					"infection1", "infection2", "infection3",
					"zombifypistol", "zombifyshotgun", "zombifymachinegun",
					"zombifyelectrocution", "zombifyflame", "zombifypiranha"
			};
		} else if (appPkgName.equals("ly.appt.oldify")) {
			productArray = new String[]{"ultraold", "oldsweat", "ripvanwinkle", "oldify2snow"};
		} else if (appPkgName.equals("ly.appt.fatify")) {
			productArray = new String[]{"ultrafat", "fatsweat", "fatexplosion", "fatifysnow"};
		}

		return productArray;
	}

	public static String getAmazonSharedPreferenceName() {
		String appPkgName = ZaldatixApplication.context().getPackageName();
		// No separator is inserted, so ly.appt.wolfify gives ly.appt.wolfifyamazon.iap.
		return appPkgName + "amazon.iap";
	}

}
