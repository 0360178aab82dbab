/*
 * Keeps one SQLite table of records, each an integer id plus 28 text columns, and maps rows to and
 * from TelreVia_Object. Writes fill ContentValues from the object's fields by column constant,
 * while reads pick columns by fixed position, so the create statement, the projection in
 * getTelreVia and the index reads must stay in step. Some methods close the shared database handle
 * after use and others leave it open, and the helper reopens it on the next get call.
 */
package telrevia.v1.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TelreVia_Database extends SQLiteOpenHelper {

	 /**
	  * Raising this number makes the helper call onUpgrade on existing installs, which drops every
	  * stored row; for example, going from 1 to 2 empties the table.
	  */
	 private static final int DATABASE_VERSION = 1;
	
	    /**
	     * Name of the database file that the helper opens, or creates on first use.
	     */
	    private static final String DATABASE_NAME = "TelreViaArray";

	    // BluePeds table name
	    private static final String TABLE_BLUEPEDS = "BluePeds";

	    // BluePeds table column names
	    private static final String COLUMN_ID = "id";
	    /**
	     * Each string below is the stored column name, used verbatim in SQL, so changing one
	     * breaks reads and writes against existing database files unless the version is raised.
	     */
	    private static final String MAX_GESCHW = "max_geschw";
	    private static final String DURATION = "duration";
	    private static final String MITTLERE_GESCHW = "mittlere_geschw";
	    private static final String STUFE = "stufe";
	    private static final String RPM = "rpm";
	    /**
	     * The constant and its string differ here: MITTLERE_PROZ_PRO_KM stores in
	     * mittlere_prozent_pro_km, while PROZ_PRO_KM stores in mittlere_proz_pro_km, so always
	     * refer to columns by constant.
	     */
	    private static final String MITTLERE_PROZ_PRO_KM = "mittlere_prozent_pro_km";
	    private static final String PROZ_PRO_KM = "mittlere_proz_pro_km";
	    private static final String B_REICHW = "b_reichw";
	    private static final String PWR = "pwr";
	    private static final String MITTLERE_RPM = "mittlere_rpm";
	    private static final String MITTLERE_PWR = "mittlere_pwr";
	    private static final String MRPM = "mrpm";
	    private static final String MPWR = "mpwr";
	    private static final String AKKU = "akku";
	    private static final String REICHW = "reichw";
	    private static final String STRECKE = "strecke";
	    private static final String SICHTBARKEIT = "sichtbarkeit";
	    private static final String GESAMTSTRECKE = "gesamtstrecke";
	    private static final String ALWAYS = "always";
	    private static final String TEMPORARY = "temporary";
	    /**
	     * The stored spelling is mouds_high, so queries must use this constant and not a retyped
	     * name.
	     */
	    private static final String MODUS_HIGH ="mouds_high";
	    private static final String MAX_TUNING_SPEED = "max_tuning_speed";
	    private static final String MODULE_NAME = "module_name";
	    private static final String AUSGLEICH_KILOMETER = "ausgleich_kilometer";
	    private static final String LICHT_AN = "licht_an";
	    private static final String RADUMFANG ="radumfang";
	    private static final String ADRESSE = "adresse";
	    private static final String NAME = "name";
	    
	    
	    
	/**
	 * Only records the name and version. The file is opened or created lazily by the first
	 * getReadableDatabase or getWritableDatabase call, which runs onCreate when the file does not
	 * exist yet.
	 */
	public TelreVia_Database(Context context) {
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is INTEGER PRIMARY KEY, so SQLite fills it with the next row id when an insert omits
		// it. Every other column is TEXT, so numeric readings are kept as strings.
		String CREATE_BLUEPEDS_TABLE = "CREATE TABLE " + TABLE_BLUEPEDS + "("
	                + COLUMN_ID + " INTEGER PRIMARY KEY," + MAX_GESCHW + " TEXT," + DURATION + " TEXT,"+ MITTLERE_GESCHW + " TEXT,"
	                +STUFE + " TEXT," +RPM + " TEXT," + MITTLERE_PROZ_PRO_KM + " TEXT," +PROZ_PRO_KM + " TEXT," +
	                B_REICHW+ " TEXT," +PWR+ " TEXT," +MITTLERE_RPM+ " TEXT," +MITTLERE_PWR+ " TEXT," +MRPM + " TEXT,"+MPWR+ " TEXT,"+AKKU+ " TEXT,"+REICHW + " TEXT,"
	                +STRECKE + " TEXT," +SICHTBARKEIT + " TEXT," +GESAMTSTRECKE+ " TEXT,"+ALWAYS + " TEXT," +TEMPORARY + " TEXT,"
	                +MAX_TUNING_SPEED + " TEXT,"+MODULE_NAME + " TEXT,"+AUSGLEICH_KILOMETER + " TEXT,"+LICHT_AN + " TEXT,"+MODUS_HIGH + " TEXT,"+RADUMFANG + " TEXT,"+ADRESSE + " TEXT,"+NAME + " TEXT)";
	        
	        try {
	       	 db.execSQL(CREATE_BLUEPEDS_TABLE);
	        }
	        catch (Exception e)
	        {
	        	
	        }
	}
	
	/**
	 * Ignores both version numbers: any upgrade discards the whole table and recreates it empty
	 * through onCreate, and no data is carried over.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		 db.execSQL("DROP TABLE IF EXISTS " + TABLE_BLUEPEDS);
	        
	        // Create tables again
	        onCreate(db);
	}

	/**
	 * Inserts a new row from every field except id, so SQLite picks the id. The returned row id is
	 * discarded, so the object's id stays as it was until the row is read back.
	 */
	public void addTelreVia(TelreVia_Object telrevia1){
     SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put(MAX_GESCHW,telrevia1.maxGeschw);
        values.put(DURATION,telrevia1.duration);
        values.put(MITTLERE_GESCHW,telrevia1.mittlereGeschw);
        values.put(STUFE,telrevia1.stufe);
        values.put(RPM,telrevia1.rpm);
        values.put(MITTLERE_PROZ_PRO_KM,telrevia1.mittlereProzProKM);
        values.put(PROZ_PRO_KM,telrevia1.ProzProKM);
        values.put(B_REICHW,telrevia1.BReichw);
        values.put(PWR,telrevia1.PWR);
        values.put(MITTLERE_RPM,telrevia1.mittlereRPM);
        values.put(MITTLERE_PWR,telrevia1.mittlerePWR);
        values.put(MRPM,telrevia1.MRPM);
        values.put(MPWR,telrevia1.MPWR);
        values.put(AKKU,telrevia1.Akku);
        values.put(REICHW,telrevia1.Reichw);
        values.put(STRECKE,telrevia1.strecke);
        values.put(GESAMTSTRECKE,telrevia1.gesamtstreck);
        values.put(ALWAYS,telrevia1.always);
        values.put(TEMPORARY,telrevia1.temporary);
        values.put(SICHTBARKEIT,telrevia1.sichtbarkeit);
        values.put(RADUMFANG,telrevia1.radumfang);
        values.put(MAX_TUNING_SPEED,telrevia1.maxTuningSpeed);
        values.put(MODULE_NAME,telrevia1.moduleName);
        values.put(AUSGLEICH_KILOMETER,telrevia1.ausgleichskilometer);
        values.put(LICHT_AN,telrevia1.lichtAn);
        values.put(MODUS_HIGH,telrevia1.modusHigh);
        values.put(ADRESSE,telrevia1.adresse);
        values.put(NAME, telrevia1.name);
          
        // Inserting Row
        db.insert(TABLE_BLUEPEDS, null, values);

        db.close();
	}
	
	// Getting single TelreVia
		public TelreVia_Object getTelreVia(int id) {
	    // Looks up one row by id, and the id must exist. With no match, the cursor stays before
	    // the first row, so reading column 0 throws instead of returning null.
	    SQLiteDatabase db = this.getReadableDatabase();
	        
	    // Same column order as the table, so the indices below match
	    String[] columns = new String[] { COLUMN_ID, MAX_GESCHW, DURATION, MITTLERE_GESCHW,STUFE,RPM,MITTLERE_PROZ_PRO_KM,PROZ_PRO_KM,B_REICHW,PWR,MITTLERE_RPM,MITTLERE_PWR,
		MRPM,MPWR,AKKU,REICHW,STRECKE,SICHTBARKEIT,GESAMTSTRECKE,ALWAYS,TEMPORARY,MAX_TUNING_SPEED,MODULE_NAME,AUSGLEICH_KILOMETER,LICHT_AN,MODUS_HIGH,RADUMFANG,ADRESSE,NAME};
	    // The id goes in as a bound argument for the ? placeholder rather than being spliced into
	    // the SQL text.
	    Cursor cursor = db.query(TABLE_BLUEPEDS, columns, COLUMN_ID
				+ "=?", new String[] { String.valueOf(id) },
				null, null, null, null);
	        if (cursor != null)
	            cursor.moveToFirst();
	 
	        TelreVia_Object telrevia1 = new TelreVia_Object();
	        // id is stored as an integer but read as text and parsed back; SQLite returns it as a
	        // decimal string such as "7", which parseInt turns into 7.
	        telrevia1.id = Integer.parseInt(cursor.getString(0));
	        telrevia1.maxGeschw = (cursor.getString(1));
	        telrevia1.duration = (cursor.getString(2));
	        telrevia1.mittlereGeschw =(cursor.getString(3));
	        telrevia1.stufe = (cursor.getString(4));
	        telrevia1.rpm = (cursor.getString(5));
	        telrevia1.mittlereProzProKM = (cursor.getString(6));
	        telrevia1.ProzProKM = (cursor.getString(7));
	        telrevia1.BReichw = (cursor.getString(8));
	        telrevia1.PWR = (cursor.getString(9));
	        telrevia1.mittlereRPM = (cursor.getString(10));
	        telrevia1.mittlerePWR = (cursor.getString(11));
	        telrevia1.MRPM = (cursor.getString(12));
	        telrevia1.MPWR = (cursor.getString(13));
	        telrevia1.Akku = (cursor.getString(14));
	        telrevia1.Reichw = (cursor.getString(15));
	        telrevia1.strecke = (cursor.getString(16));
	        telrevia1.sichtbarkeit = (cursor.getString(17));
	        telrevia1.gesamtstreck = (cursor.getString(18));
	        telrevia1.always = (cursor.getString(19));
	        telrevia1.temporary = (cursor.getString(20));
	        telrevia1.maxTuningSpeed = (cursor.getString(21));
	        telrevia1.moduleName = (cursor.getString(22));
	        telrevia1.ausgleichskilometer = (cursor.getString(23));
	        telrevia1.lichtAn = (cursor.getString(24));
	        telrevia1.modusHigh = (cursor.getString(25));
	        telrevia1.radumfang = (cursor.getString(26));
	        telrevia1.adresse = (cursor.getString(27));
	        telrevia1.name = (cursor.getString(28));
	        cursor.close();
	        
	        return telrevia1;
		}
		// Getting all BluePeds
		public List<TelreVia_Object> getAllBluePeds() {
			// Collects every row into a new list. On an empty table moveToFirst is false, so the
			// list comes back empty rather than null.
			List<TelreVia_Object> telreViaList = new ArrayList<TelreVia_Object>();
			// Select All Query
			String selectQuery = "SELECT  * FROM " + TABLE_BLUEPEDS;
	 
			SQLiteDatabase db = this.getWritableDatabase();
			// SELECT * returns columns in create-statement order, so index 0 is id and indices 1
			// to 28 follow the order of the CREATE TABLE string.
			Cursor cursor = db.rawQuery(selectQuery, null);
	 
			// looping through all rows and adding to list
			if (cursor.moveToFirst()) {
				// Each pass builds a fresh object from the current row before moveToNext advances,
				// and the loop ends after the last row.
				do {
					TelreVia_Object telrevia1 = new TelreVia_Object();
					telrevia1.id = Integer.parseInt(cursor.getString(0));
					 telrevia1.maxGeschw = (cursor.getString(1));
				     telrevia1.duration = (cursor.getString(2));
				     telrevia1.mittlereGeschw =(cursor.getString(3));
				     telrevia1.stufe = (cursor.getString(4));
				     telrevia1.rpm = (cursor.getString(5));
				     telrevia1.mittlereProzProKM = (cursor.getString(6));
				     telrevia1.ProzProKM = (cursor.getString(7));
				     telrevia1.BReichw = (cursor.getString(8));
				     telrevia1.PWR = (cursor.getString(9));
				     telrevia1.mittlereRPM = (cursor.getString(10));
				     telrevia1.mittlerePWR = (cursor.getString(11));
				     telrevia1.MRPM = (cursor.getString(12));
				     telrevia1.MPWR = (cursor.getString(13));
				     telrevia1.Akku = (cursor.getString(14));
				     telrevia1.Reichw = (cursor.getString(15));
				     telrevia1.strecke = (cursor.getString(16));
				     telrevia1.sichtbarkeit = (cursor.getString(17));
				     telrevia1.gesamtstreck = (cursor.getString(18));
				     telrevia1.always = (cursor.getString(19));
				     telrevia1.temporary = (cursor.getString(20));
				     telrevia1.maxTuningSpeed = (cursor.getString(21));
				     telrevia1.moduleName = (cursor.getString(22));
				     telrevia1.ausgleichskilometer = (cursor.getString(23));
				     telrevia1.lichtAn = (cursor.getString(24));
				     telrevia1.modusHigh = (cursor.getString(25));
				     telrevia1.radumfang = (cursor.getString(26));
				     telrevia1.adresse = (cursor.getString(27));
				     telrevia1.name = (cursor.getString(28));
				     

					// Adding TelreVia to list
					telreViaList.add(telrevia1);
				} while (cursor.moveToNext());
			}
			cursor.close();
	 
			// return TelreVia list
			return telreViaList;
		}
		// Updating single TelreVia
		public int updateBluePeds(TelreVia_Object telrevia1) {
			 // Overwrites all 28 value columns of the row whose id equals the object's id and
			 // returns the number of rows changed: 1 when that id exists and 0 otherwise. For
			 // example, an object made with new keeps id 0, which SQLite does not assign on its
			 // own, so the call returns 0.
			 SQLiteDatabase db = this.getWritableDatabase();
		        
		        ContentValues values = new ContentValues();
		        values.put(MAX_GESCHW,telrevia1.maxGeschw);
		        values.put(DURATION,telrevia1.duration);
		        values.put(MITTLERE_GESCHW,telrevia1.mittlereGeschw);
		        values.put(STUFE,telrevia1.stufe);
		        values.put(RPM,telrevia1.rpm);
		        values.put(MITTLERE_PROZ_PRO_KM,telrevia1.mittlereProzProKM);
		        values.put(PROZ_PRO_KM,telrevia1.ProzProKM);
		        values.put(B_REICHW,telrevia1.BReichw);
		        values.put(PWR,telrevia1.PWR);
		        values.put(MITTLERE_RPM,telrevia1.mittlereRPM);
		        values.put(MITTLERE_PWR,telrevia1.mittlerePWR);
		        values.put(MRPM,telrevia1.MRPM);
		        values.put(MPWR,telrevia1.MPWR);
		        values.put(AKKU,telrevia1.Akku);
		        values.put(REICHW,telrevia1.Reichw);
		        values.put(STRECKE,telrevia1.strecke);
		        values.put(GESAMTSTRECKE,telrevia1.gesamtstreck);
		        values.put(ALWAYS,telrevia1.always);
		        values.put(TEMPORARY,telrevia1.temporary);
		        values.put(SICHTBARKEIT,telrevia1.sichtbarkeit);
		        values.put(RADUMFANG,telrevia1.radumfang);
		        values.put(MAX_TUNING_SPEED,telrevia1.maxTuningSpeed);
		        values.put(MODULE_NAME,telrevia1.moduleName);
		        values.put(AUSGLEICH_KILOMETER,telrevia1.ausgleichskilometer);
		        values.put(LICHT_AN,telrevia1.lichtAn);
		        values.put(MODUS_HIGH,telrevia1.modusHigh);
		        values.put(ADRESSE,telrevia1.adresse);
		        values.put(NAME,telrevia1.name);

		        
		        return db.update(TABLE_BLUEPEDS, values, COLUMN_ID + " = ?",
		                new String[] { String.valueOf(telrevia1.id) });
		}
		// Deleting single TelreVia
		public void deleteTelreVia(TelreVia_Object telrevia1) {
			// Removes the row with the object's id. An absent id affects nothing, and since no
			// count is returned, callers cannot tell whether a row was deleted.
			SQLiteDatabase db = this.getWritableDatabase();
	        db.delete(TABLE_BLUEPEDS, COLUMN_ID + " = ?",
	                new String[] { String.valueOf(telrevia1.id) });
	        db.close();
		}
		public void deleteTelreVia(int id) {
			// Same delete keyed directly by id, and the handle is closed afterwards as in the
			// object overload.
			SQLiteDatabase db = this.getWritableDatabase();
	        db.delete(TABLE_BLUEPEDS, COLUMN_ID + " = ?",
	                new String[] { String.valueOf(id) });
	        db.close();
		}
		// Getting BluePeds count
		public int getBluePedsCount() {
			// Counts by running a full SELECT * and asking the cursor for its row count, so every
			// row is queried; an empty table gives 0.
			String countQuery = "SELECT  * FROM " + TABLE_BLUEPEDS;
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();
			return count;
		}

	
}
