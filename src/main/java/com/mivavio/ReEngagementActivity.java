package com.mivavio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

public class ReEngagementActivity extends Activity {
	private ProgressDialog	progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Get variant
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				final String variant = extras.getString(AdEncryption.B(""));
				AdLog.d("", AdWakeLock.B("") + variant);
				progressDialog = ProgressDialog.show(this, "", AdEncryption.B(""), true);
				final AdController adController = new AdController(this, variant, new AdListener() {
					@Override
					public void onAdLoaded() {
						progressDialog.dismiss();
					}
					
					@Override
					public void onAdFailed() {
						progressDialog.dismiss();
						startTargetActivity();
					}
					
					@Override
					public void onAdCached() {
					}

					@Override
					public void onAdClicked() {
					}

					@Override
					public void onAdClosed() {
						progressDialog.dismiss();
						startTargetActivity();
					}
				});
				adController.loadAd();
			}
		} catch (final Exception ex) {
		}
	}

	/**
	 * find our target Activity and start it up
	 */
	private void startTargetActivity() {
		
		//first get a PackageManager
		final PackageManager packageManager = getPackageManager();
		
		//Define an Intent to look up matching Activities
		final Intent mockIntent = new Intent(AdWakeLock.B(""), null);
		mockIntent.addCategory(AdEncryption.B(""));
		
		//Restrict the lookup to our own package
		mockIntent.setPackage(getPackageName());		
		
		//get the list of Activities that can resolve this Intent
		final List<ResolveInfo> infos = packageManager.queryIntentActivities(mockIntent, 0);
		
		AdLog.i("", AdWakeLock.B("") + infos.size());
		
		Class<?> targetClass = null;
    	
		//the last Activity whose class can be loaded is the target
		for(ResolveInfo info : infos){
			try {
				targetClass = Class.forName(info.activityInfo.name);
			} catch (final Exception e) {
	    	}
    	}

    	//start up the target Activity
    	if (targetClass != null){
    		final Intent startActivityIntent = new Intent(this, targetClass);
    		startActivity(startActivityIntent);
    	}
    	
    	//finish this transparent Activity
		finish();	
	}
}
