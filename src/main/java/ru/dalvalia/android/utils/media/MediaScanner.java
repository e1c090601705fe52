package ru.dalvalia.android.utils.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Hands one saved file to the media scanner so the gallery shows it, then disconnects.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	public MediaScanner(Context context, String path) {
		mPath = path;
		mConnection = new MediaScannerConnection(context, this);
	}

	public void connect() {
		mConnection.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		mConnection.scanFile(mPath, null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		mConnection.disconnect();
	}

	private String mPath;

	private MediaScannerConnection mConnection;
}
