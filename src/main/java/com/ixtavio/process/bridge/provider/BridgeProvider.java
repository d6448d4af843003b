package com.ixtavio.process.bridge.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.ixtavio.process.bridge.dispatch.DispatcherRegistry;
import com.ixtavio.process.bridge.server.BridgeStartup;

/**
 * The CONTENT_PROVIDER transport's server: {@link #call} runs the encoded call through the
 * registered dispatchers. It holds no rows.
 */
public class BridgeProvider extends ContentProvider {

	// the authority is the package name and this suffix
	public static final String AUTHORITY_SUFFIX = ".process.bridge";

	@Override
	public boolean onCreate() {
		BridgeStartup.init();
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return DispatcherRegistry.getInstance().dispatch(getContext(), extras);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
