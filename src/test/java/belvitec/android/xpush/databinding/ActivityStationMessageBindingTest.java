package belvitec.android.xpush.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The linked resources reach the app: a binding inflates its layout and finds every bound view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityStationMessageBindingTest {
    @Test
    public void inflatesLayoutWithItsViewsAndIncludedTitleBar() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        ActivityStationMessageBinding binding = ActivityStationMessageBinding.inflate(inflater);
        assertSame(binding.rootLayout, binding.getRoot());
        assertNotNull(binding.refreshLayout);
        assertNotNull(binding.messageRecyclerView);
        assertNotNull(binding.titleBar.getRoot());
    }
}
