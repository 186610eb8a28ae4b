/*
 * Manages a local SQLite database file holding one sites table, with an integer key and eighteen
 * text columns per site. addSite inserts one row built from a Site, getSite reads back the first
 * row whose code matches, and deleteAllSites empties the table. Any change of schema version, up
 * or down, drops the table and recreates it empty, so stored sites are lost and must be added
 * again. Callers depend on the public column names, and getSite depends on the order of its
 * projection.
 */
package mm.com.telenor.hsse.Adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import mm.com.telenor.hsse.Models.Site;

public class SitesDbAdapter extends SQLiteOpenHelper {

    /**
     * Raising this value makes the next open run onUpgrade, which discards every stored site.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "hsse.db";



    /**
     * These pieces are joined into the CREATE statement, so each column gets TEXT followed by a
     * comma.
     */
    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";

    /*Sites table*/
    private static final String TABLE_SITES = "sites";

    public static final String COLUMN_SITES_ID = "sites_id";
    public static final String COLUMN_SITES_CODE = "SiteCode";
    public static final String COLUMN_SITES_REFERENCE = "SiteReference";
    public static final String COLUMN_SITES_TOWER_CO = "TowerCo";
    public static final String COLUMN_SITES_STATE = "State";
    public static final String COLUMN_SITES_TOWN = "Town";
    public static final String COLUMN_SITES_TYPE = "Type";
    public static final String COLUMN_SITES_STATUS = "Status";
    public static final String COLUMN_SITES_ACTUAL_SUBMIT_DATE = "ActualSubmitDate";
    public static final String COLUMN_SITES_LONGITUDE = "Longitude";
    public static final String COLUMN_SITES_LATITUDE = "Latitude";
    public static final String COLUMN_SITES_ADDRESS = "Address";
    public static final String COLUMN_SITES_CONTACT_PERSON_INFO = "ContactPersonInfo";
    public static final String COLUMN_SITES_ACTUAL_START_DATE = "ActualStartDate";
    public static final String COLUMN_SITES_ACTUAL_COMPLETE_DATE = "ActualCompleteDate";
    public static final String COLUMN_SITES_ACTUAL_ON_AIR = "ActualOnAir";
    public static final String COLUMN_SITES_NETWORK_TYPE = "NetworkType";
    public static final String COLUMN_SITES_ACTUAL_TOWER_HEIGHT = "ActualTowerHeight";
    public static final String COLUMN_SITES_ACTUAL_PW_MODEL = "ActualPWModel";

    /**
     * Builds "CREATE TABLE sites (sites_id INTEGER PRIMARY KEY, SiteCode TEXT,...,ActualPWModel
     * TEXT)". The last column has no comma before the closing parenthesis. Because sites_id is an
     * INTEGER PRIMARY KEY, it aliases the rowid, and SQLite fills it in when an insert leaves it
     * out.
     */
    private static final String SQL_CREATE_SITES_TABLE =
            "CREATE TABLE " + TABLE_SITES + " (" +
                    COLUMN_SITES_ID + " INTEGER PRIMARY KEY, " +

                    COLUMN_SITES_CODE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_REFERENCE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_TOWER_CO + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_STATE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_TOWN + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_TYPE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_STATUS + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_SUBMIT_DATE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_LONGITUDE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_LATITUDE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ADDRESS + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_CONTACT_PERSON_INFO + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_START_DATE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_COMPLETE_DATE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_ON_AIR + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_NETWORK_TYPE + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_TOWER_HEIGHT + TEXT_TYPE + COMMA_SEP +

                    COLUMN_SITES_ACTUAL_PW_MODEL + TEXT_TYPE +


                    ")";


    /**
     * IF EXISTS lets the drop succeed even when the table is already gone.
     */
    private static final String SQL_DELETE_SITES_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_SITES;


    /**
     * The file is only created or upgraded on the first getReadableDatabase or getWritableDatabase
     * call, not here.
     */
    public SitesDbAdapter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        //3rd argument to be passed is CursorFactory instance
    }

    // Deletes all rows of the sites table if it has any
    public void deleteAllSites() {
        // Only the row count is used. With an empty table, cnt is 0 and no delete runs.
        String countQuery = "SELECT  * FROM " + TABLE_SITES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int cnt = cursor.getCount();

        cursor.close();

        if(cnt>=1){
            SQLiteDatabase db2 = this.getWritableDatabase();
            // A delete with no WHERE clause removes every row but keeps the table and its schema.
            db2.execSQL("delete from "+ TABLE_SITES);}
    }



    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQL statement to create sites table
        db.execSQL(SQL_CREATE_SITES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Stored rows are not migrated. The table is dropped and rebuilt with the current schema,
        // whatever oldVersion was.
        sqLiteDatabase.execSQL(SQL_DELETE_SITES_TABLE);
        onCreate(sqLiteDatabase);


    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper throws on a downgrade by default. Delegating here means an older schema
        // version rebuilds the table empty instead.
        onUpgrade(db, oldVersion, newVersion);
    }


    /**
     * sites_id is not set, so SQLite assigns the next rowid. Nothing checks for an existing
     * SiteCode, so adding the same site twice gives two rows.
     */
    public void addSite(Site siteObj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(COLUMN_SITES_CODE, siteObj.getSiteCode());
        values.put(COLUMN_SITES_REFERENCE, siteObj.getSiteReference());
        values.put(COLUMN_SITES_TOWER_CO, siteObj.getTowerCo());
        values.put(COLUMN_SITES_STATE, siteObj.getState());
        values.put(COLUMN_SITES_TOWN, siteObj.getTown());
        values.put(COLUMN_SITES_TYPE, siteObj.getType());
        values.put(COLUMN_SITES_STATUS, siteObj.getStatus());
        values.put(COLUMN_SITES_ACTUAL_SUBMIT_DATE, siteObj.getActualSubmitDate());
        values.put(COLUMN_SITES_LONGITUDE, siteObj.getLongitude());
        values.put(COLUMN_SITES_LATITUDE, siteObj.getLatitude());
        values.put(COLUMN_SITES_ADDRESS, siteObj.getAddress());
        values.put(COLUMN_SITES_CONTACT_PERSON_INFO, siteObj.getContactPersonInfo());
        values.put(COLUMN_SITES_ACTUAL_START_DATE, siteObj.getActualStartDate());
        values.put(COLUMN_SITES_ACTUAL_COMPLETE_DATE,siteObj.getActualCompleteDate());
        values.put(COLUMN_SITES_ACTUAL_ON_AIR, siteObj.getActualOnAir());
        values.put(COLUMN_SITES_NETWORK_TYPE, siteObj.getNetworkType());
        values.put(COLUMN_SITES_ACTUAL_TOWER_HEIGHT, siteObj.getActualTowerHeight());
        values.put(COLUMN_SITES_ACTUAL_PW_MODEL, siteObj.getActualPWModel());





        // insert signals a failed row by returning -1 rather than by throwing.
        db.insert(TABLE_SITES, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns a Site built from the first matching row, or null when nothing matches.
     */
    public Site getSite(String siteCode) {

        SQLiteDatabase db = this.getReadableDatabase();

        // Cursor indexes follow this order. Index 0 is sites_id, and indexes 1 to 18 feed the
        // setters below, so inserting a column here shifts every later index.
        String[] projection = {
                COLUMN_SITES_ID,
                COLUMN_SITES_CODE,
                COLUMN_SITES_REFERENCE, COLUMN_SITES_TOWER_CO, COLUMN_SITES_STATE, COLUMN_SITES_TOWN, COLUMN_SITES_TYPE, COLUMN_SITES_STATUS, COLUMN_SITES_ACTUAL_SUBMIT_DATE, COLUMN_SITES_LONGITUDE, COLUMN_SITES_LATITUDE, COLUMN_SITES_ADDRESS, COLUMN_SITES_CONTACT_PERSON_INFO, COLUMN_SITES_ACTUAL_START_DATE, COLUMN_SITES_ACTUAL_COMPLETE_DATE, COLUMN_SITES_ACTUAL_ON_AIR, COLUMN_SITES_NETWORK_TYPE, COLUMN_SITES_ACTUAL_TOWER_HEIGHT, COLUMN_SITES_ACTUAL_PW_MODEL
        };

        // Filter results WHERE SiteCode LIKE the given code
        String selection = COLUMN_SITES_CODE + " LIKE ?";
        // The code is bound as a LIKE pattern, so % and _ in it act as wildcards. SQLite's LIKE
        // also ignores ASCII case by default, so "ygn001" matches "YGN001".
        String[] selectionArgs = {siteCode};

        Cursor cursor = db.query(
                TABLE_SITES,  // The table to query
                projection,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        if(cursor != null) {
            if (cursor.getCount() > 0) {
                // Only the first row is read. With no sort order, which of several matches comes
                // first is not fixed.
                cursor.moveToFirst();
                Site siteObj = new Site();

                // Index 0, the row id, is skipped, so the returned Site carries no database id.
                siteObj.setSiteCode(cursor.getString(1));
                siteObj.setSiteReference(cursor.getString(2));
                siteObj.setTowerCo(cursor.getString(3));
                siteObj.setState(cursor.getString(4));
                siteObj.setTown(cursor.getString(5));
                siteObj.setType(cursor.getString(6));
                siteObj.setStatus(cursor.getString(7));
                siteObj.setActualSubmitDate(cursor.getString(8));
                siteObj.setLongitude(cursor.getString(9));
                siteObj.setLatitude(cursor.getString(10));
                siteObj.setAddress(cursor.getString(11));
                siteObj.setContactPersonInfo(cursor.getString(12));
                siteObj.setActualStartDate(cursor.getString(13));
                siteObj.setActualCompleteDate(cursor.getString(14));
                siteObj.setActualOnAir(cursor.getString(15));
                siteObj.setNetworkType(cursor.getString(16));
                siteObj.setActualTowerHeight(cursor.getString(17));
                siteObj.setActualPWModel(cursor.getString(18));

                Log.d("siteInfo", siteObj.toString());
                cursor.close();
                return siteObj;
            } else {
                cursor.close();
                // Both the not-found path and the null-cursor path return null, so callers must
                // check for it.
                return null;

            }
        }
        else
        {
            return null;

        }


    }
}
