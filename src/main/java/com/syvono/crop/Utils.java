/*
 * Static helpers for an image app: drawing a checkerboard background and a white halo around a
 * bitmap, writing image files to external storage, and handing a file to another app. The sharing
 * path starts in getSendEmailIntent, which reads the foreground package from getCurrentApp and
 * passes the file to shareWhatsApp, composeEmail or sendMMS. Each of these wraps the file in a
 * FileProvider URI whose authority is this app's package name plus ".fileprovider", then aims the
 * intent at a resolved activity chosen by package or class name. savePrefrence writes a small
 * private file holding "unlock", and isPurchased reads it back.
 */
package com.syvono.crop;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class Utils {
	/**
	 * Builds a tiled background of alternating white and light grey squares, each size dp wide;
	 * for example size 8 at density 2.0 gives 16 px squares.
	 */
	public static BitmapDrawable createCheckerBoard(Resources resources, int size) {

		// Convert size in dp to pixels (truncated)
		float density = resources.getDisplayMetrics().density;
		int sizeInPixels = (int) (size * density);

		// Create a 2x2 checker board, then scale up to request size
		int[] pixels = new int[] { 0xFFFFFFFF, 0xFFCCCCCC, 0xFFCCCCCC,
				0xFFFFFFFF };

		// Create a repeating shader
		BitmapShader shader = new BitmapShader(Bitmap.createBitmap(pixels, 2, 2,
				Bitmap.Config.RGB_565), Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		Matrix matrix = new Matrix();
		// Scaling the 2x2 source by sizeInPixels makes each source pixel one square, so 16 px
		// squares come from a scale of 16.
		matrix.setScale(sizeInPixels, sizeInPixels);
		shader.setLocalMatrix(matrix);

		// Create a paint object
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(shader);

		// Paint the bitmap
		Bitmap bitmap = Bitmap.createBitmap(sizeInPixels * 2,
				sizeInPixels * 2, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawPaint(paint);

		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		// Repeating in both directions lets the small bitmap fill any view bounds.
		drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		return drawable;
	}

	/**
	 * Writes bytes to fileName under the external storage root and returns that File, creating
	 * missing parent directories first.
	 */
	public static File createCachedFile(Context context, String fileName, byte[] bytes) throws IOException {
		String imgPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + fileName;
		File file = new File(imgPath);
		String filePath = file.getParent();
		File dirfile=new File(filePath);
		if(!dirfile.exists()){dirfile.mkdirs();}
		// An existing file is kept as is and returned, so calling again with new bytes under the
		// same name leaves the old content in place.
		if(!file.exists()) {
			try (BufferedOutputStream ostream = new BufferedOutputStream(new FileOutputStream(file))) {
				ostream.write(bytes);
				ostream.flush();
			}
		}
		return file;
	}
	
	
	  /**
	   * Returns a new ARGB bitmap with the image centred on a blurred white silhouette of its own
	   * alpha channel.
	   */
	  public static Bitmap createShadowBitmap(Bitmap image) {

		    // 48 px of margin on every side gives the blur room to spread; a 100x100 image yields
		    // a 196x196 result.
		    Bitmap result = Bitmap.createBitmap(image.getWidth() + 96, image.getHeight() + 96,
		        Bitmap.Config.ARGB_8888);

		    Canvas tempCanvas = new Canvas(result);
		    // Clearing to transparent keeps only the halo and the image opaque, so the result can
		    // sit on any background.
		    tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		    Paint shadowPaint = new Paint();

		    // The 30 px blur radius softens the alpha mask past the image edges, which is why the
		    // mask is larger than the image.
		    shadowPaint.setMaskFilter(new BlurMaskFilter(30f, BlurMaskFilter.Blur.NORMAL));

		    int[] offsetXY = new int[2];

		    // offsetXY receives where the blurred mask sits relative to the image's top left, so
		    // adding it to the 48 px inset lines the halo up with the image.
		    Bitmap bitmapImageMask = image.extractAlpha(shadowPaint, offsetXY);

		    Paint shadowPaint2 = new Paint();
		    shadowPaint2.setColor(Color.WHITE);
		    // The image sits 48 px in on each side; the blurred mask is offsetXY from it.
		    tempCanvas.drawBitmap(bitmapImageMask, 48 + offsetXY[0], 48 + offsetXY[1],shadowPaint2);

		    // The mask is only needed for the one draw above, so its pixel memory is released at
		    // once.
		    bitmapImageMask.recycle();

		    // Drawn last so the image lies over the halo rather than under it.
		    tempCanvas.drawBitmap(image, 48, 48, null);

		    return result;

		  }
	
	

	/**
	 * Copies the file at image_path to fileName under the external storage root, replacing any
	 * content already there, and returns the destination.
	 */
	public static File createCachedFile(Context context, String fileName, String image_path) throws IOException {
		File deff=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/photo.png");
		// Any photo.png left in the storage root is removed before the copy.
		if(deff.exists())
		{
			deff.delete();
		}
		File file  = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+ fileName);
		try (InputStream in = new FileInputStream(image_path);
			 OutputStream out = new FileOutputStream(file)) {

			byte[] buf = new byte[1024];
			int len;
			// Stops at end of stream, where read returns -1; with a 1024-byte buffer read never
			// returns 0.
			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
			}
		}
		return file;
	}
	

    private static void topActivity(Context mContext) {

        UsageStatsManager usage = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);

        long time = System.currentTimeMillis();
        List<UsageStats> stats = usage.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);
        if (stats != null && stats.size() > 0) {
            SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
            for (UsageStats usageStats : stats) {
                mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
            }
            if (!mySortedMap.isEmpty()) {
                mySortedMap.get(mySortedMap.lastKey()).getPackageName();
            }
        }

    }

	/**
	 * Picks a share method by the package reported as frontmost by getCurrentApp; returns false
	 * when none of the listed package names occur in it.
	 */
	public static boolean getSendEmailIntent(Context context, String subjectString, String bodyString, String email, File uri) {

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		emailIntent.setType("image/png");

        topActivity(context);

		// contains is a substring test, so getCurrentApp is queried again for each branch tried,
		// and an empty result matches none of them.
		if(getCurrentApp(context).contains("com.facebook.katana"))
		{

			shareWhatsApp(context, uri, "com.facebook.katana");

		}

		else if(getCurrentApp(context).contains("com.whatsapp"))
		{

			shareWhatsApp(context, uri, "com.whatsapp");
			return true;

		}
		else if(getCurrentApp(context).contains("com.bsb.hike"))
		{

			shareWhatsApp(context, uri, "com.bsb.hike");
			return true;

		}
		else if(getCurrentApp(context).contains("com.google.android.gm"))
		{

			composeEmail(context, uri);
			return  true;

		}
		else if(getCurrentApp(context).contains("com.facebook.orca"))
		{

			shareWhatsApp(context, uri, "com.facebook.orca");
			return true;

		}
		else if(getCurrentApp(context).contains("com.skype.raider"))
		{

			shareWhatsApp(context, uri, "com.skype.raider");
			return true;

		}
		else if(getCurrentApp(context).contains("com.google.android.talk"))
		{

			shareWhatsApp(context, uri, "com.google.android.talk");

		}
		else if(getCurrentApp(context).contains("com.google.android.apps.plus"))
		{

			shareWhatsApp(context, uri, "com.google.android.apps.plus");
			return true;

		}
		else if(getCurrentApp(context).contains("com.android.mms"))
		{

			sendMMS(context, uri, "com.android.mms");
			return true;

		}

		return false;

	}
	
	
	/**
	 * Opens a chooser of one text share intent per activity that accepts ACTION_SEND of
	 * text/plain, each pinned to that activity's package.
	 */
	public static void getList(Context context) {
		
		List<Intent> targetShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(shareIntent, 0);
		// With no handlers nothing is started, which also keeps remove(0) off an empty list.
		if (!resInfos.isEmpty()){
		    for (ResolveInfo resInfo : resInfos){
		        String packageName = resInfo.activityInfo.packageName;
		        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject to be shared");
		        intent.setPackage(packageName);
		        targetShareIntents.add(intent);
		    }
		    // The first intent becomes the chooser's main target and the rest go in as extra
		    // initial choices; a package with several matching activities contributes one intent
		    // per activity.
		    Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Select app to share");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
		    
		    context.startActivity(chooserIntent);
		    
		}
	}
	
	/**
	 * Stores the marker text in the app-private file selficon.txt, replacing its content, and
	 * shows a toast; I/O errors are only printed.
	 */
	public static void savePrefrence(Context context){
		try{
            FileOutputStream fOut = context.openFileOutput("selficon.txt", Context.MODE_PRIVATE);
            String pswd="unlock";
            fOut.write(pswd.getBytes());
            fOut.close();
            Toast.makeText(context," saved", Toast.LENGTH_LONG).show();
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
                e.printStackTrace();
        }
	}
	/**
	 * Returns true only when selficon.txt exists and holds "unlock" in any letter case; a missing
	 * file or read error yields false.
	 */
	public static boolean isPurchased(Context context){
		
		try {
		       FileInputStream fIn = context.openFileInput("selficon.txt");
		       String temp="";
		       int c;
		       while( (c = fIn.read()) != -1){
		          // Each byte becomes one char, which reads ASCII text such as the marker
		          // correctly.
		          temp = temp + Character.toString((char)c);
		       }
		       if(temp.equalsIgnoreCase("unlock"))
		    	   return true;
		       else
		    	   return false;
		       
		   }catch (FileNotFoundException e) {
	          e.printStackTrace();
		   }
		   
		catch(Exception e){
			return false;
			
		}
		return false;
		
	}
	
	/**
	 * Returns a one-element array with the package of the top activity in the most recent running
	 * task.
	 */
	static String[] getActivePackagesCompat(Context context) {
	       final ActivityManager activityManager = (ActivityManager) context
	               .getSystemService(Context.ACTIVITY_SERVICE);
	       final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager
	               .getRunningTasks(1);
	       final ComponentName componentName = taskInfo.get(0).topActivity;
	       final String[] activePackages = new String[1];
	       activePackages[0] = componentName.getPackageName();
	       return activePackages;
	   }

	   /**
	    * Gathers the packages of every process currently at foreground importance.
	    */
	   static String[] getActivePackages(Context context) {
	       final ActivityManager activityManager = (ActivityManager) context
	               .getSystemService(Context.ACTIVITY_SERVICE);
	       final Set<String> activePackages = new HashSet<String>();
	       final List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();

	       for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
	           if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	               // A process can list several packages and several processes can share one; the
	               // set keeps each name once, in no set order.
	               activePackages.addAll(Arrays.asList(processInfo.pkgList));
	           }
	       }
	       return activePackages.toArray(new String[activePackages.size()]);
	   }

	
	/**
	 * Returns the package of the most recent of up to three recent tasks, or "" when there is
	 * none, logging the label and package of each task read.
	 */
	public static String getCurrentApp(Context context){
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		//This gives a list of tasks from the most recent to the least recent
		List<ActivityManager.RecentTaskInfo> tasks = am . getRecentTasks(3,ActivityManager.RECENT_IGNORE_UNAVAILABLE);

		String name = "";
		String packagename = "";

		// The list may hold fewer than the requested tasks
		int count = Math.min(3, tasks.size());
		for(int i=0; i<count; i++) {

			ActivityManager.RecentTaskInfo task = tasks.get(i);

			// Copying baseIntent and, when present, pointing it at origActivity lets
			// resolveActivity find the activity that started the task.
			Intent intent = new Intent(task.baseIntent);

			if (task.origActivity != null) {
				intent.setComponent(task.origActivity);
			}


			PackageManager pm = context.getPackageManager();

			ActivityInfo ai = pm.resolveActivity(intent, 0).activityInfo;


			//Label
			name = ai.loadLabel(pm).toString();


			//Package name of the most recent task, the app in front
			if (i == 0)
				packagename = ai.packageName;


			Log.d("hello","  "+name+" "+ai.packageName);
		}

		return packagename;
	}
	
	
	/**
	 * Sends the image to the first resolved activity whose package name starts with packagename,
	 * or shows "not installed" when none matches.
	 */
	public static void shareWhatsApp(Context context, File uri, String packagename) {
		
		Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
		whatsappIntent.setType("image/*");
		
		whatsappIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", uri));

		PackageManager pm = context.getApplicationContext().getPackageManager();
		boolean isWhatsappInstalled = false;
		for (ResolveInfo info : pm.queryIntentActivities(whatsappIntent, 0)) {
			// startsWith is a prefix test, so any package whose name extends the given one also
			// counts as a match.
			if (info.activityInfo.packageName.startsWith(packagename)) {
				ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
				whatsappIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// setFlags replaces any flags set earlier with exactly these two.
				whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_NO_HISTORY);
				whatsappIntent.setComponent(comp);
				isWhatsappInstalled = true;
				break;
			}
		}
		if (isWhatsappInstalled) {
		    context.startActivity(whatsappIntent);
		} else {
		    Toast.makeText(context,
		            "not installed", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	
	/**
	 * Opens an email chooser for the file with subject "Selficon Image".
	 */
	public static void sendEmail(Context context, File uri, String packagename) {
		
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL  , new String[] {""});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Selficon Image");
		emailIntent.putExtra(Intent.EXTRA_TEXT    , "");
		Uri attachment = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", uri);
		emailIntent.putExtra(Intent.EXTRA_STREAM, attachment); // uri here is a Uri to the file you want to attach
		 PackageManager pm = context.getApplicationContext().getPackageManager();
			List<ResolveInfo> launchables=pm.queryIntentActivities(emailIntent, 0);
			 for (ResolveInfo info:launchables){
		  	  		// The first mailto handler whose package starts with packagename is pinned as
		  	  		// the component; without a match the intent stays implicit.
		  	  		if(info.activityInfo.packageName.startsWith(packagename)){
		  	  			
		  	  			ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
		  	  			
		  	  			emailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		  	  			emailIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | 
			  	                Intent.FLAG_ACTIVITY_NO_HISTORY);
		  	  			emailIntent.setComponent(comp);
			  	  			break;
		  	  		}
		  	  }
		// ACTION_SENDTO does not grant EXTRA_STREAM by itself: the ClipData and read flag do.
		emailIntent.setClipData(ClipData.newRawUri("", attachment));
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The chooser wraps the intent either way.
		context.startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"));
                
	}
	

/**
 * Sends the image as image/png to the first activity whose package starts with packagename.
 */
public static void sendMMS(Context context, File uri, String packagename) {
		
		Uri sms_uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", uri);
		Intent sms_intent = new Intent(Intent.ACTION_SEND);
		sms_intent.putExtra(Intent.EXTRA_TEXT, "");
		sms_intent.putExtra(Intent.EXTRA_STREAM, sms_uri);
		sms_intent.setType("image/png");
		
		PackageManager pm = context.getApplicationContext().getPackageManager();
		for (ResolveInfo info : pm.queryIntentActivities(sms_intent, 0)) {
			if (info.activityInfo.packageName.startsWith(packagename)) {
				ComponentName comp = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
				sms_intent.addCategory(Intent.CATEGORY_LAUNCHER);
				sms_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_NO_HISTORY);
				sms_intent.setComponent(comp);
				break;
			}
		}
		
		// Without a match the intent is started unpinned, leaving the choice of app to the system.
		context.startActivity(sms_intent);
                
	}

/**
 * Sends the file with subject "Selficon Icon" to a default send handler whose activity class name
 * contains "mail", in any case.
 */
public static void composeEmail(Context context, File uri) {
	 
	Intent gmailIntent = new Intent(android.content.Intent.ACTION_SEND);
	gmailIntent.setType("text/plain");
	gmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Selficon Icon");
	gmailIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", uri));
	final PackageManager pm = context.getPackageManager();
	final List<ResolveInfo> matches = pm.queryIntentActivities(gmailIntent, PackageManager.MATCH_DEFAULT_ONLY);
	ResolveInfo best = null;
	// The loop does not stop at a match, so the last matching entry in the list wins.
	for (final ResolveInfo info : matches)
	    if (info.activityInfo.name.toLowerCase().contains("mail"))
	    	best = info;
	// When no activity matches, nothing is started.
	if (best != null){
		
		gmailIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			gmailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
			                Intent.FLAG_ACTIVITY_NO_HISTORY);
			gmailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
			
			context.startActivity(gmailIntent); 
	}
		
}

	
	/**
	 * Copy File
	 * @param in source path
	 * @param out destination path
	 * @return false if copying failed, true otherwise (also when the source does not exist)
	 */
	public static boolean copyFile(String in,String out){


		// Any exception from opening, reading or writing is caught below and turned into false.
		try{

			File file1 = new File(in);
			
			
			// A missing source skips the copy but still reaches return true.
			if(file1.exists()){
				
				try (InputStream fis = new FileInputStream(in);
					 FileOutputStream fos = new FileOutputStream(out)) {
					// FileOutputStream truncates an existing destination, so the copy replaces it
					// rather than appending.
					byte[] buf = new byte[1444];
					int i = 0;
					while((i=fis.read(buf)) != -1) {
						fos.write(buf, 0, i);
					}
				}
			}
			
			// Reached both after a full copy and when the source does not exist.
			return true;
		}catch(Exception e){

			return false;

		}

	}
	
	
}
