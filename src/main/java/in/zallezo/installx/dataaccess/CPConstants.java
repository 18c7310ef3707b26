/*
 * Collects the names and strings that the data-access code shares: the SQLite file name and
 * version, the provider authority, MIME types and content URIs, SQL keyword fragments, and the
 * column names of the posts table. DataBaseHelper builds its CREATE TABLE text from TN_POSTS, T_ID
 * and the T_Post columns, so renaming a constant here also renames the column in a newly created
 * database. The SQL fragments are plain strings joined with + into selections and queries, and
 * most carry their own leading and trailing spaces. The static helpers build a single-row URI and
 * ORDER BY terms.
 */
package in.zallezo.installx.dataaccess;

import android.content.ContentUris;
import android.net.Uri;

/**
 * Holds the values for CPHelper
 */
public class CPConstants {
    /**************************************************************************************
     ****************************DATABASE SPECIFIC VALUES**********************************
     **************************************************************************************/
    public static final String DATABASE_NAME = "DDNInstall.sqlite";
    /**
     * DataBaseHelper.onUpgrade drops tblPosts and recreates it when this number rises above the
     * stored version, so raising it discards all cached post rows on the next open.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String TN_POSTS = "tblPosts";

    /**************************************************************************************
     ****************************PROVIDER SPECIFIC VALUES**********************************
     **************************************************************************************/

    /* Constants for the provider specific details */
    public static final String AS_COMMENTS = " tC";
    /**
     * Aliases begin with a space so they can follow a table name directly: TN_POSTS + AS_POSTS
     * gives "tblPosts tP", and columns are then referred to as tP.column through T_DOT.
     */
    public static final String AS_POSTS = " tP";
    public static final String AS_USER = " tU";
    public static final String CONTENT = "content://";
    public static final String CONTENT_AUTHORITY = "in.zallezo.ddninstall.dataaccess.CPHelper";
    /**
     * Item type for one row, paired with the dir type on the next line for a set of rows; both end
     * with the authority and the database file name.
     */
    public static final String CONTENT_BASE_TYPE = "vnd.android.cursor.item/" + CONTENT_AUTHORITY + "/" + DATABASE_NAME;
    public static final String CONTENT_MULTIPLE_TYPE = "vnd.android.cursor.dir/" + CONTENT_AUTHORITY + "/" + DATABASE_NAME;
    public static final String DELIMITER = "/";

    public static final String PATH_RELATIONSHIP_JOIN = "relationship_join";
    public static final String PROVIDER_NAME = CONTENT_AUTHORITY;
    public static final String TAG_ID = DELIMITER + "#";
    public static final String TAG_ID_ALL = DELIMITER + "*";

    // the paths from the content uri
    public static final Uri BASE_CONTENT_URI = Uri.parse(CONTENT + PROVIDER_NAME);
    public static final Uri CU_POSTS = Uri.parse(CONTENT + PROVIDER_NAME +
            DELIMITER + TN_POSTS);
    public static final Uri CU_JOIN = Uri.parse(CONTENT + PROVIDER_NAME +
            DELIMITER + PATH_RELATIONSHIP_JOIN);


    /**************************************************************************************
     ****************************PROVIDER SQL SPECIFIC VALUES******************************
     **************************************************************************************/

    public static final String T_NOT_QUES = " != ? ";
    public static final String T_IN_BRACKET = " ( ? ) ";
    public static final String T_LIKE_SUFFIX = "%' ";
    /**
     * Used as T_LIKE + T_LIKE_PREFIX + term + T_LIKE_SUFFIX, giving " LIKE  '%term%' ", which
     * matches the term anywhere in the column; the term is written into the SQL text itself, not
     * bound through a ? argument.
     */
    public static final String T_LIKE_PREFIX = " '%";
    public static final String T_LEFT_OUTER_JOIN = " LEFT OUTER JOIN ";
    public static final String T_INNER_JOIN = " INNER JOIN ";
    public static final String T_ON = " ON ";
    public static final String T_EQUAL = " = ";
    public static final String T_AND = " AND ";
    public static final String T_DOT = ".";
    public static final String T_WHERE = " WHERE ";
    public static final String T_IN = " IN ";
    public static final String T_NOT_IN = " NOT IN ";
    public static final String T_QUES = " = ? ";
    public static final String T_LIKE = " LIKE ";
    public static final String T_COMMA = ",";
    public static final String T_OR = " OR ";
    public static final String T_SELECT = " SELECT ";
    /**
     * Joined as T_MAX + column + T_MAX_AS + alias to give " MAX( column ) AS alias".
     */
    public static final String T_MAX = " MAX( ";
    public static final String T_MAX_AS = " ) AS ";
    public static final String T_COUNT = " COUNT( ";
    public static final String T_COUNT_ALL = " COUNT(*) AS ";
    public static final String T_FROM = " FROM ";
    public static final String T_ASC = " ASC ";
    public static final String T_DISTINCT = " DISTINCT ";
    public static final String T_NOT_EQUAL = "!=";
    public static final String T_LIMIT = " LIMIT ";
    /**
     * T_NESTED_START opens a subquery and T_NESTED_ALIAS names it Q after it is closed, so outer
     * clauses can refer to Q.column.
     */
    public static final String T_NESTED_START = " ( ";
    public static final String T_NESTED_ALIAS = " Q";
    public static final String T_GROUP_BY = " GROUP BY ";
    /* universal constants */
    public static final String T_ID = "_id";

    /**************************************************************************************
     ****************************TABLE SPECIFIC VALUES*************************************
     **************************************************************************************/
    public static class T_Post {
        public static final String POST_ID = "post_id";
        public static final String ZALLEZO = "zallezo";
        public static final String PROFILE_IMAGE_URL = "profile_image_url";
        public static final String DISPLAY_NAME = "display_name";
        public static final String TAGS = "tags";
        public static final String POST = "post";
        public static final String IMAGE_URLS = "image_urls";
        public static final String NO_OF_COMMENTS = "no_of_comments";
        public static final String NO_OF_VOTES = "no_of_votes";
        public static final String USER_VOTES = "user_votes";
        public static final String STATE = "state";
        public static final String CREATED_BY = "created_by";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_AT = "updated_at";
        public static final String POST_STATUS = "post_status";
        public static final String CURRENT_USER_CAN_UPVOTE = "current_user_can_upvote";
    }

    /**
     * Appends the id as the last path segment of CU_POSTS, e.g. 42 gives .../tblPosts/42.
     */
    public static Uri buildLocationUri(long locId) {
        return ContentUris.withAppendedId(CU_POSTS, locId);
    }

    /**
     * This method return the formatted string to be used in query
     *
     * @param aliasedDate the replacement string for the date field
     * @return the formatted string for the sql query
     */
    public static String sqlDateDesc(String aliasedDate) {
        // With "tP.created_at" this returns "DATETIME(tP.created_at) DESC", ordering by full date
        // and time, newest first.
        return String.format("DATETIME(%s) DESC", aliasedDate);
    }

    public static String sqlDateAsc(String aliasedDate) {
        // DATE keeps only the calendar day, so "DATE(tP.created_at) ASC" orders by day and leaves
        // rows from the same day in no defined order among themselves.
        return String.format("DATE(%s) ASC", aliasedDate);
    }

}
