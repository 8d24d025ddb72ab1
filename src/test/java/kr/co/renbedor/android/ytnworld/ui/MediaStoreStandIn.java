package kr.co.renbedor.android.ytnworld.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The device's media store, the host's part: serves the row (DATA, DISPLAY_NAME, MIME_TYPE, SIZE)
 * and the file of each media item that a gallery pick or a capture answers with, and makes a new
 * empty item for a camera to write to.
 */
public class MediaStoreStandIn extends ContentProvider {
	private static final Map<String, Object[]> rows = new HashMap<String, Object[]>();

	public static void install() {
		rows.clear();
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	/** A media item for a real file, with the size the store reports for it. */
	public static Uri add(String kind, long id, File file, String mimeType, long size) {
		Uri uri = Uri.parse("content://media/external/" + kind + "/media/" + id);
		rows.put(uri.toString(), new Object[] {file.getPath(), file.getName(), mimeType, size});
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		Object[] row = rows.get(uri.toString());
		MatrixCursor cursor = new MatrixCursor(projection);
		if (row != null) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row[java.util.Arrays.asList(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
						MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE).indexOf(projection[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		Object[] row = rows.get(uri.toString());
		return row == null ? null : (String) row[2];
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return ParcelFileDescriptor.open(new File((String) rows.get(uri.toString())[0]), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		try {
			return add("images", 1000 + rows.size(), File.createTempFile("capture", ".jpg"),
					values.getAsString(MediaStore.MediaColumns.MIME_TYPE), 0);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
