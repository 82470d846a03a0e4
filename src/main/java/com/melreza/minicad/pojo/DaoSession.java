/*
 * Holds one DrawingDao bound to its own copy of the DrawingDao configuration from DaoMaster, so
 * each session keeps a separate identity scope (the cache of loaded entities) while sharing the
 * database. clear empties that cache.
 */
package com.melreza.minicad.pojo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig drawingDaoConfig;

    private final DrawingDao drawingDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set up here out of the shared map, so sessions with different
        // scope types do not affect each other.
        drawingDaoConfig = daoConfigMap.get(DrawingDao.class).clone();
        drawingDaoConfig.initIdentityScope(type);

        drawingDao = new DrawingDao(drawingDaoConfig, this);

        registerDao(Drawing.class, drawingDao);
    }

    public void clear() {
        drawingDaoConfig.clearIdentityScope();
    }

    public DrawingDao getDrawingDao() {
        return drawingDao;
    }

}
