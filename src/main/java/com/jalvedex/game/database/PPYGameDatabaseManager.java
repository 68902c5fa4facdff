/*
 * Keeps a cache of open game databases for each scope, keyed by a file name built from an MD5 of
 * the database id and, for any scope other than 1, the current session user id. openDatabase first
 * looks for a cached database through findDatabase and otherwise builds and registers one through
 * createDatabase and addDatabase. clear closes every cached database and resets the singleton, so
 * the next getInstance builds a fresh manager. The public instance methods are synchronized on the
 * manager.
 */
package com.jalvedex.game.database;

import com.jalvedex.base.EngineManager;
import com.jalvedex.utils.IOUtils;
import com.jalvedex.utils.LangUtils;
import com.jalvedex.utils.LogUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PPYGameDatabaseManager {
    static final String DEFAULTDATABASE = "__default__";
    private static PPYGameDatabaseManager ourInstance;
    /**
     * Outer key is the scope; the inner key is the file name from getDBName, not the caller's raw
     * dbId.
     */
    private HashMap <Integer, HashMap<String, PPYGameDatabase> > _scopeMap = new HashMap<Integer, HashMap<String, PPYGameDatabase> >();
    public static synchronized PPYGameDatabaseManager getInstance() {
        if(ourInstance == null) {
            ourInstance = new PPYGameDatabaseManager();
        }

        return ourInstance;
    }
    /**
     * Creates and stores an empty inner map the first time a scope is used, so callers never get
     * null. Not synchronized itself; it is reached here through addDatabase.
     */
    protected HashMap<String, PPYGameDatabase> ensureMap(final int scope) {
        HashMap<String, PPYGameDatabase> dict = _scopeMap.get(scope);
        if(dict == null) {
            dict = new HashMap<String, PPYGameDatabase>();
            _scopeMap.put(scope, dict);
        }
        return dict;
    }
    /**
     * Scope 1 gives "game.<md5>.db"; scope 2 with user id 42 gives "game.42.<md5>.db". Any scope
     * other than 1 needs a game session to read the uid from.
     */
    private String getDBName(final String dbId, final int scope) {
        String fn;
        String md5 = IOUtils.md5(dbId);
        //scope 1 is shared by all users, other scopes are per user
        if(scope == 1) {
            fn = LangUtils.format("game.%s.db", md5);
        }
        else {
            fn = LangUtils.format("game.%d.%s.db", EngineManager.getGameSession().getUID(), md5);
        }
        return fn;
    }
    protected PPYGameDatabase createDatabase(final String dbId, final int scope) {
        String fn = getDBName(dbId, scope);
        PPYGameDatabase db = new PPYGameDatabase(fn);

        // The id is set to the file name so that addDatabase stores the database under the same
        // key findDatabase later looks up.
        db.setDbId(fn);
        db.setScope(scope);
        this.addDatabase(db, scope);

        return db;
    }
    public synchronized PPYGameDatabase findDatabase(final String dbId, final int scope) {
        PPYGameDatabase db = null;
        HashMap<String, PPYGameDatabase> map;
        String fn = getDBName(dbId, scope);

        map = _scopeMap.get(scope);
        if(map != null) {
            db = map.get(fn);
        }

        return db;
    }
    public synchronized PPYGameDatabase openDatabase(final int scope) {
        return this.openDatabase(DEFAULTDATABASE, scope);
    }
    /**
     * gameid is ignored, so this behaves exactly like openDatabase(scope).
     */
    public synchronized PPYGameDatabase openDatabase(final int gameid, final int scope) {
        return this.openDatabase(DEFAULTDATABASE, scope);
    }
    public synchronized PPYGameDatabase openDatabase(final String dbId, final int scope) {
        PPYGameDatabase db;

        db = this.findDatabase(dbId, scope);
        if(db == null) {
            db = this.createDatabase(dbId, scope);
        }

        return db;
    }
    public synchronized void addDatabase(final PPYGameDatabase db, final int scope) {
        if(db == null || db.getDbId() == null) {
            LogUtils.e("db or db name is null %s", db);
        }
        else {
            HashMap<String, PPYGameDatabase> map = this.ensureMap(scope);

            // On a duplicate id the first database stays registered and the new one is not stored.
            if(map.containsKey(db.getDbId()) == false) {
                map.put(db.getDbId(), db);
            }
            else {
                LogUtils.w("key already exists %s", db.getDbId());
            }
        }
    }

    public synchronized void clear() {
        Collection<HashMap<String, PPYGameDatabase> > dbMaps = _scopeMap.values();
        for(HashMap<String, PPYGameDatabase> map : dbMaps) {
            Collection<PPYGameDatabase> dbs = map.values();
            for(Iterator<PPYGameDatabase> iterator = dbs.iterator();iterator.hasNext();) {
                PPYGameDatabase db = iterator.next();
                db.close();
            }
        }
        _scopeMap.clear();
        // After this, getInstance creates a new manager; any reference to the old one still points
        // at an empty cache.
        ourInstance = null;
    }

    //drop database which already open
    public synchronized void dropDB(PPYGameDatabase db) {
        // The database's own scope is not consulted, so its id is removed from every scope map
        // before it is closed and dropped.
        for(HashMap<String, PPYGameDatabase> map : this._scopeMap.values()) {
            map.remove(db.getDbId());
        }
        db.close();
        db.dropDatabase();
    }
}
