/*
 * Gives access to the BookmarkDao for one identity scope, built from the config map of a
 * DaoMaster.
 */
package net.meldelio.library;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The session over the bookmark database, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig bookmarkDaoConfig;

    private final BookmarkDao bookmarkDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The master's config is cloned so this session's identity scope stays its own; the map
        // must hold a BookmarkDao entry, which DaoMaster's constructor registers.
        bookmarkDaoConfig = daoConfigMap.get(BookmarkDao.class).clone();
        bookmarkDaoConfig.initIdentityScope(type);

        bookmarkDao = new BookmarkDao(bookmarkDaoConfig, this);

        registerDao(Bookmark.class, bookmarkDao);
    }

    public BookmarkDao getBookmarkDao() {
        return bookmarkDao;
    }
}
