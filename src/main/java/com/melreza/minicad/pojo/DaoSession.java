package com.melreza.minicad.pojo;

import java.util.Map;

import org.a.a.c.d_2;
import org.a.a.c_2;
import org.a.a.d.a_2;

public class DaoSession extends c_2 {

    private final a_2 drawingDaoConfig;

    private final DrawingDao drawingDao;

    public DaoSession(org.a.a.b.a_2 db, d_2 type, Map<Class<? extends org.a.a.a_2<?, ?>>, a_2>
            daoConfigMap) {
        super(db);

        // DrawingDao must be registered in daoConfigMap, as the DaoMaster constructor does.
        // Otherwise get returns null and this throws NullPointerException.
        drawingDaoConfig = daoConfigMap.get(DrawingDao.class).a();
        drawingDaoConfig.a(type);

        drawingDao = new DrawingDao(drawingDaoConfig, this);

        registerDao(Drawing.class, drawingDao);
    }

    public void clear() {
        drawingDaoConfig.c();
    }

    public DrawingDao getDrawingDao() {
        return drawingDao;
    }

}
