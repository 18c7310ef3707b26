package in.zallezo.installx.dataaccess;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Annotated interface that defines the values that are passed as
 * inputs to an runnable that wants to carry out operations on the database
 */
public class DbCall {

    /**
     * SOURCE retention drops the annotation at compile time, so callers pass plain ints 601 to
     * 609, and new codes must stay distinct.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DbCallPref {
        int
                FETCHALLPOSTS = 601,
                FETCHNEIGHBOURS = 602,
                FETCHPOSTSCOUNT = 603,
                FETCHCOMMENTS= 604,
                FETCHCOMMENT= 605,
                FETCHPROFILE= 606,
                FETCHNEIGHBOUR= 607,
                FETCHPOST = 608,
                FETCHTAGS = 609;
    }

}
