/*
 * Stand-in for the device's media store (the MediaStore images content provider, authority
 * "media"), which Robolectric, the host here, lacks. It serves the picture files of one folder,
 * named by the system property "pictures", as the device's "download" bucket: one row per file with
 * _id, _data (the file's path), bucket_display_name and date_added. It answers a selection of the
 * form "column = 'value'" or "column = ?", and a sort order "column ASC" or "column DESC". With no
 * folder the store is empty. Register it with Robolectric.setupContentProvider(..., "media").
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PictureFolderProvider extends ContentProvider {
	private static final String[] COLUMNS = {"_id", "_data", "bucket_display_name", "date_added"};

	@Override
	public boolean onCreate() {
		return true;
	}

	private static List<Object[]> rows() {
		List<Object[]> rows = new ArrayList<Object[]>();
		String folder = System.getProperty("pictures");
		File[] files = folder == null ? null : new File(folder).listFiles();
		if (files == null)
			return rows;
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")))
				rows.add(new Object[] {(long) rows.size() + 1, file.getAbsolutePath(), "download",
						file.lastModified() / 1000});
		}
		return rows;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<Object[]> rows = rows();
		if (selection != null) {
			String[] parts = selection.split("=", 2);
			final int column = Arrays.asList(COLUMNS).indexOf(parts[0].trim());
			String value = parts[1].trim();
			final String wanted = value.equals("?") ? selectionArgs[0] : value.replaceAll("^'|'$", "");
			rows.removeIf(row -> column < 0 || !String.valueOf(row[column]).equals(wanted));
		}
		if (sortOrder != null) {
			String[] parts = sortOrder.trim().split("\\s+");
			final int column = Arrays.asList(COLUMNS).indexOf(parts[0]);
			Comparator<Object[]> order = Comparator.comparing(row -> String.valueOf(row[column]));
			if (isNumberColumn(column))
				order = Comparator.comparingLong(row -> (Long) row[column]);
			rows.sort(parts.length > 1 && parts[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
		}
		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = row[Arrays.asList(COLUMNS).indexOf(columns[i])];
			cursor.addRow(values);
		}
		return cursor;
	}

	private static boolean isNumberColumn(int column) {
		return column == 0 || column == 3;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only stand-in");
	}
}
