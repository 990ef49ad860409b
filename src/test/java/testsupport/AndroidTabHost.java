package testsupport;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets Android's own TabHost and its tab specs run. Robolectric's shadows keep tabs of their own
 * and look the tab widget up in the activity's views only, so the overlay's TabHost, in a popup,
 * would have no tabs.
 */
@Implements(TabHost.class)
public class AndroidTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
