/*
 * Keeps a per-user vehicle inventory in an offline-sync local SQLite table and serves every
 * screen's vehicle queries from it. The constructor reads the signed-in user's email, location and
 * assigned-vehicle list from shared values, obtains the mobile service client and table, then
 * defines the local store. Queries read only the local copy, so data is as fresh as the last
 * vehicleSync, which pushes queued local changes and pulls the user's non-archived rows in the
 * background. Insert, update and delete write locally first, and most then trigger vehicleSync;
 * the update variants also append a history record through VehicleHistoryDB.
 */
package com.sylanex.truckinspection.database;

import android.content.Context;
import android.util.Log;

import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.vehicle.HVI_VehiclesInv;
import com.sylanex.truckinspection.vehicle.history.HVI_VehiclesHistory;
import com.sylanex.truckinspection.vehicle.history.VehicleHistoryDB;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOrder;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VehicleDB {

    SharedValue shared;

    private MobileServiceClient mClient;
    private MobileServiceSyncTable<HVI_VehiclesInv> vehicleTable;
    private Context context;
    private String userEmail;
    /**
     * Vehicle serials this user may see, split from the shared value on '^'; a first element of
     * "1" (the default) turns filtering off.
     */
    String[] assign_vehicle;
    /**
     * Read once in the constructor; insert re-reads the shared value instead of using this copy.
     */
    String location_id="";

    public VehicleDB(Context context) {
        // With a null context, shared, userEmail and assign_vehicle all stay unset.
        if(context!=null)
        {
            this.context = context;
            shared = new SharedValue(this.context);
            userEmail=shared.getValue("userEmail", null);
            location_id=shared.getValue("location_id","Default-001");
            // Example: "TR-12^TR-40" becomes ["TR-12", "TR-40"], so only those two serials pass
            // the list filters; the default "1" becomes ["1"], which means every vehicle.
            String assign = shared.getValue("assign_vehicle", "1");
            assign_vehicle = assign.split("\\^");
        }

        AzureClient azure = new AzureClient(this.context);
        try {
            mClient = azure.getAzureClient();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The sync table is bound to the local store, so reads and writes below never touch the
        // network directly.
        vehicleTable = mClient.getSyncTable("HVI_VehiclesInv", HVI_VehiclesInv.class);
        initLocalStore();

    }

    // Create the local store.
    public void initLocalStore(){
        // Every column, including dates, odometer and flags, is stored as text, so any comparison
        // or ordering on them is string-based.
        try {
            Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();
            tableDefinition.put("id", ColumnDataType.String);
            tableDefinition.put("user_email", ColumnDataType.String);
            tableDefinition.put("vehicle_categoty",ColumnDataType.String);
            tableDefinition.put("vehicle_name",ColumnDataType.String);
            tableDefinition.put("vehicle_meter",ColumnDataType.String);
            tableDefinition.put("vehicle_serial",ColumnDataType.String);
            tableDefinition.put("vehicle_model",ColumnDataType.String);
            tableDefinition.put("vehicle_operator",ColumnDataType.String);
            tableDefinition.put("vehicle_vin",ColumnDataType.String);
            tableDefinition.put("status",ColumnDataType.String);
            tableDefinition.put("mode",ColumnDataType.String);
            tableDefinition.put("imgurl",ColumnDataType.String);
            tableDefinition.put("purchase_date",ColumnDataType.String);
            tableDefinition.put("asset_value",ColumnDataType.String);
            tableDefinition.put("warrantyExpDate",ColumnDataType.String);
            tableDefinition.put("maintenancePriority",ColumnDataType.String);
            tableDefinition.put("createdDate",ColumnDataType.String);
            tableDefinition.put("modifiedDate",ColumnDataType.String);
            tableDefinition.put("createdBy",ColumnDataType.String);
            tableDefinition.put("modifiedBy",ColumnDataType.String);
            tableDefinition.put("custom1",ColumnDataType.String);
            tableDefinition.put("custom2",ColumnDataType.String);
            tableDefinition.put("custom3",ColumnDataType.String);
            tableDefinition.put("custom4",ColumnDataType.String);
            tableDefinition.put("odometer",ColumnDataType.String);
            tableDefinition.put("odometer_unit",ColumnDataType.String);
            tableDefinition.put("device_id",ColumnDataType.String);
            tableDefinition.put("gps_vehicle_id",ColumnDataType.String);
            tableDefinition.put("engine_time",ColumnDataType.String);
            tableDefinition.put("gps_last_updated",ColumnDataType.String);
            tableDefinition.put("job_last_updated",ColumnDataType.String);
            tableDefinition.put("gps_address",ColumnDataType.String);
            tableDefinition.put("lat_long",ColumnDataType.String);
            tableDefinition.put("gps_inspection_flag",ColumnDataType.String);
            tableDefinition.put("gps_inspection_range",ColumnDataType.String);
            tableDefinition.put("gps_enabled",ColumnDataType.String);
            tableDefinition.put("location_id",ColumnDataType.String);
            tableDefinition.put("manufacture",ColumnDataType.String);
            tableDefinition.put("last_service_reading",ColumnDataType.String);
            tableDefinition.put("last_service_date",ColumnDataType.String);
            tableDefinition.put("chassis_number",ColumnDataType.String);
            tableDefinition.put("trailer",ColumnDataType.String);
            tableDefinition.put("tank_size",ColumnDataType.String);
            tableDefinition.put("vehicle_type",ColumnDataType.String);
            tableDefinition.put("archive",ColumnDataType.String);


            MobileServiceSyncContext syncContext = mClient.getSyncContext();

            // The sync context belongs to the client, so once initialized the early return skips
            // redefining the store on later constructions.
            if (syncContext.isInitialized())
                return;

            // Local database named after the table, schema version 2.
            SQLiteLocalStore localStore = new SQLiteLocalStore(mClient.getContext(), "HVI_VehiclesInv", null, 2);

            localStore.defineTable("HVI_VehiclesInv", tableDefinition);


            SimpleSyncHandler handler = new SimpleSyncHandler();

            // Blocks until the store is ready, so queries issued right after construction see an
            // initialized table; failures are only logged.
            syncContext.initialize(localStore, handler).get();

        } catch (final Exception e) {
            Log.i("error", "" + e);
        }

    }

    /**
     * Fire-and-forget sync: it returns at once and callers cannot wait for it, so a read made
     * right after may still show old data.
     */
    public void vehicleSync()
    {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Pull is limited to this user's non-archived rows, which is the same scope
                    // most reads below filter on.
                    Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0");

                    // Pending local inserts, updates and deletes go to the server before the pull
                    // refreshes the local rows.
                    mClient.getSyncContext().push().get();
                    vehicleTable.pull(pullQuery).get();

                } catch (Exception e) {
                    Log.i("jordan6", "exception" + e.getMessage());
                }
            }
        });
        // Shutdown accepts no new tasks but lets the queued sync finish, then releases the thread.
        executor.shutdown();
    }

    /**
     * Returns this user's non-archived vehicles, newest createdDate first, trimmed to the assigned
     * serials; on any failure it returns an empty list, never null.
     */
    public List<HVI_VehiclesInv> getVehicleList()
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0").orderBy("createdDate", QueryOrder.Descending);

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            // The assignment filter keeps the query's order; a vehicle whose serial is not in
            // assign_vehicle is dropped.
            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }
        }catch(Exception e)
        {
            Log.i("jordancatch","catch data : "+e.getMessage());
        }

        return item;
    }

    /**
     * Same as getVehicleList() but also restricted to one vehicle_type.
     */
    public List<HVI_VehiclesInv> getVehicleList(String type)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_type").eq(type).and().field("archive").eq("0").orderBy("createdDate",QueryOrder.Descending);

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

        }catch(Exception e)
        {
            Log.i("jordan",""+e.getMessage());
        }

        return item;
    }

    /**
     * Looks up by row id with no user or assignment filter; any exception is swallowed and an
     * empty list returned.
     */
    public List<HVI_VehiclesInv> getVehicle(String vehicle_id)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("id").eq(vehicle_id).and().field("archive").eq("0");
            item.addAll(vehicleTable.read(pullQuery).get());


        }catch(Exception e)
        {

        }

        return item;
    }

    /**
     * Suffix match on the serial across all users and without the assignment filter; example: "40"
     * matches "TR-40" and "BX-140".
     */
    public List<HVI_VehiclesInv> getSearchVehicle(String searchText)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery1 = QueryOperations.endsWith("vehicle_serial", searchText).and().field("archive").eq("0");

            item.addAll(vehicleTable.read(pullQuery1).get());
        }catch(Exception e)
        {
            Log.i("name3",""+e);
        }

        return item;
    }

    /**
     * Returns the first non-archived row with this id; when none exists, get(0) throws, the
     * exception is logged and a blank HVI_VehiclesInv comes back instead of null.
     */
    public HVI_VehiclesInv getVehicleData(String vehicle_id)
    {
        HVI_VehiclesInv model=new HVI_VehiclesInv();
        try
        {
            Query pullQuery = QueryOperations.field("id").eq(vehicle_id).and().field("archive").eq("0");

            model=vehicleTable.read(pullQuery).get().get(0);
        }catch(Exception e)
        {
            Log.i("jordan",""+e.getMessage());
        }

        return model;
    }

    /**
     * Returns one vehicle by exact serial; with assignment filtering the last matching row wins,
     * and when nothing matches, or get(0) fails on an empty list, a blank object is returned.
     */
    public HVI_VehiclesInv getVehicleDataModelByNumber(String searchText)
    {
        HVI_VehiclesInv item=new HVI_VehiclesInv();
        try
        {
            Query pullQuery1 = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_serial").eq(searchText).and().field("archive").eq("0");

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery1).get();
            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item = data;
                    }
                }
            } else {
                item = list.get(0);
            }

        } catch(Exception e)
        {
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * List form of getVehicleDataModelByNumber: all of this user's non-archived rows with that
     * exact serial, after the assignment filter.
     */
    public List<HVI_VehiclesInv> getVehicleFromSerial(String searchText)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery1 = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_serial").eq(searchText).and().field("archive").eq("0");

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery1).get();
            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

        } catch(Exception e)
        {
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * Non-archived vehicles of this user with a given status, after the assignment filter; order
     * is whatever the store returns.
     */
    public List<HVI_VehiclesInv> getVehicleFilter(String status)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("status").eq(status).and().field("user_email").eq(userEmail).and().field("archive").eq("0");

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();
            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

        } catch(Exception e)
        {
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * As getVehicleFilter, additionally restricted to one vehicle_type.
     */
    public List<HVI_VehiclesInv> getVehicleFilter1(String status,String type)
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("status").eq(status).and().field("user_email").eq(userEmail).and().field("archive").eq("0").and().field("vehicle_type").eq(type);

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

        } catch(Exception e)
        {
            Log.i("name3",""+e);
        }
        return item;
    }

    /**
     * Unlike the other list reads, this has no archive condition and no ordering, so archived
     * vehicles of the user are included.
     */
    public List<HVI_VehiclesInv> getVehicleListScan()
    {
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail);

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }


        }catch(Exception e)
        {
            Log.i("error_getvehicle",""+e);
        }

        return item;
    }

    /**
     * Counts by running the same query and assignment filter as getVehicleList and taking the
     * size; 0 on failure.
     */
    public int getVehicleCount()
    {
        int value=0;
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("archive").eq("0");

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

            value=item.size();

        }catch(Exception e)
        {
            Log.i("error_vehicle_count",""+e);
        }

        return value;
    }

    /**
     * Count of this user's non-archived vehicles of one type after the assignment filter; 0 on
     * failure.
     */
    public int getVehicleCount(String type)
    {
        int value=0;
        List<HVI_VehiclesInv> item=new ArrayList<HVI_VehiclesInv>();
        try
        {
            Query pullQuery = QueryOperations.field("user_email").eq(userEmail).and().field("vehicle_type").eq(type).and().field("archive").eq("0");

            MobileServiceList<HVI_VehiclesInv> list=vehicleTable.read(pullQuery).get();

            if(!assign_vehicle[0].equals("1")) {
                for (HVI_VehiclesInv data : list) {
                    if (Arrays.asList(assign_vehicle).contains(data.getVehicleSerial())) {
                        item.add(data);
                    }
                }
            } else {
                item.addAll(list);
            }

            value=item.size();

        }catch(Exception e)
        {
            Log.i("error_vehicle_count",""+e);
        }

        return value;
    }

    /**
     * Deletion needs only the id, so a bare object carrying it is enough; the delete is queued
     * locally, then sent by vehicleSync.
     */
    public void delete(String id)
    {
        HVI_VehiclesInv data=new HVI_VehiclesInv();
        data.setmId(id);
        try
        {
            vehicleTable.delete(data).get();
            vehicleSync();

        }catch(Exception e)
        {
            Log.i("error_delete",""+e);
        }
    }

    /**
     * Local update plus background sync, with no history record.
     */
    public void updateOnly(HVI_VehiclesInv hvi_vehiclesInv)
    {
        try
        {
            vehicleTable.update(hvi_vehiclesInv).get();
            vehicleSync();
        }catch(Exception e)
        {
            Log.i("error_update",""+e);
        }
    }

    /**
     * Updates locally, starts a sync, then records a history entry built from the passed object's
     * serial, name, odometer and status, tagged with source and type.
     */
    public void update(HVI_VehiclesInv hvi_vehiclesInv, String source, String type)
    {
        try
        {
            vehicleTable.update(hvi_vehiclesInv).get();
            vehicleSync();
        }catch(Exception e)
        {
            Log.i("jordan1",""+e.getMessage());
        }

        // This runs outside the try, so a history row is written even when the update itself
        // threw.
        HVI_VehiclesHistory history = new HVI_VehiclesHistory();
        history.setMaster_email(userEmail);
        history.setVehicle_number(hvi_vehiclesInv.getVehicleSerial());
        history.setVehicle_name(hvi_vehiclesInv.getVehicleName());
        history.setOdometer(hvi_vehiclesInv.getOdometer());
        history.setOdometer_unit(hvi_vehiclesInv.getOdometer_unit());
        history.setStatus(hvi_vehiclesInv.getStatus());
        history.setSource(source);
        history.setType(type);
        history.setCreated_date(shared.getTime());
        history.setCreated_by(shared.getUserID());

        VehicleHistoryDB vdb = new VehicleHistoryDB(this.context);
        vdb.insert(history);
    }

    /**
     * Same as update but without vehicleSync; the change stays queued locally until a later sync
     * pushes it.
     */
    public void updateWithoutSync(HVI_VehiclesInv hvi_vehiclesInv, String source, String type)
    {
        try
        {
            vehicleTable.update(hvi_vehiclesInv).get();
        }catch(Exception e)
        {
            Log.i("error_update",""+e);
        }

        HVI_VehiclesHistory history = new HVI_VehiclesHistory();
        history.setMaster_email(userEmail);
        history.setVehicle_number(hvi_vehiclesInv.getVehicleSerial());
        history.setVehicle_name(hvi_vehiclesInv.getVehicleName());
        history.setOdometer(hvi_vehiclesInv.getOdometer());
        history.setOdometer_unit(hvi_vehiclesInv.getOdometer_unit());
        history.setStatus(hvi_vehiclesInv.getStatus());
        history.setSource(source);
        history.setType(type);
        history.setCreated_date(shared.getTime());
        history.setCreated_by(shared.getUserID());

        VehicleHistoryDB vdb = new VehicleHistoryDB(this.context);
        vdb.insert(history);
    }

    /**
     * Stamps location and archive before inserting, so the new row matches the archive = "0" reads
     * right away.
     */
    public void insert(HVI_VehiclesInv hvi_vehiclesInv)
    {
        String location= shared.getValue("location_id","Default-001");
        // The default passed to getValue is "Default-001"; this branch also covers a stored null.
        if(location!=null)
        {
            hvi_vehiclesInv.setLocation_id("" + location);
        } else{
            hvi_vehiclesInv.setLocation_id("Default-001");
        }

        // Reads filter on archive "0", so without this a new vehicle would be invisible to most
        // queries.
        hvi_vehiclesInv.setArchive("0");

        try
        {
            vehicleTable.insert(hvi_vehiclesInv).get();
            vehicleSync();
        }catch(Exception e)
        {
            Log.i("error_insert",""+e);
        }

    }


}
