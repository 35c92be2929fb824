package ly.count.android.sdk;

/**
 * The signed-in user, sent with each report.
 */
public class UserData {

    /**
     * Static and read when each event is stored; null while no user is signed in.
     */
    public static String userId;
}
