package in.zallezo.installx.dataaccess;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database Helper which is responsible for all the database operations of the app
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DataBaseHelper";
    private SQLiteDatabase db;

    /**
     * Package-private, so only classes in this package can open the database.
     */
    DataBaseHelper(Context cntxt) {
        super(cntxt, CPConstants.DATABASE_NAME, null, CPConstants.DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase sqlDB) {
        /*Create the tables at run time. if the sqlite file is not present i.e fresh run*/
        sqlDB.execSQL(DataBaseHelper.CREATE_T_POST);
    }
    /**
     * Any version change discards all post rows instead of migrating them.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*Delete the Tables*/
        db.execSQL("DROP TABLE IF EXISTS " + CPConstants.TN_POSTS);
        /*Recreate the tables*/
        onCreate(db);
    }
    /**
     * onCreate runs only when the database file does not exist yet. Inserting an existing post_id
     * deletes the old row and inserts the new one, which gets a fresh _id. Rows lacking zallezo or
     * post are rejected.
     */
    static final String CREATE_T_POST = " CREATE TABLE IF NOT EXISTS "
            + CPConstants.TN_POSTS + " (" + CPConstants.T_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
            ", " + CPConstants.T_Post.POST_ID + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE" +
            ", " + CPConstants.T_Post.PROFILE_IMAGE_URL + " VARCHAR " +
            ", " + CPConstants.T_Post.ZALLEZO + " VARCHAR NOT NULL" +
            ", " + CPConstants.T_Post.DISPLAY_NAME + " VARCHAR " +
            ", " + CPConstants.T_Post.TAGS + " VARCHAR " +
            ", " + CPConstants.T_Post.POST+ " VARCHAR NOT NULL" +
            ", " + CPConstants.T_Post.IMAGE_URLS + " VARCHAR " +
            ", " + CPConstants.T_Post.NO_OF_COMMENTS + " INTEGER " +
            ", " + CPConstants.T_Post.NO_OF_VOTES + " INTEGER " +
            ", " + CPConstants.T_Post.USER_VOTES + " INTEGER " +
            ", " + CPConstants.T_Post.STATE + " VARCHAR " +
            ", " + CPConstants.T_Post.CREATED_BY + " VARCHAR " +
            ", " + CPConstants.T_Post.CREATED_AT + " DATETIME " +
            ", " + CPConstants.T_Post.UPDATED_AT + " DATETIME " +
            ", " + CPConstants.T_Post.POST_STATUS + " VARCHAR " +
            ", " + CPConstants.T_Post.CURRENT_USER_CAN_UPVOTE + " INTEGER  );";

}
