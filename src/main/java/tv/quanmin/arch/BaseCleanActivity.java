package tv.quanmin.arch;

import androidx.fragment.app.FragmentActivity;

/**
 * The root of the app's activities.
 */
public class BaseCleanActivity extends FragmentActivity {
}
