// Stand-in for Android's MediaStore provider (authority "media"), for Robolectric runs only; not the
// system's code. It serves the real files under the folder named by the system property
// "mediastore.root": each file is a row of an in-memory SQLite table (sqlite-jdbc, since Android's
// SQLiteDatabase fails on Arm under Robolectric), and the callers' projection, selection, arguments
// and sort order run on it as SQL. delete and update (a new _display_name) change the files too.
// create_delete_request keeps the uris; confirmDeleteRequest() is the user confirming the system's
// dialog, which deletes them.
package stubs

import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File
import java.io.FileNotFoundException
import java.net.URLConnection
import java.sql.Connection
import java.sql.PreparedStatement
import org.sqlite.SQLiteDataSource

/**
 * Answers queries, renames and deletes from a SQLite snapshot of the folder taken in onCreate, so
 * files made after setup get no row; each operation goes through where(), which turns the uri's
 * collection and id into SQL ahead of the caller's selection.
 */
open class MediaStoreStub : ContentProvider() {
    private lateinit var db: Connection
    private var pendingDelete: List<Uri> = emptyList()

    override fun onCreate(): Boolean {
        db = SQLiteDataSource().apply { url = "jdbc:sqlite::memory:" }.connection
        db.createStatement().execute(
            "CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, _size INTEGER, " +
                "mime_type TEXT, date_modified INTEGER, relative_path TEXT, _data TEXT)"
        )
        val root = File(System.getProperty("mediastore.root") ?: return true)
        val insert = db.prepareStatement(
            "INSERT INTO files (_display_name, _size, mime_type, date_modified, relative_path, _data) " +
                "VALUES (?, ?, ?, ?, ?, ?)"
        )
        root.walk().filter { it.isFile }.sortedBy { it.path }.forEach { file ->
            val dir = file.parentFile!!.relativeTo(root).path
            insert.bind(
                file.name, file.length(), mimeTypeOf(file.name), file.lastModified() / 1000,
                if (dir.isEmpty()) "" else "$dir/", file.absolutePath
            ).executeUpdate()
        }
        return true
    }

    /** The WHERE clause of a content uri: its collection, its row id, then the caller's selection. */
    private fun where(uri: Uri, selection: String?, args: Array<String>?): Pair<String, List<Any>> {
        val segments = uri.pathSegments
        val clauses = mutableListOf(
            when (segments.getOrNull(1)) {
                "images" -> "mime_type LIKE 'image/%'"
                "video" -> "mime_type LIKE 'video/%'"
                "audio" -> "mime_type LIKE 'audio/%'"
                "downloads" -> "relative_path LIKE 'Download/%'"
                "file" -> "1"
                else -> throw IllegalArgumentException("Unknown uri $uri")
            }
        )
        val params = mutableListOf<Any>()
        segments.last().toLongOrNull()?.let { clauses += "_id = ?"; params += it }
        if (!selection.isNullOrBlank()) clauses += "($selection)"
        params.addAll(args.orEmpty())
        return clauses.joinToString(" AND ") to params
    }

    @Synchronized
    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor {
        val (where, params) = where(uri, selection, selectionArgs)
        val sql = "SELECT ${projection?.joinToString() ?: "*"} FROM files WHERE $where" +
            (sortOrder?.let { " ORDER BY $it" } ?: "")
        db.prepareStatement(sql).bind(*params.toTypedArray()).executeQuery().use { rs ->
            val columns = (1..rs.metaData.columnCount).map { rs.metaData.getColumnLabel(it) }
            val cursor = MatrixCursor(columns.toTypedArray())
            while (rs.next()) cursor.addRow(columns.indices.map { rs.getObject(it + 1) })
            return cursor
        }
    }

    private fun rows(uri: Uri, selection: String?, args: Array<String>?): List<Pair<Long, File>> {
        val (where, params) = where(uri, selection, args)
        db.prepareStatement("SELECT _id, _data FROM files WHERE $where").bind(*params.toTypedArray())
            .executeQuery().use { rs ->
                val rows = mutableListOf<Pair<Long, File>>()
                while (rs.next()) rows += rs.getLong(1) to File(rs.getString(2))
                return rows
            }
    }

    @Synchronized
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        rows(uri, selection, selectionArgs).count { (id, file) ->
            file.delete() && db.prepareStatement("DELETE FROM files WHERE _id = ?").bind(id).executeUpdate() > 0
        }

    @Synchronized
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        // Only a new display name is applied, and every other column in values is ignored, unlike
        // MediaStore, which updates those too.
        val newName = values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) ?: return 0
        return rows(uri, selection, selectionArgs).count { (id, file) ->
            val target = File(file.parentFile, newName)
            file.renameTo(target) && db.prepareStatement(
                "UPDATE files SET _display_name = ?, mime_type = ?, _data = ? WHERE _id = ?"
            ).bind(newName, mimeTypeOf(newName), target.absolutePath, id).executeUpdate() > 0
        }
    }

    @Synchronized
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Opens read-only whatever mode is asked, unlike MediaStore, which allows writing with "w"
        // or "rw".
        val file = rows(uri, null, null).singleOrNull()?.second ?: throw FileNotFoundException(uri.toString())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /** MediaStore.createDeleteRequest's call: keeps the uris and answers the confirmation's PendingIntent. */
    @Synchronized
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return super.call(method, arg, extras)
        val clip = extras!!.getParcelable("clip_data", ClipData::class.java)!!
        pendingDelete = (0 until clip.itemCount).map { clip.getItemAt(it).uri }
        val confirmation = PendingIntent.getActivity(
            context, 0, Intent("stubs.CONFIRM_DELETE"), PendingIntent.FLAG_IMMUTABLE
        )
        return Bundle().apply { putParcelable(MediaStore.EXTRA_RESULT, confirmation) }
    }

    /** The user confirming the system's delete dialog: deletes the files of the last request. */
    @Synchronized
    fun confirmDeleteRequest(): Int = pendingDelete.sumOf { delete(it, null, null) }.also { pendingDelete = emptyList() }

    override fun getType(uri: Uri): String? = null

    /**
     * Returns null and adds no row, unlike MediaStore, which inserts one and returns its uri.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    private fun PreparedStatement.bind(vararg values: Any?): PreparedStatement =
        apply { values.forEachIndexed { i, v -> setObject(i + 1, v) } }

    private fun mimeTypeOf(name: String): String =
        URLConnection.getFileNameMap().getContentTypeFor(name) ?: "application/octet-stream"
}
