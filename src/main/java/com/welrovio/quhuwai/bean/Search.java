/*
 * An ORMLite-mapped record made of a key string, an int type and a long time, keyed by ecarch_id;
 * it also gives SyncBase the remote table name Search.
 */
package com.welrovio.quhuwai.bean;

import com.j256.ormlite.field.DatabaseField;
import com.welrovio.quhuwai.tools.SyncBase;

import java.io.Serializable;

/**
 * @ClassName: Search
 */
public class Search extends SyncBase implements Serializable
{
    /**
     * Because id = true and generatedId = false, ecarch_id is the primary key and ORMLite does not
     * assign it, so the caller must set a unique value before the row is created.
     */
    @DatabaseField(id = true, generatedId = false)
    public long ecarch_id;
    @DatabaseField
    public String key;
    @DatabaseField
    public int type;
    @DatabaseField
    public long time;
    
    @Override
    protected String getRemoteTableName()
    {
        return "Search";
    }
}
