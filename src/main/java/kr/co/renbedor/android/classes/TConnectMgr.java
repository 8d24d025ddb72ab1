/*
 * Holds two fixed web page addresses as public string constants shared with other classes.
 */
package kr.co.renbedor.android.classes;

public class TConnectMgr {

	public static final String MAIN_URL = "https://m.newsportal.example/app_home.php";
	public static final String RELOAD_HOME_URL = "https://m.newsportal.example/world/index.php";
}
