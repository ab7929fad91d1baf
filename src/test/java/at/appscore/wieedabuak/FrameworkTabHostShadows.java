package at.appscore.wieedabuak;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Empty shadows that replace Robolectric's own for TabHost and TabHost.TabSpec, so that the
 * framework's TabHost runs and puts a tab view into the TabWidget for every tab.
 */
public class FrameworkTabHostShadows {

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }
}
