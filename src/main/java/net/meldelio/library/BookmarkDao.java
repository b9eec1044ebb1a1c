/*
 * Maps Bookmark objects to rows of the BOOKMARK table and back for greenDAO's AbstractDao. The
 * Properties ordinals 0 to 3 give each column's position: cursor reads use offset plus ordinal,
 * and statement binds use ordinal plus one. DaoMaster calls createTable and dropTable, and
 * DaoSession builds the DAO from its cloned config.
 */
package net.meldelio.library;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOKMARK", in the form greenDAO generates.
 */
public class BookmarkDao extends AbstractDao<Bookmark, Long> {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Column order here must match the CREATE TABLE statement, the bind indexes and the cursor
     * offsets below; Id is the only primary-key property.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Page = new Property(1, int.class, "page", false, "PAGE");
        public final static Property EditionID = new Property(2, String.class, "editionID", false, "EDITION_ID");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
    }

    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table exists; with false it
        // fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"PAGE\" INTEGER NOT NULL ," +
                "\"EDITION_ID\" TEXT," +
                "\"TITLE\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bookmark entity) {
        // The statement is reused between rows, so old values are cleared first; a field left
        // unbound then stays NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves column 1 NULL, so SQLite's AUTOINCREMENT picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // page is an int, so it is always bound, matching the NOT NULL column.
        stmt.bindLong(2, entity.getPage());
        String editionID = entity.getEditionID();
        if (editionID != null) {
            stmt.bindString(3, editionID);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bookmark entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPage());
        String editionID = entity.getEditionID();
        if (editionID != null) {
            stmt.bindString(3, editionID);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so column 0 of the table
        // is read at offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bookmark readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first, while PAGE, declared NOT NULL, is read
        // directly.
        return new Bookmark(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, Bookmark entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPage(cursor.getInt(offset + 1));
        entity.setEditionID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Bookmark entity, long rowId) {
        // Copies the SQLite row id into the entity, so a bookmark carries its key after the
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bookmark entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Bookmark entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
