package com.rentevo.lib.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.rentevo.lib.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Single shared instance, created on the first getInstance call. Holds the storage location found
 * by the last checkAndDownload.
 */
public final class AdditionalFileDownloader {
	private static AdditionalFileDownloader instance;

	private boolean downloading;
	public boolean sdCardMounted;
	public int storageType;		// 1 == ExternalStorage, 2 == internalStorage
	public String filePath;
	
	public static final String EXPANSION_DIR = File.separator + "expansion";
	public static final String DLC_DIR = File.separator + "dlcSO";

	/**
	 * Returns -1 and changes nothing if the path exists. Otherwise it creates the path with
	 * missing parents and returns 1, whatever mkdirs reports. dirName is appended as is, so give
	 * it a leading separator like EXPANSION_DIR.
	 */
	public static int createDirectory( String existedPath, String dirName )
	{
		
		File file = new File(existedPath + dirName);
		
		if(file.exists())	// file is existed
			return -1;
		
		file = new File(existedPath, dirName);
		file.mkdirs();
		
		return 1;
	}
	
	public static AdditionalFileDownloader getInstance()
	{
		if (instance == null)
		{
			instance = new AdditionalFileDownloader();
		}

		return instance;
	}

	public static String getFilesDirPath( Context context )
	{
		return context.getFilesDir().getAbsolutePath();	// internalPath
	}

	public static void createFile( String path )
	{
		try {
			new FileCreator( path );
		} catch (IOException e) {}
	}

	/**
	 * Only plain files directly inside the directory are deleted. A subdirectory keeps the final
	 * delete from succeeding, so false is returned.
	 */
	private boolean removeExpansionFiles( Context context, String expansionPath )
	{
		// pass : true, remove failed : false
		String path = getExternalFilesPath( context );
		// A null external path concatenates to the text "null" here. That path is absent, so
		// internal storage is checked next.
		File file = new File( path + expansionPath );	// SDCard

		if( !file.exists() ) {
			path = context.getFilesDir().getAbsolutePath();
			file = new File( path + expansionPath );	// InternalStorage
			if( !file.exists() )						// no file return true
				return true;
		}
	
		File child[] = file.listFiles();
		
		int length = child.length;
		if( length > 0 )
		{
			for( int i = 0 ; i < length; i++ ) {
				File f = child[i];
				
				if( f.isFile() ) {
					f.delete();
				}
			}
		}
		
		file.delete();
		
		return file.exists() ? false : true;
	}
	
	/**
	 * -1 marks a missing file, so any real size, even 0, compares greater.
	 */
	private static long getFileSize( String filePath )
	{
		File f = new File( filePath );
		return ( f.exists() ) ? f.length() : -1;
	}

	
	public static String getExternalFilesPath( Context context )
	{
		File file = context.getExternalFilesDir( null );		// sdcard
		return ( file != null ) ? file.toString() : null;
		// not mounted is null.
	}
	
	/**
	 * Request code 33339 identifies this result in onActivityResult. With no storage location
	 * found, the text "null" is sent as the path.
	 */
	private void startDownloadActivity(Activity activity, String downloadUrl, String zipFileName, long fileSize) {
		Intent i = new Intent( activity, WifiDownloadActivity.class );

		i.putExtra( "download_url", downloadUrl );
		i.putExtra( "file_name", zipFileName );
		
		if( filePath == null )
			i.putExtra( "file_path", "null" );
		else
			i.putExtra( "file_path", getDownloadPath() );
		
		i.putExtra( "file_size", fileSize );
		activity.startActivityForResult( i, 33339 );
	}
	
	/**
	 * Returns a ConnectivityManager type such as TYPE_WIFI (1), or -1 when nothing is connected.
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager)
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		
		if(info != null && info.isConnected())
			return info.getType();
	
		return -1;
	}
	
	public static long getInternalFreeSpace() {
		StatFs dataStats = new StatFs(Environment.getDataDirectory().getPath());
		long blocksize = dataStats.getBlockSize();

		// Holds back 4 blocks. With 1000 free 4096-byte blocks this gives (1000 - 4) * 4096 =
		// 4,079,616 bytes. Below 4 free blocks the result is negative.
		return (dataStats.getAvailableBlocks() - 4L) * blocksize;
	}

	public static boolean isSdCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		
		return false;
	}
	
	public final String getDownloadPath() {
		return ( filePath == null ) ? null : filePath + EXPANSION_DIR;	
	}
	
	/**
	 * Stays -1 when no external storage is mounted.
	 */
	public final long getSdCardFreeSpace() {
		long freeSpace = -1;
		if (isSdCardMounted()) {
			File externalDir = Environment.getExternalStorageDirectory();
			if (externalDir != null) {
				StatFs statFs = new StatFs(externalDir.getPath());
				freeSpace = (statFs.getAvailableBlocks() - 4L) * statFs.getBlockSize();
			}
		}

		return freeSpace;
	}

	/**
	 * Returns true only if the file already has exactly fileSize bytes. A larger file is wiped and
	 * downloaded again, and a smaller one is resumed. Both cases start the download activity and
	 * return false.
	 */
	public final boolean checkAndDownload( Activity activity, String downloadUrl,
			String zipFileName, long fileSize ) {
		
		downloading = false;
		sdCardMounted = isSdCardMounted();
		
		if (!downloading) {
			String externalFilePath = getExternalFilesPath(activity);
			String fileSubPath = EXPANSION_DIR + File.separator + zipFileName;
			long existedFileSize = -1;
			storageType = 1;

			// External storage is searched first, then internal. Example: "/data/.../files" +
			// "/expansion/a.zip".
			if( !sdCardMounted ||  getFileSize(externalFilePath + fileSubPath) < 0 ) {		// SDCard path check
				externalFilePath = activity.getFilesDir().getAbsolutePath();			// Internal path check
				storageType = 2;
				
				if( getFileSize(externalFilePath + fileSubPath ) < 0 ) {					// file is not exist
					externalFilePath = null;
					storageType = 0;					// 0 is not available
				}
			}
			
			filePath = externalFilePath;
			Logger.log( "+---------------------------" );
			Logger.log( "|downloadAdditionalFile " );
			Logger.log( "|isSdCardMounted "+sdCardMounted );
			Logger.log( "+---------------------------" );
			
			if ( filePath == null )
			{
				storageType = 0;
				Logger.log( "+---------------------------" );
				Logger.log( "|downloadAdditionalFile New Start" );
				Logger.log( "+---------------------------" );
				removeExpansionFiles(activity, EXPANSION_DIR);
				startDownloadActivity(activity, downloadUrl, zipFileName, fileSize);
				return false;

			}
			else {
				// getDownloadPath appends EXPANSION_DIR to filePath, so this re-reads the file
				// found above.
				existedFileSize = getFileSize( getDownloadPath() + File.separator + zipFileName );

				if (fileSize < existedFileSize) {
					Logger.log( "+---------------------------" );
					Logger.log( "|downloadAdditionalFile Reset & Start" );
					Logger.log( "+---------------------------" );
					removeExpansionFiles(activity, EXPANSION_DIR);
					startDownloadActivity(activity, downloadUrl, zipFileName, fileSize);
					return false;
				}
				else if (fileSize > existedFileSize) {
					Logger.log( "+---------------------------" );
					Logger.log( "|downloadAdditionalFile Resume" );
					Logger.log( "+---------------------------" );
					startDownloadActivity(activity, downloadUrl, zipFileName, fileSize);
					return false;
				}
			}
		}
		
		Logger.log( "+---------------------------" );
		Logger.log( "|downloadAdditionalFile Complete file is Existed" );
		Logger.log( "+---------------------------" );
		return true;
	}
}
