package android.support.v4.app;

/**
 * Stand-in for the support library's ActivityCompat, which ARouter 1.5.2 calls to start a route's
 * activity (an app build's jetifier points that call at androidx). Its static startActivity and
 * startActivityForResult are androidx's, inherited.
 */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
