/*
 * Runs TelreVia_Database through adding, reading, updating, counting and deleting rows, on the
 * Robolectric application's database.
 */
package telrevia.v1.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelreVia_DatabaseTest {

	/**
	 * Only address, maximum speed and name are set; every other field stays null, which the
	 * read-back check on moduleName relies on.
	 */
	private static TelreVia_Object row(String address, String maxSpeed) {
		TelreVia_Object row = new TelreVia_Object();
		row.adresse = address;
		row.maxGeschw = maxSpeed;
		row.name = "TelreVia";
		return row;
	}

	@Test
	public void addsReadsUpdatesCountsAndDeletesRows() {
		TelreVia_Database db = new TelreVia_Database(RuntimeEnvironment.getApplication());
		db.addTelreVia(row("00:00:00:00:00:01", "43"));
		db.addTelreVia(row("00:00:00:00:00:02", "25"));
		assertEquals(2, db.getBluePedsCount());

		List<TelreVia_Object> rows = db.getAllBluePeds();
		// Rows are read back by the id that getAllBluePeds reports, and the first row is expected
		// to be the first one added.
		TelreVia_Object first = db.getTelreVia(rows.get(0).id);
		assertEquals("00:00:00:00:00:01", first.adresse);
		assertEquals("43", first.maxGeschw);
		assertNull(first.moduleName);

		first.maxGeschw = "50";
		// The update returns the number of rows changed, 1 for the matched id.
		assertEquals(1, db.updateBluePeds(first));
		assertEquals("50", db.getTelreVia(first.id).maxGeschw);

		db.deleteTelreVia(first);
		// Deletes one row by object and the other by id, so both delete paths are covered.
		db.deleteTelreVia(rows.get(1).id);
		assertEquals(0, db.getBluePedsCount());
	}
}
