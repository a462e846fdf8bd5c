/*
 * getAppName ignores its argument and always returns the same fixed string.
 */
package mobi.alriro.squarequick.share;

public class AppPackages {
	
	public static String getAppName(String name){
		return "squarephoto";
	}
}
