package com.norbetix.xmw.app;

import android.app.Application;
import android.content.Context;

import com.norbetix.xmw.componentDraw.MenuObject;

import java.io.File;

/**
 * The application object (android:name in the manifest). Gives code without a Context of its own
 * the application Context, and holds the folder where the app keeps its temporary files such as
 * camera pictures.
 */
public class AppController extends Application {

	private static AppController mInstance;

	/**
	 * The app's external files folder, or its internal files folder when external storage is not
	 * available. Set in onCreate.
	 */
	public static File extStorageAppBasePath;

	/**
	 * The menu last picked as a favourite tile. The callers have already stored the two tiles
	 * ("Dashboard" preferences pos_5/pos_6) when they report it here.
	 */
	private MenuObject favoriteMenu;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		extStorageAppBasePath = dir;
	}

	public static synchronized AppController getInstance() {
		return mInstance;
	}

	public static Context getContext() {
		return mInstance.getApplicationContext();
	}

	public void updateFavoriteMenu(MenuObject menuObject) {
		favoriteMenu = menuObject;
	}
}
