/*
 * Hosts the Unity player and adds public platform helpers to it. At creation it starts push
 * registration on a background task and keeps the resulting ID for GetGcmRegId. Other helpers copy
 * bundled face images from assets into internal storage, show a quit-only dialog through the UI
 * handler, and return version, model and class-name strings. SetSilenced stores the notification
 * mute flag in the "GcmPreferences" file under the "gcm_silenced" key, which GcmIntentService
 * reads before posting notifications.
 */
package jp.tormevo.BalanceG;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BalanceActivity extends UnityPlayerNativeActivity {

    /**
     * Bound to the looper of the thread that constructs the activity; licensePirated uses it to
     * move dialog display onto that thread.
     */
    private Handler mHandler = new Handler();

	private boolean bPressedCenter;
	private GoogleCloudMessaging gcm;
	private volatile String gcm_regid = null;
	private Context context;
	
	public String GetGcmRegId() {
		return this.gcm_regid;
	}

    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bPressedCenter = false;
		
        gcm = GoogleCloudMessaging.getInstance(this);
        registerInBackground();
	}
    
    private void registerInBackground() {
        // register blocks on network I/O, so it runs in doInBackground; onPostExecute only logs
        // the outcome message on the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    // gcm is normally already set by onCreate before this task starts; this
                    // fallback uses the context field instead of the activity.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    String regid = gcm.register("YOUR_GCM_SENDER_ID");
                    // Written from the background thread to a volatile field; GetGcmRegId
                    // returns null until registration succeeds and stays null if it fails.
                    gcm_regid = regid;
                    msg = "Device registered, registration ID=" + regid;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.d("=== GCM ===", msg);
            }
        }.execute(null, null, null);
    }
    
	public void HideADG() {
	}
	
    public void ShowADG() {
	}
	
    /**
     * The id is ignored, and the dialog's only button calls finish(), so the dialog offers no way
     * to continue in the activity.
     */
    @Override protected Dialog onCreateDialog(int id) {
        // We have only one dialog.
        return new AlertDialog.Builder(this)
            .setTitle(R.string.unlicensed_dialog_title)
            .setMessage(R.string.unlicensed_dialog_body)
            .setNegativeButton(R.string.quit_button,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	finish();
                    }
                }
            )
            .create();
    }
	
	/**
	 * Copies is to os in 4 KB chunks until read returns -1, then closes both streams; read or
	 * write errors are only printed, and the close step still runs. It returns true in every case.
	 * Example: a 10,000-byte asset is written as 4096 + 4096 + 1808 bytes.
	 */
	private static boolean copyStream(InputStream is, OutputStream os) {
	    final int DEFAULT_BUFFER_SIZE = 1024 * 4;

	    int n = 0;
	    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
	    try {
			while (-1 != (n = is.read(buffer))) {
				os.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	    try {
			os.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return true;
	}

	/**
	 * Copies each entry of the "faces" asset folder to dstPath under the same name, overwriting
	 * existing files. A folder that cannot be listed or is empty copies nothing. An entry that
	 * cannot be opened, or whose target cannot be created, is skipped and the loop goes on.
	 */
	private static void copyFaces(AssetManager am,String dstPath)
	{
		String[] fileList = null;
		try {
			fileList = am.list("faces");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (fileList == null || fileList.length == 0)
			return;

		FileOutputStream os = null;
		for (String file : fileList) {
			InputStream is = null;
			try {
				is = am.open("faces/" + file);
			} catch (IOException e1) {
				e1.printStackTrace();
				continue;
			}
			
			// The target keeps the asset name, e.g. asset "faces/a.png" is written to dstPath +
			// "/a.png".
			String fileName = dstPath + "/" + file;
			try {
				os = new FileOutputStream(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Closes the asset and skips a file that cannot be written, as above.
				try {
					is.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				continue;
			}
			
			copyStream(is, os);
		}
	}

	//assetsの顔画像を内部ストレージの_Facesフォルダにコピー
	public void copyFaceTextures() {
		// The folder must exist before copyFaces runs, because FileOutputStream cannot create
		// missing directories; mkdir adds only this one level under the app's files directory.
		File faceFolder = new File(getFilesDir(), "_Faces");
		
        if (!faceFolder.exists()) {
        	faceFolder.mkdir();
        }

		AssetManager am = getResources().getAssets();
		copyFaces(am, faceFolder.getPath());
    }
    
	/**
	 * May be called from any thread; the post defers showDialog(0) to the handler's thread, and
	 * the first call builds the dialog through onCreateDialog.
	 */
	public void licensePirated() {
		//Handler for UI handling (launch the Dialog)
    	mHandler.post(new Runnable() {
            public void run() {
            	//The Handler call the function from the UI thread (this func can only called by the the UI thread because it activate the dialog -> win is attached)
                showDialog(0);
            }
        });
	}
	
	/**
	 * Any nonzero k stores true (silenced) and 0 stores false, e.g. SetSilenced(2) silences;
	 * commit writes synchronously before returning.
	 */
	public void SetSilenced(int k)
	{
		SharedPreferences pref = getSharedPreferences("GcmPreferences", MODE_PRIVATE);
		if (pref == null)
			return;
		
		SharedPreferences.Editor edit = pref.edit();
		if (edit == null)
			return;
  		edit.putBoolean("gcm_silenced", k != 0);
  	    edit.commit();
	}

	/**
	 * ACTION_SENDTO with a bare "mailto:" URI limits handlers to email apps and leaves the
	 * recipient empty; subject and body come from string resources.
	 */
	public void openSendMailUI() {
        Intent intent = 
            new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.mail_title).toString());
        intent.putExtra(Intent.EXTRA_TEXT, getText(R.string.mail_body).toString());
        startActivity(intent);
	}
	
	/**
	 * Logs the package fields and returns e.g. "Ver.1.2(5)" for versionName 1.2 and versionCode 5;
	 * if the package lookup throws, it returns "unknown Ver.".
	 */
	public String getVersionString() {
		String versionString = "unknown Ver.";
		try {
	        String packageName = getPackageName();
	        PackageManager packageManager = getPackageManager();
	        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
	        Log.i(getClass().getName(), "packageName=" + packageName);
	        Log.i(getClass().getName(), "versionCode=" + packageInfo.versionCode);
	        Log.i(getClass().getName(), "versionName=" + packageInfo.versionName);
	        
	        versionString = "Ver." + packageInfo.versionName + "(" + packageInfo.versionCode + ")";
	    } catch (PackageManager.NameNotFoundException e) {
	        Log.e(getClass().getName(), "package can not be found");
	    }
		
		return versionString;
	}

	public String getModelString() {
		return Build.MODEL;
	}

	/**
	 * Uses the runtime class, so a subclass reports its own simple name.
	 */
	public String getActivityName() {
		return this.getClass().getSimpleName();
	}
}
