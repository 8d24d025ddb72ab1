/*
 * Stateless static helpers for size formatting, device and package lookups, image download, HTML
 * text conversion, a day number and an exit dialog listener. downloadImage reads the whole
 * response into memory through copy() and then decodes it.
 */
package kr.co.renbedor.android.ytnworld;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

public abstract class Utils {
  static final int IO_BUFFER_SIZE = 4 * 1024;

	public static String covertSizeToString(long size) {
		String sizeString = null;

		// Example: 1023 gives "1023 B", 1536 gives "1.50 K" and 3145728 gives "3.00 M"; negative
		// sizes take the byte branch, and the decimal mark follows the default locale.
		if(size < 1024) {
			sizeString = String.format("%d B", size);
		} else if(size >= 1024 && size < 1024*1024) {
			sizeString = String.format("%.2f K", ((float)size / 1024));
		} else if(size >= 1024*1024) {
			sizeString = String.format("%.2f M", ((float)size / (1024*1024)));
		}

		return sizeString;
	}

	
	private static String getMacaddress(Context context)
	{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		String strMAC = wifiInfo.getMacAddress();
		// A null or empty hardware address falls back to the access point's BSSID, and the colons
		// are then removed.
		if (strMAC == null  ||  strMAC.length() <= 0) {
			strMAC = wifiInfo.getBSSID();
		}
		
		strMAC = strMAC.replace(":", "");
		
		return  strMAC;
	}
	
	public static String getVersion(Context context) 
	{
		// Stays empty when the package lookup fails.
		String version = "";
	    PackageManager packageManager = context.getPackageManager();
	    try 
	    {
	        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
	        version  = packageInfo.versionName;
	    } catch (PackageManager.NameNotFoundException e) 
	    {
			Log.getStackTraceString(e);
	    }
	    return version;
	}

	public static Bitmap downloadImage(String url)
	{
		Bitmap res = null;
		// Returns null for a null URL, an I/O failure, or bytes that BitmapFactory cannot decode.
		if(url != null){
			try {
				URL u = new URL(url);
				BufferedInputStream bis = new BufferedInputStream(u.openStream(), IO_BUFFER_SIZE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				BufferedOutputStream bos = new BufferedOutputStream(baos, IO_BUFFER_SIZE);
				// copy() closes bos, which flushes its buffer into baos, so every byte is in baos
				// before toByteArray().
				copy(bis, bos);
				try {
					bos.flush();
				} catch (IOException e) { }
				byte[] data = baos.toByteArray();
				res = BitmapFactory.decodeByteArray(data, 0, data.length);

			} catch(IOException e) {
				Log.getStackTraceString(e);
			}
		}
		return res;
	}

	/**
	 * Closes both streams when done, so callers must not use them afterwards. A failed read or
	 * write is passed on.
	 */
	public static void copy(BufferedInputStream in, BufferedOutputStream out) throws IOException 
	{
        try 
        {
            // Reads up to 4 KB per pass and writes only amountRead bytes, so a short final read
            // copies no stale data.
            byte[] buf = new byte[IO_BUFFER_SIZE];
            int amountRead;
            while ((amountRead = in.read(buf)) != -1) 
            {
                out.write(buf, 0, amountRead);
            }
        } catch (Exception e) 
        {
			if(in != null)
				in.close();
			if(out != null)
				out.close();
			throw e;
        } finally 
        {
			// The finally block closes both streams after success and after a failure.
			if(in != null)
				in.close();
			if(out != null)
				out.close();
        }
    }

	public static Spanned HtmlToString(String text) 
	{
		Spanned spanned;
		if(Build.VERSION.SDK_INT < 24) 
		{
			// Newlines become <br> because HTML rendering collapses raw line breaks.
			spanned = Html.fromHtml(text.replaceAll("\n", "<br>"));
		} else {
			spanned = Html.fromHtml(text.replaceAll("\n", "<br>"), 0); // Html.FROM_HTML_MODE_LEGACY
		}

		return spanned;
	}

	public static int toTempDay(int year, int month, int day)
	{
		// Example: 2024, 3, 15 gives 24*366 + 3*31 + 15 = 8892; each year counts as 366 days and
		// each month as 31, and years before 2000 give negative values.
		return (((year - 2000) * 366) + (month * 31) + day);
	}
	
	public static DialogInterface.OnClickListener getExitHandler()
	{
		return new  DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				// Any button ends the whole process with exit status 1.
				System.exit(1);
			}
		};
	}

}
