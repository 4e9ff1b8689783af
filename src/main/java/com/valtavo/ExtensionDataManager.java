/*
 * Holds the GCM sender ID and three push on/off flags in one process-wide singleton. The flags are
 * read once from the private "pushsetting" preferences and written back on every change, while the
 * sender ID lives only in memory.
 */
package com.valtavo;

import air.jp.boi.cryptract.GCMIntentService;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class ExtensionDataManager {
	private static ExtensionDataManager instance = new ExtensionDataManager();
	private String mSenderId = "";

	private boolean mUsePushLeague = false;
	private boolean mUsePushVenus = false;
	private boolean mUsePushMission = false;

	private boolean mFirstFlag = false;
	private SharedPreferences mSp;

	// コンストラクタ
	private ExtensionDataManager() {

	}

	public void Initialize(final Activity activity) {
		// mFirstFlag makes loading happen once per process, so whichever overload runs first
		// chooses the preferences; missing keys default to false.
		if (!mFirstFlag) {
			//画面が初回起動時
			mSp =
					activity.getSharedPreferences("pushsetting",
												  Context.MODE_PRIVATE);
			mUsePushLeague = mSp.getBoolean("league", false);
			mUsePushVenus = mSp.getBoolean("venus", false);
			mUsePushMission = mSp.getBoolean("mission", false);
			mFirstFlag =true;
		}
	}

	/**
	 * Performs the same load as the Activity overload, but through the service's application
	 * context; GCMIntentService calls it when a message arrives.
	 */
	public void Initialize(final GCMIntentService service) {
		if (!mFirstFlag) {
			mSp =
					service.getApplicationContext().getSharedPreferences("pushsetting",
												  			Context.MODE_PRIVATE);
			mUsePushLeague = mSp.getBoolean("league", false);
			mUsePushVenus = mSp.getBoolean("venus", false);
			mUsePushMission = mSp.getBoolean("mission", false);
			mFirstFlag =true;

		}
	}

	public static ExtensionDataManager GetInstance() {
		return instance;
	}

	public void SetSenderId(final String s) {
		mSenderId = s;
	}

	public String GetSenderId() {
		return mSenderId;
	}

	public void SetUsePushFlag(boolean flagLeague, boolean flagVenus, boolean flagMission) {
		this.mUsePushLeague = flagLeague;
		this.mUsePushVenus = flagVenus;
		this.mUsePushMission = flagMission;
		saveSetting();
	}

	/**
	 * Initialize must run before any setter, since mSp is assigned only there. All three keys are
	 * rewritten together, and commit writes them synchronously before returning.
	 */
	private void saveSetting(){
		SharedPreferences.Editor ed = mSp.edit();
		ed.putBoolean("league", mUsePushLeague);
		ed.putBoolean("venus", mUsePushVenus);
		ed.putBoolean("mission", mUsePushMission);
		ed.commit();

	}

	public void SetUsePushLeague(boolean flag) {
		mUsePushLeague = flag;
		saveSetting();
	}

	public void SetUsePushVenus(boolean flag) {
		mUsePushVenus = flag;
		saveSetting();
	}

	public void SetUsePushMission(boolean flag) {
		mUsePushMission = flag;
		saveSetting();
	}

	public boolean GetUsePushLeague() {
		return mUsePushLeague;
	}

	public boolean GetUsePushVenus() {
		return mUsePushVenus;
	}

	public boolean GetUsePushMission() {
		return mUsePushMission;
	}

	public void dispose()
	{

	}


}
