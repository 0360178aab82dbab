/*
 * Gives the other test classes their shared launch and view helpers. launch prepares the simulated
 * device and returns the first screen, page reaches a tab's fragment view, row builds a list row,
 * and text reads a TextView. The start test walks every tab with these helpers and prints what it
 * finds.
 */
package telrevia.v1;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telrevia.v1.ble.BluetoothLeService;

/**
 * Starts the app as the launcher does, with Robolectric as the device: Bluetooth on,
 * BluetoothLeService created, then the launcher activity of the manifest. Run alone with
 * mvn -q test -Dtest=AppStart, it prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/**
	 * Order matters: the adapter is enabled and the BLE service is created before the activity
	 * exists, so the activity's setup already sees them.
	 */
	static MainActivity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Robolectric.buildService(BluetoothLeService.class).create();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the manifest's launcher entry instead of being named, and a
		// launcher that is not a MainActivity ends in a ClassCastException.
		Class<?> cls = Class.forName(launcher.getComponent().getClassName());
		MainActivity activity = (MainActivity) Robolectric.buildActivity(cls.asSubclass(MainActivity.class), launcher)
				.setup().get();
		// Runs the work the activity posted during setup, so the first lists and status texts are
		// filled before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static View page(ViewPagerActivity activity, int position) {
		// Goes through the pager adapter's fragment, whose view exists only after the activity has
		// been set up.
		return activity.mSectionsPagerAdapter.getItem(position).getView();
	}

	static View row(View page, int position) {
		ListView list = (ListView) page.findViewById(R.id.device_list);
		// Builds a new row view from the adapter with no view to reuse, so it works even when the
		// ListView has laid out no children.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if the id is absent from the view.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = launch();
		ActionBar bar = activity.getActionBar();
		for (int tab = 0; tab < bar.getTabCount(); tab++) {
			View page = page(activity, tab);
			System.out.println("tab: " + bar.getTabAt(tab).getText());
			System.out.println("  status: " + text(page, R.id.status));
			ListAdapter rows = ((ListView) page.findViewById(R.id.device_list)).getAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				View row = row(page, i);
				System.out.println("  row: " + text(row, R.id.device_name) + " " + text(row, R.id.device_address));
			}
		}
	}
}
