/*
 * Keeps inspection drafts on the device in an SQLite database with two tables: one row per draft,
 * keyed by a text id, and checklist item rows that point back to that id through their own
 * inspection_id column. insertDraft and updateDraft take a list of 21 strings read by position,
 * and the get methods turn rows back into DraftModel or InspectionChkModel objects. Checklist
 * items are created by insertInspection and then changed one column group at a time by the update
 * methods, each matching on the pair of checklist id and inspection id. deleteInspectionAll
 * removes a draft together with all its items.
 */
package com.sylanex.truckinspection.inspection.draft_inspection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * As an SQLiteOpenHelper, it creates the file through onCreate on the first getWritableDatabase
 * call; when an existing file has a lower stored version, that call runs onUpgrade instead.
 */
public class DraftDB extends SQLiteOpenHelper {

    Context mContext;

    public DraftDB(Context context) {
        // DATABASE_VERSION is compared with the version stored in the file when it is opened, and
        // that decides whether onCreate or onUpgrade runs.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }


    private static final String DATABASE_NAME = "fleet_draftdb";
    /**
     * Written into the file when it is created; a file opened with a smaller stored number goes
     * through onUpgrade, which receives that number as oldVersion.
     */
    private static final int DATABASE_VERSION = 4;
    private final String DRAFT_TABLE = "draft_table";

    // Draft table column names =========================================
    private final String inspection_id = "id";
    /**
     * These names serve both as the CREATE statement's columns and as the keys for ContentValues
     * and cursor lookups, so a renamed constant only matches files whose table was created with
     * the new name.
     */
    private final String report_no = "report_no";
    private final String location = "location";
    private final String lat_long = "lat_long";
    private final String full_location = "full_location";
    private final String inspection_date = "inspection_date";
    private final String inspector = "inspector";
    private final String inspection_type = "inspection_type";
    private final String trailer = "trailer";
    private final String checklist_id = "checklist_id";
    private final String checklist_name = "checklist_name";
    private final String vehicle_category = "vehicle_category";
    private final String vehicle_name = "vehicle_name";
    private final String vehicle_number = "vehicle_number";
    private final String vehicle_vin = "vehicle_vin";
    private final String vehicle_model = "vehicle_model";
    private final String meter_reading = "meter_reading";
    private final String overall_condition = "overall_condition";
    private final String safe_to_use = "safe_to_use";
    private final String maintenance_required = "maintenance_required";
    private final String vehicle_status = "vehicle_status";
    private final String maintenance_priority = "maintenance_priority";
    private final String additional_note = "additional_note";
    /**
     * Generic extra columns, filled from positions 14 to 18 of the data list in insertDraft and
     * updateDraft.
     */
    private final String field1 = "field1";
    private final String field2 = "field2";
    private final String field3 = "field3";
    private final String field4 = "field4";
    private final String field5 = "field5";

    /**
     * Runs only from onCreate; without IF NOT EXISTS it would fail on a file that already has
     * draft_table. SQLite does not enforce VARCHAR lengths, so longer text is stored in full
     * rather than cut.
     */
    private final String CREATE_DRAFT_TABLE_QUERY = "CREATE TABLE " + DRAFT_TABLE + " (" +
            inspection_id + " TEXT PRIMARY KEY NOT NULL, " +
            report_no + " VARCHAR(50), " +
            location + " VARCHAR(100), " +
            lat_long + " VARCHAR(100), " +
            full_location + " VARCHAR(200), " +
            inspection_date + " VARCHAR(50), " +
            inspector + " VARCHAR(100), " +
            inspection_type + " VARCHAR(5), " +
            trailer + " VARCHAR(100), " +
            checklist_id + " VARCHAR(100), " +
            checklist_name + " VARCHAR(100), " +
            vehicle_category + " VARCHAR(100), " +
            vehicle_name + " VARCHAR(100), " +
            vehicle_number + " VARCHAR(100), " +
            vehicle_vin + " VARCHAR(100), " +
            vehicle_model + " VARCHAR(100), " +
            meter_reading + " VARCHAR(100), " +
            overall_condition + " VARCHAR(100), " +
            safe_to_use + " VARCHAR(5), " +
            maintenance_required + " VARCHAR(5), " +
            vehicle_status + " VARCHAR(100), " +
            maintenance_priority + " VARCHAR(100), " +
            additional_note + " VARCHAR(1000), " +
            field1 + " VARCHAR(100), " +
            field2 + " VARCHAR(100), " +
            field3 + " VARCHAR(100), " +
            field4 + " VARCHAR(100), " +
            field5 + " VARCHAR(100) " +
            " );";


    private final String INSPECTION_TABLE = "inspection_form_table";
    private final String KEY_ID = "key_id";
    /**
     * Holds a draft's id, linking each checklist row to a draft_table row by value only; there is
     * no foreign key, so rows can outlive their draft unless deleteInspectionAll is used.
     */
    private final String CHECKLIST_INSPECTION_ID = "inspection_id";
    private final String CHECKLIST_ID = "checklist_id";
    private final String CHECKLIST = "checklist";
    private final String CONDITION = "condition";
    private final String SUBGROUP = "subgroup";
    private final String NOTE = "note";
    private final String URL1 = "url_1";
    private final String URL2 = "url_2";
    private final String URL3 = "url_3";
    private final String URL4 = "url_4";
    private final String STATUS = "status";
    private final String TYPE = "type";
    private final String RANGE = "range";
    private final String SORT_ORDER = "sort_order";
    /**
     * key_id is the only unique column: two rows may share the same checklist_id and
     * inspection_id, and the update and delete methods below then act on every row with that pair.
     * The declared type int(50) contains INT, so SQLite gives sort_order integer affinity.
     */
    private final String CREATE_CHECKLIST_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + INSPECTION_TABLE + " (" +
            KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CHECKLIST_ID + " VARCHAR(100), " +
            CHECKLIST + " VARCHAR(200), " +
            SUBGROUP + " VARCHAR(100), " +
            CHECKLIST_INSPECTION_ID + " VARCHAR(100), " +
            NOTE + " VARCHAR(1000), " +
            STATUS + " VARCHAR(15), " +
            URL1 + " VARCHAR(100), " +
            URL2 + " VARCHAR(100), " +
            URL3 + " VARCHAR(100), " +
            URL4 + " VARCHAR(100), " +
            TYPE + " VARCHAR(20), " +
            RANGE + " VARCHAR(200), " +
            SORT_ORDER + " int(50), " +
            CONDITION + " VARCHAR(100) " +
            " );";


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs once, when the database file does not yet exist, so a fresh install starts at
        // DATABASE_VERSION with both tables.
        db.execSQL(CREATE_DRAFT_TABLE_QUERY);
        db.execSQL(CREATE_CHECKLIST_TABLE_QUERY);

    }

    /**
     * Called with oldVersion set to the stored version; draft_table is not touched here, whatever
     * the old version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The checklist table is created here for a database older than version 3. Its query uses
        // IF NOT EXISTS, so running it again on a database that already has the table leaves that
        // table and its rows unchanged.
        if (oldVersion < 3) {
            db.execSQL(CREATE_CHECKLIST_TABLE_QUERY);
        }
    }


    /*********** START INSERT FUNCTION ***********/


    public void insertDraft( String id, ArrayList<String> data) {

        // data is read by position and must hold at least 21 elements (indexes 0 to 20); a shorter
        // list makes get throw IndexOutOfBoundsException before anything is written.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        // The empty-string prefix turns each value into text, so a null element is stored as the
        // four-letter string null, not as SQL NULL; a null id therefore becomes the key "null".
        cv.put(this.inspection_id, "" + id);
        cv.put(this.report_no, "" + data.get(0));
        cv.put(this.location, "" + data.get(1));
        cv.put(this.inspection_date, "" + data.get(2));
        cv.put(this.inspector, "" + data.get(3));
        cv.put(this.inspection_type, "" + data.get(4));

        cv.put(this.checklist_id, "" + data.get(5));
        cv.put(this.checklist_name, "" + data.get(6));
        cv.put(this.vehicle_category, "" + data.get(7));
        cv.put(this.vehicle_name, "" + data.get(8));
        cv.put(this.vehicle_number, "" + data.get(9));
        cv.put(this.vehicle_vin, "" + data.get(10));
        cv.put(this.vehicle_model, "" + data.get(11));
        cv.put(this.meter_reading, "" + data.get(12));
        cv.put(this.trailer, "" + data.get(13));

        cv.put(this.field1, "" + data.get(14));
        cv.put(this.field2, "" + data.get(15));
        cv.put(this.field3, "" + data.get(16));
        cv.put(this.field4, "" + data.get(17));
        cv.put(this.field5, "" + data.get(18));
        // Positions follow the caller's list rather than the column order: index 13 goes to
        // trailer, while lat_long and full_location come last, at 19 and 20.
        cv.put(this.lat_long, "" + data.get(19));
        cv.put(this.full_location, "" + data.get(20));

        // id is the primary key. SQLiteDatabase.insert reports a constraint failure by returning
        // -1 rather than throwing, and that result is ignored here, so inserting an id that
        // already exists leaves the stored draft unchanged. Columns not put here, such as
        // overall_condition or vehicle_status, stay NULL.
        db.insert(DRAFT_TABLE, null, cv);
        // Closing releases the helper's connection; the next getWritableDatabase call opens it
        // again.
        db.close();

    }

    /// UPDATE FUNCTION

    public void updateDraft( String id, ArrayList<String> data){

        // Uses the same 21-element layout as insertDraft. The id is not written; it only selects
        // the row.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put(this.report_no, "" + data.get(0));
        cv.put(this.location, "" + data.get(1));
        cv.put(this.inspection_date, "" + data.get(2));
        cv.put(this.inspector, "" + data.get(3));
        cv.put(this.inspection_type, "" + data.get(4));

        cv.put(this.checklist_id, "" + data.get(5));
        cv.put(this.checklist_name, "" + data.get(6));
        cv.put(this.vehicle_category, "" + data.get(7));
        cv.put(this.vehicle_name, "" + data.get(8));
        cv.put(this.vehicle_number, "" + data.get(9));
        cv.put(this.vehicle_vin, "" + data.get(10));
        cv.put(this.vehicle_model, "" + data.get(11));
        cv.put(this.meter_reading, "" + data.get(12));
        cv.put(this.trailer, "" + data.get(13));

        cv.put(this.field1, "" + data.get(14));
        cv.put(this.field2, "" + data.get(15));
        cv.put(this.field3, "" + data.get(16));
        cv.put(this.field4, "" + data.get(17));
        cv.put(this.field5, "" + data.get(18));
        cv.put(this.lat_long, "" + data.get(19));
        cv.put(this.full_location, "" + data.get(20));

        // The literal id in the where clause is the draft table's key column. If no row has this
        // id, nothing is written, and the method does not fall back to an insert.
        db.update(DRAFT_TABLE, cv, "id=?", new String[]{String.valueOf(id)});

        db.close();

    }

    /*********** END INSERT FUNCTION ***********/


    public ArrayList<DraftModel> getDraftInspectionAll() {
        // The list is empty when the table has no rows. A RuntimeException thrown anywhere in the
        // try is caught, and the drafts built before it are returned.
        ArrayList<DraftModel> list = new ArrayList<>();

        try {

            String selectQuery = "SELECT * FROM " + DRAFT_TABLE;

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    DraftModel obj = new DraftModel();
                    obj.setInspection_id(cursor.getString(cursor.getColumnIndex(this.inspection_id)));
                    obj.setReport_no(cursor.getString(cursor.getColumnIndex(this.report_no)));
                    obj.setLocation(cursor.getString(cursor.getColumnIndex(this.location)));
                    obj.setLat_long(cursor.getString(cursor.getColumnIndex(this.lat_long)));
                    obj.setFull_location(cursor.getString(cursor.getColumnIndex(this.full_location)));
                    obj.setInspection_date(cursor.getString(cursor.getColumnIndex(this.inspection_date)));
                    obj.setInspector(cursor.getString(cursor.getColumnIndex(this.inspector)));
                    obj.setInspection_type(cursor.getString(cursor.getColumnIndex(this.inspection_type)));
                    obj.setTrailer(cursor.getString(cursor.getColumnIndex(this.trailer)));
                    obj.setChecklist_id(cursor.getString(cursor.getColumnIndex(this.checklist_id)));
                    obj.setChecklist_name(cursor.getString(cursor.getColumnIndex(this.checklist_name)));
                    obj.setVehicle_category(cursor.getString(cursor.getColumnIndex(this.vehicle_category)));
                    obj.setVehicle_name(cursor.getString(cursor.getColumnIndex(this.vehicle_name)));
                    obj.setVehicle_number(cursor.getString(cursor.getColumnIndex(this.vehicle_number)));
                    obj.setVehicle_vin(cursor.getString(cursor.getColumnIndex(this.vehicle_vin)));
                    obj.setVehicle_model(cursor.getString(cursor.getColumnIndex(this.vehicle_model)));
                    obj.setMeter_reading(cursor.getString(cursor.getColumnIndex(this.meter_reading)));
                    // vehicle_status is read although insertDraft and updateDraft never set it, so
                    // rows they wrote give null here; safe_to_use, additional_note and the other
                    // condition columns are not read at all.
                    obj.setVehicle_status(cursor.getString(cursor.getColumnIndex(this.vehicle_status)));
                    obj.setField1(cursor.getString(cursor.getColumnIndex(this.field1)));
                    obj.setField2(cursor.getString(cursor.getColumnIndex(this.field2)));
                    obj.setField3(cursor.getString(cursor.getColumnIndex(this.field3)));
                    obj.setField4(cursor.getString(cursor.getColumnIndex(this.field4)));
                    obj.setField5(cursor.getString(cursor.getColumnIndex(this.field5)));

                    list.add(obj);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (RuntimeException e) {

        }
        return list;
    }

    /**
     * The list holds zero or one draft, because id is the primary key. Unlike
     * getDraftInspectionAll there is no try/catch, so a query or column error reaches the caller.
     */
    public ArrayList<DraftModel> getDraftByInspectionID(String id) {
        ArrayList<DraftModel> list = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + DRAFT_TABLE + " WHERE " + this.inspection_id + " = ? ";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf on a null id yields "null", which matches the key insertDraft stores for
        // a null id.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DraftModel obj = new DraftModel();
                obj.setInspection_id(cursor.getString(cursor.getColumnIndex(this.inspection_id)));
                obj.setReport_no(cursor.getString(cursor.getColumnIndex(this.report_no)));
                obj.setLocation(cursor.getString(cursor.getColumnIndex(this.location)));
                obj.setLat_long(cursor.getString(cursor.getColumnIndex(this.lat_long)));
                obj.setFull_location(cursor.getString(cursor.getColumnIndex(this.full_location)));
                obj.setInspection_date(cursor.getString(cursor.getColumnIndex(this.inspection_date)));
                obj.setInspector(cursor.getString(cursor.getColumnIndex(this.inspector)));
                obj.setInspection_type(cursor.getString(cursor.getColumnIndex(this.inspection_type)));
                obj.setTrailer(cursor.getString(cursor.getColumnIndex(this.trailer)));
                obj.setChecklist_id(cursor.getString(cursor.getColumnIndex(this.checklist_id)));
                obj.setChecklist_name(cursor.getString(cursor.getColumnIndex(this.checklist_name)));
                obj.setVehicle_category(cursor.getString(cursor.getColumnIndex(this.vehicle_category)));
                obj.setVehicle_name(cursor.getString(cursor.getColumnIndex(this.vehicle_name)));
                obj.setVehicle_number(cursor.getString(cursor.getColumnIndex(this.vehicle_number)));
                obj.setVehicle_vin(cursor.getString(cursor.getColumnIndex(this.vehicle_vin)));
                obj.setVehicle_model(cursor.getString(cursor.getColumnIndex(this.vehicle_model)));
                obj.setMeter_reading(cursor.getString(cursor.getColumnIndex(this.meter_reading)));
                obj.setVehicle_status(cursor.getString(cursor.getColumnIndex(this.vehicle_status)));
                obj.setField1(cursor.getString(cursor.getColumnIndex(this.field1)));
                obj.setField2(cursor.getString(cursor.getColumnIndex(this.field2)));
                obj.setField3(cursor.getString(cursor.getColumnIndex(this.field3)));
                obj.setField4(cursor.getString(cursor.getColumnIndex(this.field4)));
                obj.setField5(cursor.getString(cursor.getColumnIndex(this.field5)));

                list.add(obj);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }


    /**
     * Adds one checklist item. The note and all four URL columns are set to empty strings, so
     * reads return "" rather than null until updateInspectionNote or updateInspectionUrl fill
     * them. The same condition goes into both CONDITION and STATUS, but updateInspectionCondition
     * later changes only CONDITION: insert with condition A, update to B, and the row holds
     * condition B and status A. Calling again with the same pair adds a second row.
     */
    public void insertInspection(String checklist_inspection_id, String checklist_id_new, String checklistName, String condition, String subgroup, String type, String range, int sort_order) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(this.CHECKLIST_ID, checklist_id_new); //check list ID

        values.put(this.CHECKLIST_INSPECTION_ID, checklist_inspection_id); //check list inspection

        values.put(this.CHECKLIST, checklistName); // Checklist name

        values.put(this.NOTE, "");

        values.put(this.SUBGROUP, subgroup); // Subgroup name

        values.put(this.URL1, "");


        values.put(this.URL2, "");

        values.put(this.URL3, "");

        values.put(this.URL4, "");

        values.put(this.CONDITION, condition); //Condition


        values.put(this.STATUS, condition); //Condition
        values.put(this.TYPE, type); //type
        values.put(this.RANGE, range); //range
        // Stored as an integer and read back with getInt by getInspectionAll.
        values.put(this.SORT_ORDER, sort_order); //sort order

        // Inserting Row
        db.insert(INSPECTION_TABLE, null, values);

        db.close(); // Closing database connection

    }

    /**
     * The where arguments list checklist_id first and inspection_id second, matching the
     * placeholder order in the clause, which is the reverse of the parameter order. Every row with
     * that pair is changed; if there is none, nothing is written.
     */
    public void updateInspectionCondition(String inspection_id,String checklist_id, String condition) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.CONDITION, condition); //Condition

        db.update(INSPECTION_TABLE, values, this.CHECKLIST_ID + "=? and " + this.CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(checklist_id), String.valueOf(inspection_id)});
        db.close(); // Closing database connection
    }

    /**
     * Follows the same matching rule as updateInspectionCondition; only NOTE changes.
     */
    public void updateInspectionNote(String inspection_id,String checklist_id, String note) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.NOTE, note); //note


        db.update(INSPECTION_TABLE, values, this.CHECKLIST_ID + "=? and " + this.CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(checklist_id), String.valueOf(inspection_id)});
        db.close(); // Closing database connection
    }

    /**
     * All four URL columns are overwritten together. A null argument stores SQL NULL in that
     * column, so a caller changing one URL must pass the current values of the other three to keep
     * them.
     */
    public void updateInspectionUrl(String inspection_id,String checklist_id, String url1, String url2, String url3, String url4) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(this.URL1, url1); //URL

        values.put(this.URL2, url2); //URL

        values.put(this.URL3, url3); //URL

        values.put(this.URL4, url4); //URL

        db.update(INSPECTION_TABLE, values, this.CHECKLIST_ID + "=? and " + this.CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(checklist_id), String.valueOf(inspection_id)});
        db.close(); // Closing database connection
    }

    // Getting single inspection
    public ArrayList<InspectionChkModel> getInspectionModel(String inspection_id, String checklist_id_new) {
        // At most one model is built. Only the first matching row is read, even when the pair
        // matches several rows.
        ArrayList<InspectionChkModel> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + this.CHECKLIST_ID + " = ? and " + this.CHECKLIST_INSPECTION_ID + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The argument order follows the placeholders: checklist id first, then inspection id.
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(checklist_id_new), String.valueOf(inspection_id)});

        if (c.getCount() != 0) {
            // The cursor starts before the first row, so this single moveToNext lands on the first
            // match.
            c.moveToNext();
            InspectionChkModel model = new InspectionChkModel();

            String checklist_id = c.getString(c.getColumnIndex(this.CHECKLIST_ID));

            String checklist_name = c.getString(c.getColumnIndex(this.CHECKLIST));

            String condition = c.getString(c.getColumnIndex(this.CONDITION));

            String note = c.getString(c.getColumnIndex(this.NOTE));

            String subgroup = c.getString(c.getColumnIndex(this.SUBGROUP));

            // Range and sort order are neither read nor set here, unlike in getInspectionAll.
            String type = c.getString(c.getColumnIndex(this.TYPE));
            String url1 = c.getString(c.getColumnIndex(this.URL1));
            String url2 = c.getString(c.getColumnIndex(this.URL2));
            String url3 = c.getString(c.getColumnIndex(this.URL3));
            String url4 = c.getString(c.getColumnIndex(this.URL4));

            model.setmId(checklist_id);

            model.setCheckList(checklist_name);

            model.setCondition(condition);

            model.setSubgroup(subgroup);

            model.setNote(note);


            model.setUrl1(url1); //URL

            model.setUrl2(url2); //URL

            model.setUrl3(url3); //URL

            model.setUrl4(url4); //URL

            model.setType(type);
            list.add(model);

            c.close();

            return list;
        }
        c.close();
        db.close();

        return list;
    }

    // Getting all checklist items of an inspection
    public ArrayList<InspectionChkModel> getInspectionAll(String inspection_id) {
        // Returns one model per checklist row of the inspection. The list is empty when there are
        // no rows or when a RuntimeException is caught before the loop. With no ORDER BY, rows
        // come in whatever order SQLite returns them, and sort_order is only passed on in each
        // model.
        ArrayList<InspectionChkModel> list = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + this.CHECKLIST_INSPECTION_ID + "=?";

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(inspection_id)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    String checklist_id = cursor.getString(cursor.getColumnIndex(this.CHECKLIST_ID));
                    String checklist_name = cursor.getString(cursor.getColumnIndex(this.CHECKLIST));
                    String condition = cursor.getString(cursor.getColumnIndex(this.CONDITION));
                    String note = cursor.getString(cursor.getColumnIndex(this.NOTE));
                    String subgroup = cursor.getString(cursor.getColumnIndex(this.SUBGROUP));
                    String type = cursor.getString(cursor.getColumnIndex(this.TYPE));
                    String range = cursor.getString(cursor.getColumnIndex(this.RANGE));
                    String url1 = cursor.getString(cursor.getColumnIndex(this.URL1));
                    String url2 = cursor.getString(cursor.getColumnIndex(this.URL2));
                    String url3 = cursor.getString(cursor.getColumnIndex(this.URL3));
                    String url4 = cursor.getString(cursor.getColumnIndex(this.URL4));
                    int sort_order = cursor.getInt(cursor.getColumnIndex(this.SORT_ORDER));


                    InspectionChkModel model = new InspectionChkModel();

                    model.setmId(checklist_id);

                    model.setCheckList(checklist_name);

                    model.setCondition(condition);

                    model.setSubgroup(subgroup);

                    model.setNote(note);

                    model.setType(type);

                    model.setRange(range);

                    model.setSort_order(sort_order);



                    model.setUrl1(url1); //URL

                    model.setUrl2(url2); //URL

                    model.setUrl3(url3); //URL

                    model.setUrl4(url4); //URL


                    list.add(model);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (RuntimeException e) {
        }
        return list;
    }

    /**
     * Collects only the checklist ids of one inspection, in the same unsorted row order as
     * getInspectionAll; a pair stored twice gives its id twice.
     */
    public ArrayList<String> getInspectionAllArray(String inspection_id) {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM " + INSPECTION_TABLE + " WHERE " + this.CHECKLIST_INSPECTION_ID + "=?";

            SQLiteDatabase db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(inspection_id)});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    String checklist_id = cursor.getString(cursor.getColumnIndex(this.CHECKLIST_ID));

                    arrayList.add(checklist_id);
                } while (cursor.moveToNext());
            }

            cursor.close();
            db.close();
        } catch (RuntimeException e) {
        }
        return arrayList;
    }

    // Deleting single checklist item
    public void deleteInspection(String inspection_id, String checklist_id) {
        // Removes every row with this checklist id and inspection id pair. As in the update
        // methods, the arguments follow the placeholder order.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(INSPECTION_TABLE, this.CHECKLIST_ID + "=? and " + this.CHECKLIST_INSPECTION_ID + "=?",
                new String[]{String.valueOf(checklist_id), String.valueOf(inspection_id)});
        db.close();
    }

    // Deleting all checklist items and the draft of an inspection
    public void deleteInspectionAll(String inspection_id) {
        // Checklist rows are deleted first, then the draft row with the same id. Each delete opens
        // and closes the database on its own, and getWritableDatabase reopens the connection after
        // the first close.
        SQLiteDatabase db = this.getWritableDatabase();

        db.delete(INSPECTION_TABLE, this.CHECKLIST_INSPECTION_ID + "=?", new String[]{String.valueOf(inspection_id)});
        db.close();

        //delete the draft from table
        SQLiteDatabase db_draft = this.getWritableDatabase();
        // The draft table's key column is id, held in the inspection_id field, while the checklist
        // table matches on its own inspection_id column; the same value is passed to both.
        db_draft.delete(DRAFT_TABLE, this.inspection_id + "=?", new String[]{String.valueOf(inspection_id)});
        db_draft.close();

    }
    public void deleteTable() {

        // Empties the checklist table only: a null where clause deletes every row, and the table
        // itself and draft_table stay as they are.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(INSPECTION_TABLE, null, null);
        db.close();


    }

    public String tableToString() {

        // The result starts with a title line naming the checklist table, followed by
        // cursorToString's dump; with no rows it is just that title line.
        String tableString = String.format("Table %s:\n", INSPECTION_TABLE);

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + INSPECTION_TABLE, null);

        tableString += cursorToString(cursor);

        return tableString;
    }


    /**
     * Builds a text grid: one header line of column names, then one line per row, with each cell
     * followed by the separator " ][ ". Columns come in table order, so a row with key_id 1 and
     * checklist_id 7 gives a line starting "1 ][ 7 ][ ". An empty cursor returns an empty string.
     */
    public String cursorToString(Cursor cursor) {

        String cursorString = "";

        if (cursor.moveToFirst()) {

            String[] columnNames = cursor.getColumnNames();

            for (String name : columnNames) {
                // The header is written only inside the moveToFirst branch, so it appears only
                // when at least one row exists.
                cursorString += String.format("%s ][ ", name);
            }

            cursorString += "\n";

            do {

                for (String name : columnNames) {

                    // The names come from the cursor itself, so each lookup finds its column. A
                    // NULL cell comes back as null from getString, and %s formats it as the text
                    // null.
                    cursorString += String.format("%s ][ ",

                            cursor.getString(cursor.getColumnIndex(name)));
                }

                cursorString += "\n";

            } while (cursor.moveToNext());

        }

        // The cursor is left after its last row; this method does not reposition or close it.
        return cursorString;

    }

}
