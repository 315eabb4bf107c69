package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment, which ARouter 1.5.2 names when it hands out a
 * route's fragment (an app build's jetifier points that name at androidx's Fragment). Only the
 * name is needed: the app's fragments are androidx's, and ToDeskRouter sets their arguments.
 */
public class Fragment extends androidx.fragment.app.Fragment {
}
