/*
 * Builds a vehicle inspection report as an iText PDF, then records, reports and uploads it, all
 * from inside the constructor. The constructor loads the checklist answers and draft header for
 * DvirStep1.INSPECTION_ID and renders the file through createPDF, createTable and
 * chekListTableBox, which use the small cell-builder helpers. saveData then turns failed items
 * into work-order tasks, stores a dashboard row, sends defect notifications, enqueues the PDF
 * upload and shows the result dialog, and deleteData finally clears signature files and the draft.
 * Data moves through instance fields set in the constructor, static fonts chosen in createTable,
 * and DvirStep1's static fields, which must already describe the current inspection.
 */
package com.sylanex.truckinspection.dvir_inspection.new_inspection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.itextpdf.text.Anchor;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.CustomFieldDB;
import com.sylanex.truckinspection.database.DVIRDB;
import com.sylanex.truckinspection.database.NotificationDB;
import com.sylanex.truckinspection.database.SettingDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.dvir_inspection.DVIR_Inspection;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftDB;
import com.sylanex.truckinspection.inspection.draft_inspection.DraftModel;
import com.sylanex.truckinspection.inspection.draft_inspection.InspectionChkModel;
import com.sylanex.truckinspection.inspection.new_inspection.Step1;
import com.sylanex.truckinspection.model.HVI_CustomField;
import com.sylanex.truckinspection.model.HVI_Notification;
import com.sylanex.truckinspection.model.HVI_Settings;
import com.sylanex.truckinspection.util.MakeDirectory;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.WatermarkPageEvent;
import com.sylanex.truckinspection.util.retrofit_class.ApiInterface;
import com.sylanex.truckinspection.util.retrofit_class.RetrofitApiClient;
import com.sylanex.truckinspection.workorder.task.HVI_WO_Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance produces one report: everything happens in the constructor, and no other method
 * has to be called. The Context must be an Activity, because dialogs and finish() go through a
 * cast to Activity.
 */
public class InspectionPDF {

    /**
     * Absolute path of the generated PDF, made of tempDir, the cleaned report number and the time
     * in seconds. createPDF writes here, saveData uploads and stores it, and openPDF shares it.
     */
    private String pdfFilePath = "";
    /**
     * Signature of the person who runs the inspection. It is always drawn in the third signature
     * column, so it must not be null when the PDF is built.
     */
    private Bitmap signeBitmap;
    /**
     * The status, safe_to_use and signFlag strings are compared with equals in createTable and
     * saveData, so a null value throws and the report is not built. signFlag1 and signFlag2 turn
     * on the optional signatures only when they equal "1".
     */
    private String condition,note,safe_to_use,status, priority,signFlag1,signFlag2,maintenanceRequired, nameValue1,nameValue2,inspName;
    /**
     * One entry per checklist answer of the inspection. saveData reads it to find faults, and
     * chekListTableBox reads it to group rows by subgroup.
     */
    private ArrayList<InspectionChkModel> mList;
    /**
     * Draft header rows for the inspection. Only element 0 is ever read, so at least one draft row
     * must exist or createTable and saveData throw.
     */
    private ArrayList<DraftModel> draftList;
    /**
     * The two optional signatures. Each is compressed only when its signFlag is "1", so it may be
     * null when that flag is off.
     */
    private Bitmap signeBitmap1,signeBitmap2;
    private Context mContext;
    /**
     * Static fonts shared by every instance. createTable assigns them from the font-size
     * preference before any cell helper uses them, which also lets the static redrow and yellowrow
     * helpers reach subFont.
     */
    private static Font catFont, subFont,smallBold1,catFont2,catFontHead;
    /**
     * Kept as a field so that createTable can register the footer page event on the same writer
     * that createPDF opened.
     */
    private PdfWriter writer;
    /**
     * Output directory for reports. It is static and is overwritten by every new instance.
     */
    public static String tempDir;
    NetworkCheck networkCheck;
    String trailer;
    SharedValue shared;
    String userEmail;
    private Font linkfont,subFontWhite,colorFont;
    /**
     * When this is 2, a report with faults triggers email and app notifications. Any other value
     * skips them.
     */
    private int offline;
    /**
     * The order below matters: the PDF is built first, then saveData stores and uploads it, then
     * deleteData removes the draft. Dialogs are posted with runOnUiThread, so this constructor can
     * run off the main thread. Before it runs, DvirStep1.INSPECTION_ID, REPORT_NUMBER, startTime
     * and dvir_type must already be set.
     */
    public InspectionPDF(Context mContext, Bitmap signeBitmap, String condition, String safe_to_use,String note, String status, String priority, String maintenanceRequired, String signFlag1, String signFlag2, String nameValue1, String nameValue2, Bitmap signeBitmap1, Bitmap signeBitmap2,String inspName, int offline) {

        this.signeBitmap = signeBitmap;
        this.condition = condition;
        this.note = note;
        this.safe_to_use = safe_to_use;
        this.status = status;
        this.priority = priority;
        this.signFlag1 = signFlag1;
        this.signFlag2 = signFlag2;
        this.offline = offline;
        this.maintenanceRequired = maintenanceRequired;
        this.nameValue1=nameValue1;
        this.nameValue2=nameValue2;
        this.signeBitmap1=signeBitmap1;
        this.signeBitmap2=signeBitmap2;
        this.inspName=inspName;

        // userEmail may be null if it was never stored. saveData and sendAppNotification call
        // replaceAll on it, so a logged-in user is required.
        shared = new SharedValue(mContext);
        userEmail = shared.getValue("userEmail", null);

        this.mContext = mContext;

        MakeDirectory makeDirectory = new MakeDirectory();
        // tempDir is set here, before pdfFilePath is built from it on the lines below.
        tempDir = makeDirectory.getDirectory(mContext,"InspectionPDF").toString();
        // Both lists are read into memory now, so the later deleteData does not affect the data
        // that saveData and the upload callbacks use.
        mList = new DraftDB(mContext).getInspectionAll(DvirStep1.INSPECTION_ID);
        draftList = new DraftDB(mContext).getDraftByInspectionID(DvirStep1.INSPECTION_ID);

        // Whole seconds since the epoch. The same stamp names the local file, the upload form
        // field and the remote pdf_url.
        String file_name = Long.toString(System.currentTimeMillis()/1000);
        // Removes every character except ASCII letters, digits, dots and commas. For example,
        // "DV-0012/A" becomes "DV0012A", and with a stamp of 1234 the file name is "DV0012A_1234".
        String report_number = DvirStep1.REPORT_NUMBER.replaceAll("[^.,a-zA-Z0-9]", "");
        String file_name_ = report_number+"_"+file_name;
        pdfFilePath = tempDir + file_name_+".pdf";
        // The PDF has to exist on disk before saveData runs, because saveData stores its path and
        // uploads that file. A PDF that could not be built is neither saved nor sent, and the
        // draft is kept.
        if (!createPDF()) {
            ((Activity) mContext).runOnUiThread(() -> alertDialog(mContext.getString(R.string.failed), mContext.getString(R.string.pdf_not_available)));
            // Returning here skips saveData and deleteData, so the draft and signature files stay
            // for another attempt.
            return;
        }

        // file_name_ becomes the timeStamp argument. It names the uploaded file and the server
        // path built from it.
        saveData(file_name_);
        // deleteData runs only after saveData returns, so an exception thrown in saveData leaves
        // the draft and signatures on disk.
        deleteData();
    }

    /**
     * Deletes every file directly inside the Signatures directory, then the draft rows of the
     * current inspection. The signature bitmaps already sit in the finished PDF, so the files are
     * no longer needed for it.
     */
    private void deleteData() {
        MakeDirectory makeDirectory = new MakeDirectory();
        File root = new File(makeDirectory.getDirectory(mContext, "Signatures").toString());
        // The isDirectory check skips the loop when the folder is missing. Subfolders are not
        // descended into.
        if (root.isDirectory()) {
            String[] fileNames = root.list();
            for (int i = 0; i < fileNames.length; ++i) {
                new File(root, fileNames[i]).delete();
            }
        }

        // This removes the checklist answers stored for INSPECTION_ID. mList and draftList keep
        // their in-memory copies.
        new DraftDB(mContext).deleteInspectionAll(DvirStep1.INSPECTION_ID);
    }

    /**
     * Stores one open work-order task for a failed checklist item. Vehicle and inspection
     * identifiers come from the first draft row, and the same shared time and user ID fill both
     * the reported and the added fields.
     */
    private void insertFaultList(String checklist_item_id,String getCheckList,String getCondition,String note) {
        String vehicle_number = draftList.get(0).getVehicle_number();
        String vehicle_name = draftList.get(0).getVehicle_name();
        String inspection_id = draftList.get(0).getInspection_id();

        HVI_WO_Task task = new HVI_WO_Task();
        task.setMaster_email(userEmail);
        task.setVehicle_number(vehicle_number);
        task.setVehicle_name(vehicle_name);
        // Source "1", status "0" and added flag "1" are fixed for every task created from an
        // inspection. getCondition here is always the localized "fail" string that saveData passes
        // in.
        task.setSource("1");
        task.setChecklist_id(checklist_item_id);
        task.setTask_name(getCheckList);
        task.setTask_type(getCondition);
        task.setTask_status("0");
        task.setAdded_flag("1");
        task.setInspection_id(inspection_id);
        task.setInspection_number(DvirStep1.REPORT_NUMBER);
        task.setInspection_note(note);
        task.setReported_date(shared.getTime());
        task.setReported_by(shared.getUserID());
        task.setAdded_date(shared.getTime());
        task.setAdded_by(shared.getUserID());

        // The tasks are only stored locally here. The upload callbacks in saveData call taskSync
        // afterwards.
        new TaskDB(mContext).insertInspection(task);
    }
    /**
     * Posts one defect alert as form fields through Volley. The response and any error are
     * ignored, so a failed alert is neither retried beyond the policy nor recorded.
     */
    private void sendMail(String notificationemail,String report_number,String fail,String note,String pdfurl) {
        // fail is built in saveData as "^" plus item name for each fault. For example,
        // "^Brakes^Lights" has each "^" turned into ", " here.
        String fail_item = fail.replace("^", ", ");
        String vehicle_number = draftList.get(0).getVehicle_number();
        // Only the breakdown status changes the vehicle label. With status "Breakdown", vehicle
        // "T12" is sent as "T12 (Breakdown)".
        if(status.equals(mContext.getString(R.string.breakdown))){
            vehicle_number = vehicle_number +" ("+status+")";
        }

        // A final copy is needed because getParams runs later inside the anonymous request class.
        String finalVehicle_number = vehicle_number;

        StringRequest str = new StringRequest(Request.Method.POST,
                "https://inspection-service.example/notification/defect_alert.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", notificationemail);
                params.put("report", report_number);
                params.put("vehicle",finalVehicle_number);
                params.put("item", fail_item);
                params.put("note",note);
                params.put("pdf_url", pdfurl);
                params.put("category", draftList.get(0).getVehicle_category());
                params.put("name", draftList.get(0).getVehicle_name());

                return params;
            }
        };

        // A 10,000 ms timeout with one retry. Volley grows the timeout by the 1.0 multiplier, so
        // the second attempt waits up to 20,000 ms.
        str.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // A new request queue is created for every message.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(str);
    }

    /**
     * Posts a push notification request to the assigned team's topic. The topic joins the owner
     * email and the assign value, each with '@' and '.' removed.
     */
    private void sendAppNotification(String assign,DVIR_Inspection item) {
        String topic = userEmail.replaceAll("[@.]","");
        // For example, an assign value of "team.7" becomes "team7", and that is appended to the
        // stripped owner email to form the topic.
        String userID = assign.replaceAll("[@.]","");

        StringRequest str = new StringRequest(Request.Method.POST,
                "https://inspection-service.example/firebase/send_truck_notification.php",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<>();
                map.put("topic", topic+userID);
                map.put("area", "inspection_fault");
                map.put("master_email", userEmail);
                map.put("assign", assign);
                map.put("report_number", item.getReport_number());
                map.put("vehicle_number", item.getVehicle_number());
                // The work-order fields, title and message are sent empty because this alert
                // concerns an inspection fault, not a work order.
                map.put("wo_number", "");
                map.put("wo_status", "");
                map.put("title", "");
                map.put("message", "");
                return map;
            }
        };

        str.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(str);
    }

    /**
     * Classifies each answer, creates tasks for faults, builds and saves the dashboard record,
     * optionally notifies, enqueues the PDF upload and finally opens the success dialog. timeStamp
     * is the file name without ".pdf".
     */
    private void saveData(String timeStamp) {

        // Each fault appends "^" plus the item to fail and "^" plus its note to fail_note, so the
        // two strings stay index-aligned after splitting on "^". pass and na are stored as they
        // are.
        String pass="", fail ="" , na = "" ;
        String fail_note="";
        // The rule depends on the item type. Type 1 fails on condition "2" or "3". Types 2, 5 and
        // 6 fail only on "2". Type 4 fails outside its numeric range. Any other type never creates
        // a fault.
        for(int i = 0; i<mList.size(); i++){
            String checklist_item_id = mList.get(i).getmId();
            String getCheckList = mList.get(i).getCheckList();
            String getCondition = mList.get(i).getCondition();
            String getType = mList.get(i).getType();
            String getRange = mList.get(i).getRange();
            String note = mList.get(i).getNote();

            // For type 1, condition "3" is also stored as a fault, although the PDF draws
            // condition 3 as the N/A box.
            if (getType.equals("1")) {
                if(getCondition.trim().equals("2")){
                    fail = fail + "^" + getCheckList;
                    fail_note = fail_note + "^" + note;

                    insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                }else if(getCondition.trim().equals("3")){
                    fail = fail + "^" + getCheckList;
                    fail_note = fail_note + "^" + note;

                    insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                }
            }else if (getType.equals("2")) {
                if(getCondition.trim().equals("2")){
                    fail = fail + "^" + getCheckList;
                    fail_note = fail_note + "^" + note;

                    insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                }
            }else if (getType.equals("4")) {
                    // The range is "min-max", split on the first and second "-". For example,
                    // "10-20" with a condition of 25 fails. A negative bound such as "-5-5" splits
                    // into an empty first part, and Float.parseFloat throws on that. A condition
                    // that is blank or not numeric is outside the range, so it fails.
                    String[] range = getRange.split("-");
                    // NaN makes both comparisons below false, so a blank or non-numeric reading
                    // always counts as out of range.
                    float value;
                    try {
                        value = Float.parseFloat(getCondition);
                    } catch (NumberFormatException e) {
                        value = Float.NaN;
                    }
                    // Both bounds are inclusive. For "10-20", readings of 10 and 20 pass, while
                    // 9.9 fails.
                    boolean fr = Float.parseFloat(range[0])<=value;
                    boolean sr = Float.parseFloat(range[1])>=value;

                    if(!(fr && sr)){
                        fail = fail + "^" + getCheckList;
                        fail_note = fail_note + "^" + note;

                        insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                    }

            }else if (getType.equals("5")) {
                // Type 5 and type 6 follow the same rule as type 2: only condition "2" is a fault.
                if(getCondition.trim().equals("2")){
                    fail = fail + "^" + getCheckList;
                    fail_note = fail_note + "^" + note;

                    insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                }
            }else if (getType.equals("6")) {
                if(getCondition.trim().equals("2")){
                    fail = fail + "^" + getCheckList;
                    fail_note = fail_note + "^" + note;

                    insertFaultList(checklist_item_id,getCheckList,mContext.getString(R.string.fail),note);
                }
            }
        }

        Date currentTime = Calendar.getInstance().getTime();
        // Minutes elapsed since DvirStep1.startTime, rounded down. For example, 754,000 ms gives
        // 12.
        long diff = currentTime.getTime() - DvirStep1.startTime.getTime();
        long inspection_time = TimeUnit.MILLISECONDS.toMinutes(diff);

        DVIR_Inspection item = new DVIR_Inspection();
        // This local copy replaces "^" with ", ", while setTrailer further down reads the draft
        // value directly.
        String trailer = draftList.get(0).getTrailer();

        if (trailer != null) {
            trailer = trailer.replace("^", ", ");
        }

        // Appending "" turns a null into the text "null" instead of storing null, so every one of
        // these string fields is non-null.
        item.setmId(draftList.get(0).getInspection_id()+"");
        item.setMaster_email(userEmail+"");
        item.setReport_number(DvirStep1.REPORT_NUMBER+"");
        item.setLocation(draftList.get(0).getLocation()+"");
        item.setLat_long(draftList.get(0).getLat_long()+"");
        item.setFull_location(draftList.get(0).getFull_location()+"");
        item.setInspection_date(draftList.get(0).getInspection_date()+"");
        item.setInspector(draftList.get(0).getInspector()+"");
        item.setVehicle_name(draftList.get(0).getVehicle_name()+"");
        item.setVehicle_number(draftList.get(0).getVehicle_number()+"");
        item.setVehicle_vin(draftList.get(0).getVehicle_vin()+"");
        item.setMeter_reading(draftList.get(0).getMeter_reading()+"");
        item.setVehicle_model(draftList.get(0).getVehicle_model()+"");
        item.setInspector_id(shared.getUserID()+"");
        item.setForm_id(draftList.get(0).getChecklist_id());
        item.setFail_note(fail_note+"");
        item.setVehicle_status(status+"");
        item.setDeployed("0");
        item.setMaintenance_priority(priority+"");
        item.setMaintenance_required(maintenanceRequired+"");
        item.setPass(pass+"");
        item.setFail(fail+"");
        item.setNa(na+"");
        item.setOperator_name(draftList.get(0).getInspector()+"");
        item.setChecklist_name(draftList.get(0).getChecklist_name()+"");
        item.setField1(draftList.get(0).getField1()+"");
        item.setField2(draftList.get(0).getField2()+"");
        item.setField3(draftList.get(0).getField3()+"");
        item.setField4(draftList.get(0).getField4()+"");
        item.setField5(draftList.get(0).getField5()+"");
        item.setOverall_condition(condition+"");
        item.setSafe_to_use(safe_to_use+"");
        item.setOverall_remark(note+"");
        item.setPdf_local_path(pdfFilePath+"");
        item.setTrailer(draftList.get(0).getTrailer()+"");

        // '@' and '.' are removed from the email, so the account becomes one folder-style segment.
        // The same value is sent as the upload's email field.
        String nameCover = userEmail.replaceAll("[@.]","");
        // Built before the upload finishes, from the same nameCover and timeStamp sent with the
        // file. Alerts and the saved record carry this URL right away.
        String pdf_url = "https://inspection-service.example/upload/report/"+nameCover+"/"+timeStamp+".pdf";

        // Notifications go out only when at least one fault was found and offline is 2.
        if(!fail.isEmpty() && offline==2){
            NotificationDB notificationDB = new NotificationDB(mContext);
            List<HVI_Notification> emailList = notificationDB.getInspectionNotificationEmail(draftList.get(0).getVehicle_number());
            List<HVI_Notification> appList = notificationDB.getInspectionNotificationApp(draftList.get(0).getVehicle_number());
            // With no stored email recipient for the vehicle, one mail goes to the saved
            // notification_email, or to the user's own email if none is saved. App notifications
            // are sent only in the else branch, when at least one email recipient exists.
            if(emailList.size()==0){
                String notification_email = new SharedValue(mContext).getValue("notification_email",userEmail);
                sendMail(notification_email,DvirStep1.REPORT_NUMBER,fail,note,pdf_url);
            }else{
                // One request is sent per stored recipient. Duplicate addresses are not merged, so
                // a repeated address gets repeated mails.
                for(int i=0;i<emailList.size();i++) {
                    sendMail(emailList.get(i).getNotification_email(), DvirStep1.REPORT_NUMBER, fail, note, pdf_url);
                }

                // Each stored app recipient gets a push request addressed by its team id.
                for(int a=0;a<appList.size();a++) {
                    sendAppNotification(appList.get(a).getTeam_id(),item);
                }
            }
        }

        item.setFile_name(timeStamp+"");
        item.setPdf_url(pdf_url);
        item.setDvir_type(DvirStep1.dvir_type);
        // The item is saved as uploaded before the upload result is known. An error answer or
        // onFailure later resets the flag to "0".
        item.setUploaded("1");
        item.setArchive("0");
        item.setApp_version(mContext.getString(R.string.app_version));
        // The record is stored before the upload is enqueued, so the callbacks can update that
        // same row by its id.
        new DVIRDB(mContext).saveDashboard(item);

        ApiInterface apiInterface = RetrofitApiClient.getClient().create(ApiInterface.class);
        File file = new File(pdfFilePath);
        // The PDF file is streamed as the request body with the media type parsed from "image".
        RequestBody requestFile = RequestBody.create(MediaType.parse("image"), file);

        // The multipart part is named "pdf" and carries the local file name, for example
        // "DV0012A_1234.pdf".
        MultipartBody.Part body = MultipartBody.Part.createFormData("pdf", file.getName(), requestFile);
        RequestBody email = RequestBody.create(MultipartBody.FORM, nameCover);
        RequestBody timeStamp_ = RequestBody.create(MultipartBody.FORM, timeStamp);

        // The upload sends the file plus the stripped email and timeStamp as form fields. These
        // are the same values that make up pdf_url.
        Call<String> uploadCall = apiInterface.inspectionPDFupload(body, email, timeStamp_);

        // enqueue returns at once. The callbacks run later, after openPDF has already shown its
        // dialog and possibly finished the Activity.
        uploadCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, final Response<String> response) {
                // Tasks are synced whether the upload succeeds or fails. A non-2xx response also
                // arrives here, and resets uploaded to "0" as onFailure does.
                if (!response.isSuccessful()) {
                    item.setUploaded("0");
                    new DVIRDB(mContext).update(item);
                }
                new TaskDB(mContext).taskSync();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // The id is set again from the draft row before update, so the row saved above is
                // the one that gets changed.
                item.setmId(draftList.get(0).getInspection_id());
                item.setUploaded("0");
                new DVIRDB(mContext).update(item);
                new TaskDB(mContext).taskSync();
            }
        });

        // The dialog is shown while the upload may still be running, so its result does not depend
        // on the upload's outcome.
        openPDF();
    }

    /**
     * Shows the success dialog on the UI thread. Both buttons finish the Activity, and only "view
     * report" also tries to open the PDF in another app.
     */
    private void openPDF(){
        final File file = new File(pdfFilePath);
        // An empty VmPolicy is installed here; it is built before detectFileUriExposure is called
        // on the builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

        String intentType = "application/pdf";

        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType(intentType);

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) makes the user choose one of the two buttons, so the
                // Activity always ends through one of them.
                new MaterialAlertDialogBuilder(mContext)
                        .setIcon(R.drawable.ic_success_alert)
                        .setTitle(R.string.success)
                        .setMessage(mContext.getString(R.string.inspection_report_generated))
                        .setCancelable(false)
                        .setPositiveButton(mContext.getString(R.string.view_report), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((Activity) mContext).finish();
                                final Intent intent1;
                                // Shares the file as a content URI through the app's FileProvider
                                // authority. The file must be under a path that provider exposes.
                                Uri uri = FileProvider.getUriForFile(mContext, "com.sylanex.truckinspection.provider", file);
                                intent1 = new Intent(Intent.ACTION_VIEW);
                                intent1.setDataAndType(uri, "application/pdf");
                                // The read grant lets the viewer open the content URI. NEW_TASK is
                                // added because the Activity has just been finished.
                                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // When no app can show application/pdf, the failure dialog is
                                // shown instead.
                                try {
                                    mContext.startActivity(intent1);
                                } catch (ActivityNotFoundException e) {
                                    alertDialog(mContext.getString(R.string.alert), mContext.getString(R.string.pdfnotexist));
                                }
                            }
                        })
                        .setNegativeButton(mContext.getString(R.string.back), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                ((Activity) mContext).finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Shows a one-button failure dialog with the given title and message. It builds UI directly,
     * so callers must be on the main thread, as the constructor's runOnUiThread call and the click
     * handler are.
     */
    private void alertDialog(String title,String msg){
        new MaterialAlertDialogBuilder(mContext)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(R.drawable.ic_failed_alert)
                .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Any exception is caught: the partial file at pdfFilePath is removed and false is returned, so
     * saveData does not run.
     */
    private boolean createPDF() {
        try {
            // A4 is 595 by 842 points. Margins are 36 on the left, right and top, and 72 at the
            // bottom, which leaves room below the body for the footer drawn from y = 64.
            Document document = new Document(PageSize.A4, 36, 36, 36, 72);
            // Opens the output stream at pdfFilePath right away. On failure, the catch block
            // deletes this partial file.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFilePath));
            SharedValue shared = new SharedValue(mContext);
            // This local status is the account status from preferences and hides the
            // vehicle-status field inside this method. The default "New" gets the watermark.
            String status = shared.getValue("status", "New");
            // Only an "Active" account, in any letter case, gets pages without WatermarkPageEvent.
            if (!status.equalsIgnoreCase("Active")) {
                writer.setPageEvent(new WatermarkPageEvent(mContext));
            }

            // The page events must be registered before open, so the first page gets them.
            document.open();

            // Any failure inside createTable, such as a missing settings row, a missing draft row
            // or a null signature, lands in the catch block below.
            createTable(document);

            // close writes the last page and finishes the file. Returning true only after this
            // tells the constructor the file is complete.
            document.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            new File(pdfFilePath).delete();
            return false;
        }
    }

    /**
     * Lays out the report top to bottom: title and logo, report and vehicle details, optional GPS,
     * trailers heading, the checklist by subgroup, then comments, condition, custom fields and
     * signatures. It ends by registering the footer table as a page event.
     */
    private void createTable(Document document) throws DocumentException, IOException {
        SettingDB settingDB = new SettingDB(mContext);
        List<HVI_Settings> list = settingDB.getSettings();
        // Only the first settings row is used. An empty settings table throws here, and createPDF
        // then reports failure.
        HVI_Settings setting = list.get(0);
        // The "Fleet" preferences supply the logo URL, the offline logo path and the font-size
        // choice.
        SharedPreferences prefs = mContext.getSharedPreferences("Fleet", Context.MODE_PRIVATE);

        String logo = prefs.getString("logo", "https://inspection-service.example/upload/logo/heavylogo.png");
        // The stored value is compared with the localized small, Medium and Large strings. An
        // unknown value falls through to the same sizes as small.
        String fontValue = prefs.getString("fontSize", mContext.getString(R.string.small));

        String footer_right = setting.getFooter_right();
        String footer_left= setting.getFooter_left();

        // These four fonts have fixed sizes whatever the font-size setting is.
        smallBold1 = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.NORMAL);
        linkfont = new Font(Font.FontFamily.TIMES_ROMAN, 14,Font.BOLD);
        subFontWhite = new Font(Font.FontFamily.TIMES_ROMAN, 12 ,Font.BOLD);
        colorFont = new Font(Font.FontFamily.TIMES_ROMAN, 12 ,Font.BOLD);

        if (fontValue.equals(mContext.getString(R.string.small))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 15,Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        } else if (fontValue.equals(mContext.getString(R.string.Medium))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 15,Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
        } else if (fontValue.equals(mContext.getString(R.string.Large))) {
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 15,Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.NORMAL);
        } else {
            // The fallback sizes match the small setting: 10 for bold and body text, 12 for
            // headings and 15 for the title.
            catFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
            catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
            catFontHead = new Font(Font.FontFamily.TIMES_ROMAN, 15,Font.BOLD);
            subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
        }

        // Top band: a 7:3 split, so on the full text width the left 70% holds the title and legend
        // and the right 30% holds the logo.
        PdfPTable table_top = new PdfPTable(2);
        table_top.setWidthPercentage(100);
        table_top.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table_top.setWidths(new float[]{7, 3});

        PdfPTable table_top_left_table = new PdfPTable(1);
        table_top_left_table.setWidthPercentage(100);
        table_top_left_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        String leg =mContext.getString(R.string.dvir_complience_info1);
        String dvir_type = DvirStep1.dvir_type;
        // dvir_type "1" gives the full DVIR title. Any other value gives the DOT inspection title.
        String type = dvir_type.equals("1")? mContext.getString(R.string.dvir_full): mContext.getString(R.string.dot_inspection);

        PdfPCell titleCell = new PdfPCell(new Phrase(type, catFontHead));
        titleCell.setBorder(Rectangle.NO_BORDER);
        titleCell.setVerticalAlignment(Element.ALIGN_CENTER);
        titleCell.setBackgroundColor(WebColors.getRGBColor("#ffffff"));
        table_top_left_table.addCell(titleCell);

        // The legend text is drawn under the title with padding of 1 point only.
        table_top_left_table.addCell(textNopadding(leg));

        table_top.addCell(table_top_left_table);

        networkCheck = new NetworkCheck(mContext);
        // Online, the logo is fetched from its URL during this call. Offline, the bundled logo is
        // used.
        if(networkCheck.isNetworkAvailable()){
            table_top.addCell(setLogo(logo));
        }else{
            // Only setLogoOffline's existence check uses this path. Both of its branches draw the
            // bundled drawable.
            String logo_offline = prefs.getString("logo_offline", "https://inspection-service.example/upload/logo/heavylogo.png");
            table_top.addCell(setLogoOffline(logo_offline));
        }

        document.add(table_top);



        // Two columns, so cells fill left then right. The details tables and the optional GPS pair
        // each form one row.
        PdfPTable table_middle = new PdfPTable(2);
        table_middle.setWidthPercentage(100);
        table_middle.setHorizontalAlignment(Element.ALIGN_CENTER);
        table_middle.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The trailer list is stored with "^" separators and is shown comma-separated. It is left
        // as null, and printed as "null", when the draft has no trailer.
        if(!draftList.isEmpty()){
            trailer = draftList.get(0).getTrailer();
            if (trailer != null) {
                trailer = trailer.replace("^", ", ");
            }
        }

        PdfPTable table_report_details = new PdfPTable(1);
        table_report_details.setHorizontalAlignment(Element.ALIGN_LEFT);
        table_report_details.addCell(boldHeading1(mContext.getString(R.string.report1)));

        table_report_details.addCell(userHeaderValue(mContext.getString(R.string.report2)+" "+ DvirStep1.REPORT_NUMBER));
        table_report_details.addCell(userHeaderValue(mContext.getString(R.string.report3)+" "+draftList.get(0).getLocation()));
        table_report_details.addCell(userHeaderValue(mContext.getString(R.string.report4) +" "+draftList.get(0).getInspection_date()));
        table_report_details.addCell(userHeaderValue(mContext.getString(R.string.operator_name) +" : "+draftList.get(0).getInspector() ));
        table_report_details.addCell(userHeaderValue(mContext.getString(R.string.trailer) +" : "+trailer ));

        PdfPTable table_vehicle_details = new PdfPTable(1);
        table_vehicle_details.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table_vehicle_details.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        table_vehicle_details.addCell(boldHeading1(mContext.getString(R.string.vehicle_details)));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.vehicle_category) +"  : "+draftList.get(0).getVehicle_category() ));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.vehicle_name) +" : "+draftList.get(0).getVehicle_name() ));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.vehicle_number) +" : "+draftList.get(0).getVehicle_number() ));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.report10) +" "+draftList.get(0).getVehicle_vin() ));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.report11) +" "+draftList.get(0).getMeter_reading()));
        table_vehicle_details.addCell(userHeaderValue(mContext.getString(R.string.report12) +" "+draftList.get(0).getVehicle_model()));


        // A nested 3:7 row inside the vehicle table, so the status value can use its own color.
        PdfPTable table_vehicle_status = new PdfPTable(2);
        table_vehicle_status.setWidthPercentage(100);
        table_vehicle_status.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table_vehicle_status.setWidths(new float[]{3, 7});

        table_vehicle_status.addCell(userHeaderValue(mContext.getString(R.string.vehicle_status) +":"));
        // Breakdown is drawn in red and maintenance required in orange. Any other status uses the
        // plain value style.
        if(status.equals(mContext.getString(R.string.breakdown))){
            table_vehicle_status.addCell(redFontCell(status));
        }else if(status.equals(mContext.getString(R.string.maintenance_required))){
            table_vehicle_status.addCell(yellowFontCell(status));
        }else{
            table_vehicle_status.addCell(userHeaderValue(status));
        }

        table_vehicle_details.addCell(table_vehicle_status);

        table_middle.addCell(table_report_details);
        table_middle.addCell(table_vehicle_details);

        // The GPS table appears only when Step1.lat_long_flag is "1". A null flag hides it.
        if(Step1.lat_long_flag!=null && Step1.lat_long_flag.equals("1")){
            PdfPTable table_gps_location = new PdfPTable(1);
            table_gps_location.setHorizontalAlignment(Element.ALIGN_RIGHT);

            table_gps_location.addCell(boldHeading1(mContext.getString(R.string.gps_location)));
            table_gps_location.addCell(userHeaderValue(mContext.getString(R.string.coordinates) +"  : "+draftList.get(0).getLat_long() ));
            table_gps_location.addCell(userHeaderValue(mContext.getString(R.string.gps_address) +" : "+draftList.get(0).getFull_location() ));

            table_middle.addCell(table_gps_location);
            // The blank cell completes the two-column row. Without it, the GPS table would be left
            // in an unfinished row.
            table_middle.addCell("");
        }


        document.add(table_middle);



        // Four columns with widths 2:2:2:4. The heading and the empty value below fill the first
        // two.
        PdfPTable table_trailers = new PdfPTable(4);
        table_trailers.setWidthPercentage(100);
        table_trailers.setHorizontalAlignment(Element.ALIGN_LEFT);
        table_trailers.setWidths(new float[]{2, 2, 2,4});


        table_trailers.addCell(boldHeading1(mContext.getString(R.string.trailers)+" - "));
        table_trailers.addCell(userHeaderValue(""));


        document.add(table_trailers);

        // A blank line, a 1-point black rule and another blank line separate the header from the
        // checklist.
        document.add(Chunk.NEWLINE);
        document.add(tableLine());

        document.add(Chunk.NEWLINE);

        // Adds one boxed table per subgroup straight into the document before the comment section.
        chekListTableBox(document);

        // The comment box has a fixed height of 100 points. Longer text does not make the cell
        // grow.
        PdfPTable table_comment = new PdfPTable(1);
        table_comment.setWidthPercentage(100);

        table_comment.addCell(checkListHeader("" + mContext.getString(R.string.additional_comment)));

        PdfPCell cell5 = new PdfPCell(new Phrase(note, subFont));
        cell5.setBorder(Rectangle.BOX);
        cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell5.setPaddingBottom(5);
        cell5.setPaddingLeft(5);
        cell5.setFixedHeight(100);
        table_comment.addCell(cell5);
        document.add(table_comment);


        // The condition table is 3:7 and holds overall condition, safe-to-use and, for some
        // statuses, maintenance priority.
        PdfPTable table_condition = new PdfPTable(2);
        table_condition.setWidthPercentage(100);
        table_condition.setHorizontalAlignment(Element.ALIGN_CENTER);
        table_condition.setWidths(new float[]{3, 7});
        table_condition.addCell(userHeaderName(""+mContext.getString(R.string.ne4_1)));
        table_condition.addCell(userHeaderValue("" + condition));
        table_condition.addCell(userHeaderName(""+mContext.getString(R.string.ne4_3)));
        // A "No" answer is drawn in red with the localized safe text appended. Any other answer is
        // drawn in green as it is.
        if(safe_to_use.equals(mContext.getString(R.string.RadioNo))){
            table_condition.addCell(redFontCell(safe_to_use+mContext.getString(R.string.safe)));
        }else{
            table_condition.addCell(greenFontCell(""+safe_to_use));
        }
        // The priority row is shown only for maintenance required or breakdown, the two statuses
        // where saveData's priority applies.
        if(status.equals(mContext.getString(R.string.maintenance_required))|| status.equals(mContext.getString(R.string.breakdown))){
            table_condition.addCell(userHeaderName(mContext.getString(R.string.report17)));
            table_condition.addCell(userHeaderValue("" + priority));
        }
        // Asks iText to keep this table on one page rather than splitting it across a page break.
        table_condition.setKeepTogether(true);


        // Custom fields come from the first CustomFieldDB row. A daily flag of "1" shows that
        // label with the matching draft field value.
        PdfPTable table_custom_field = new PdfPTable(1);
        table_custom_field.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table_custom_field.setWidthPercentage(100);


        CustomFieldDB customFieldDB = new CustomFieldDB(mContext);
        List<HVI_CustomField> customField = customFieldDB.getCustomField();
        // An empty custom-field table adds no heading and no rows, and the empty table is still
        // nested into the block below.
        if(customField.size()>0){
            String flag1 = customField.get(0).getDaily_flag1();
            String flag2 = customField.get(0).getDaily_flag2();
            String flag3 = customField.get(0).getDaily_flag3();
            String flag4 = customField.get(0).getDaily_flag4();
            String flag5 = customField.get(0).getDaily_flag5();

            // The heading is added once if any of the five flags is "1", before the individual
            // rows.
            if((flag1!=null && flag1.equals("1")) || (flag2!=null && flag2.equals("1")) || (flag3!=null &&  flag3.equals("1")) ||(flag4!=null && flag4.equals("1")) || (flag5!=null && flag5.equals("1"))){
                table_custom_field.addCell(boldHeading1(mContext.getString(R.string.custom_business_fields)));
            }
            if(flag1!=null && flag1.equals("1")){
                table_custom_field.addCell(userHeaderValue(customField.get(0).getDaily_field1()+"  : "+draftList.get(0).getField1()));
            }
            if(flag2!=null && flag2.equals("1")){
                table_custom_field.addCell(userHeaderValue(customField.get(0).getDaily_field2()+"  : "+draftList.get(0).getField2()));
            }
            if(flag3!=null && flag3.equals("1")){
                table_custom_field.addCell(userHeaderValue(customField.get(0).getDaily_field3()+"  : "+draftList.get(0).getField3()));
            }
            if(flag4!=null && flag4.equals("1")){
                table_custom_field.addCell(userHeaderValue(customField.get(0).getDaily_field4()+"  : "+draftList.get(0).getField4()));
            }
            if(flag5!=null && flag5.equals("1")){
                table_custom_field.addCell(userHeaderValue(customField.get(0).getDaily_field5()+"  : "+draftList.get(0).getField5()));
            }

        }

        // Three signature columns: optional signature 1, optional signature 2, then the
        // inspector's signature. The empty cells in the else branches keep the inspector's
        // signature in the third column.
        PdfPTable table_user_info = new PdfPTable(3);
        table_user_info.setWidthPercentage(100);
        table_user_info.setHorizontalAlignment(Element.ALIGN_RIGHT);
        table_user_info.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // signeBitmap1 is compressed only inside this branch, so it may be null when signFlag1 is
        // not "1".
        if(signFlag1.equals("1")) {
            PdfPTable table_user_info1 = new PdfPTable(1);
            table_user_info1.setKeepTogether(true);
            table_user_info1.setHorizontalAlignment(Element.ALIGN_CENTER);

            table_user_info1.addCell(singCell(signeBitmap1));
            table_user_info1.addCell(boldHeading2("__________________ "));
            table_user_info1.addCell(boldHeading2(nameValue1));

            table_user_info.addCell(table_user_info1);
        }else{
            table_user_info.addCell("");
        }

        if(signFlag2.equals("1")){
            PdfPTable table_user_info2 = new PdfPTable(1);
            table_user_info2.setKeepTogether(true);
            table_user_info2.setHorizontalAlignment(Element.ALIGN_CENTER);

            table_user_info2.addCell(singCell(signeBitmap2));
            table_user_info2.addCell(boldHeading2("__________________"));
            table_user_info2.addCell(boldHeading2(nameValue2));

            table_user_info.addCell(table_user_info2);
        }else{
            table_user_info.addCell("");
        }

        // The inspector's signature block is always added and uses signeBitmap, which must not be
        // null.
        PdfPTable table_user_info3 = new PdfPTable(1);
        table_user_info3.setKeepTogether(true);
        table_user_info3.setHorizontalAlignment(Element.ALIGN_CENTER);

        table_user_info3.addCell(singCell(signeBitmap));
        table_user_info3.addCell(boldHeading2("__________________"));
        table_user_info3.addCell(boldHeading2(inspName));

        // Keep-together is set on each nested signature table and on this row, so a signature and
        // its name line are not split across pages.
        table_user_info.setKeepTogether(true);
        table_user_info.addCell(table_user_info3);

        // Wraps condition, custom fields and signatures in one keep-together table, so the closing
        // block tends to start on a fresh page rather than split.
        PdfPTable table_user_info_total = new PdfPTable(1);
        table_user_info_total.setKeepTogether(true);
        table_user_info_total.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table_user_info_total.setWidthPercentage(100);

        // The "\n" cell adds one blank line of spacing above the condition table.
        table_user_info_total.addCell("\n");
        table_user_info_total.addCell(table_condition);
        table_user_info_total.addCell(table_custom_field);
        table_user_info_total.addCell(table_user_info);

        document.add(table_user_info_total);

        // The footer is drawn with writeSelectedRows, which needs an absolute width instead of a
        // percentage.
        PdfPTable mainTableF = new PdfPTable(2);
        // 523 is the 595-point A4 width minus the two 36-point side margins, so the footer spans
        // the text column.
        mainTableF.setTotalWidth(523);
        mainTableF.setHorizontalAlignment(Element.ALIGN_RIGHT);
        mainTableF.getDefaultCell().setBorder(Rectangle.NO_BORDER);



        // The right footer text is also its own link target, so it is clickable in the PDF.
        Anchor phrase2 = new Anchor(footer_right, smallBold1);
        phrase2.setReference(footer_right);


        // A 2-point black rule across both columns, above the footer text.
        PdfPCell pdfPCell = new PdfPCell(pdfLine());
        pdfPCell.setColspan(2);
        mainTableF.addCell(pdfPCell);

        // The left cell is the report19 label followed by the settings' footer_left text.
        mainTableF.addCell(userHeaderValue(mContext.getString(R.string.report19)+footer_left));

        linkfont.setColor(BaseColor.BLUE);
        PdfPCell pdfPCell2 = new PdfPCell(phrase2);
        pdfPCell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
        pdfPCell2.setBorder(Rectangle.NO_BORDER);
        mainTableF.addCell(pdfPCell2);

        // The footer is registered last, after the body has been added to the document.
        FooterTable footerTable = new FooterTable(mainTableF);
        writer.setPageEvent(footerTable);
    }

    /**
     * Sets red on the shared colorFont and builds a borderless, left-aligned cell. greenFontCell
     * and yellowFontCell set their own color on the same font object.
     */
    private PdfPCell redFontCell(String value) {
        // colorFont is a field, so this call changes its color for every later phrase built with
        // it.
        colorFont.setColor(255, 0, 0);
        PdfPCell cell = new PdfPCell(new Phrase(value, colorFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * The green is RGB (11, 129, 0), the same as the "#0b8100" background used by greenCell.
     */
    private PdfPCell greenFontCell(String value) {
        colorFont.setColor(11,129,0);
        PdfPCell cell = new PdfPCell(new Phrase(value, colorFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Builds the orange cell used for the maintenance-required status.
     */
    private PdfPCell yellowFontCell(String value) {
        colorFont.setColor(BaseColor.ORANGE);
        PdfPCell cell = new PdfPCell(new Phrase(value, colorFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Renders one section per distinct subgroup, in case-insensitive name order. Each section is a
     * table of items sorted by sort_order with pass, fail and N/A boxes, followed by a boxed
     * two-column grid of their photos when any item in the section has one.
     */
    private void chekListTableBox(Document document) throws IOException, DocumentException {

        // running item number for the photo headings, continued across subgroups
        int no = 1;
        // Collects the subgroup of every answer, with repeats. The HashSet below reduces them to
        // one entry per exact string.
        final List<String> subgroup_list = new ArrayList<>();

        for(int b =0 ; b<mList.size(); b++) {
            subgroup_list.add(mList.get(b).getSubgroup());
        }
        // A HashSet does not keep order, so the sort below sets the order in which sections
        // appear.
        HashSet hs = new HashSet();
        hs.addAll(subgroup_list);
        subgroup_list.clear();
        subgroup_list.addAll(hs);

        // Case-insensitive order, so "axle", "Brakes" and "cab" appear in that order and not with
        // capitals first.
        Collections.sort(subgroup_list, new Comparator<String>() {
            @Override
            public int compare(String dpt1, String dpt2) {
                return dpt1.compareToIgnoreCase(dpt2);
            }
        });
        // The S/N column restarts at 1 in each section, while the photo headings use the running
        // counter no, which counts across sections.
        for(int s=0; s< subgroup_list.size(); s++) {

            PdfPTable table_checklist_box = new PdfPTable(1);
            table_checklist_box.getDefaultCell().setBorder(Rectangle.BOX);
            // setSplitLate(false) lets a row be split on the current page instead of first moving
            // it whole to the next page.
            table_checklist_box.setSplitLate(false);
            table_checklist_box.setWidthPercentage(100);

            PdfPTable table_checklist_box_inner = new PdfPTable(1);
            table_checklist_box_inner.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table_checklist_box_inner.setSplitLate(false);
            table_checklist_box_inner.setWidthPercentage(100);


            PdfPTable table_checklist_title = new PdfPTable(1);
            table_checklist_title.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table_checklist_title.setWidthPercentage(100);

            table_checklist_title.addCell(boldHeading(subgroup_list.get(s)));

            PdfPTable table_checklist = new PdfPTable(4);
            table_checklist.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Four columns: S/N, item, note and the three-box check group. The 0.6 share keeps the
            // S/N column narrow.
            table_checklist.setWidths(new float[]{0.6f, 3.2f, 3.2f, 3f});

            table_checklist.addCell(checkListHeader(mContext.getString(R.string.sn)));
            table_checklist.addCell(checkListHeader(mContext.getString(R.string.inspection_item)));
            table_checklist.addCell(checkListHeader(mContext.getString(R.string.report22)));
            // The header's last cell is a nested pass, fail and N/A table with the same 3:3:3
            // widths as each row's box table, so the boxes line up under their labels.
            table_checklist.addCell(checkBoxTitle());


            // The items of this subgroup, matched ignoring case, in the order given by sort_order.
            final List<InspectionChkModel> newList = new ArrayList<>();

            for(InspectionChkModel inspectionModel: mList){
                if(inspectionModel.getSubgroup().equalsIgnoreCase(subgroup_list.get(s))){
                    newList.add(inspectionModel);
                }
            }

            // Ascending sort_order. For example, orders 3, 1 and 2 are listed as 1, 2, 3.
            Collections.sort(newList, new Comparator<InspectionChkModel>() {
                @Override
                public int compare(InspectionChkModel o1, InspectionChkModel o2) {
                    return o1.getSort_order() - o2.getSort_order();
                }
            });


            // Each item adds exactly four cells, which keeps the four-column rows aligned.
            for (int i = 0; i < newList.size(); i++) {
                String getCheckList = newList.get(i).getCheckList();
                String getCondition = newList.get(i).getCondition();
                String note=newList.get(i).getNote();

                // The item's number within its section, starting at 1.
                table_checklist.addCell(bluerow("" + (i + 1)));
                if (!getCheckList.trim().isEmpty()) {
                    table_checklist.addCell(inspectionItem(getCheckList.trim()));
                } else {
                    table_checklist.addCell("");
                }

                if (!note.trim().isEmpty()) {
                    table_checklist.addCell(inspectionItem(note.trim()));
                } else {
                    table_checklist.addCell("");
                }

                // A three-column group of 25-point box images in the fourth column, one each for
                // pass, fail and N/A.
                PdfPTable table_checklist_check = new PdfPTable(3);
                table_checklist_check.setHorizontalAlignment(Element.ALIGN_CENTER);
                table_checklist_check.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table_checklist_check.setWidths(new float[]{3, 3, 3});


                // An empty condition shows three empty boxes, so unanswered items are still drawn.
                if (!getCondition.trim().isEmpty()) {


                    // Condition 1 marks the pass box, 2 the fail box, and 3 the N/A box. Any other
                    // non-empty value adds no cells. A three-column table with no cells then adds
                    // an empty nested table.
                    if (getCondition.trim().equals("1")) {
                        table_checklist_check.addCell(checkImg(1));
                        table_checklist_check.addCell(checkImg(5));
                        table_checklist_check.addCell(checkImg(5));
                    } else if (getCondition.trim().equals("2")) {
                        table_checklist_check.addCell(checkImg(5));
                        table_checklist_check.addCell(checkImg(2));
                        table_checklist_check.addCell(checkImg(5));
                    } else if (getCondition.trim().equals("3")) {
                        table_checklist_check.addCell(checkImg(5));
                        table_checklist_check.addCell(checkImg(5));
                        table_checklist_check.addCell(checkImg(4));
                    }

                    table_checklist.addCell(table_checklist_check);

                } else {
                    // Code 5 selects the empty checkbox image, since checkImg uses the empty box
                    // for any code other than 1, 2 and 4.
                    table_checklist_check.addCell(checkImg(5));
                    table_checklist_check.addCell(checkImg(5));
                    table_checklist_check.addCell(checkImg(5));

                    table_checklist.addCell(table_checklist_check);
                }




            }

            // The title and the checklist are added as one borderless unit. The photo box below is
            // added separately and only when photos exist.
            table_checklist_box_inner.addCell(table_checklist_title);
            table_checklist_box_inner.addCell(table_checklist);
            document.add(table_checklist_box_inner);

            // Photos are laid out two per row. Each item with photos starts with a heading row
            // whose second cell is blank.
            PdfPTable table_photo_comment = new PdfPTable(2);
            table_photo_comment.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table_photo_comment.setWidthPercentage(100);


            // Counts items in this section that have at least one photo. When it stays 0, the
            // photo box is not added.
            int check=0;
            for(int a =0 ; a<newList.size(); a++) {

                String getCheckList = newList.get(a).getCheckList();
                String url1 = newList.get(a).getUrl1();
                String url2 = newList.get(a).getUrl2();
                String url3 = newList.get(a).getUrl3();
                String url4 = newList.get(a).getUrl4();

                // Up to four photo paths, each kept only when it is non-null and non-empty. The
                // order url1 to url4 is kept.
                List<String> imagelist = new ArrayList<>();
                if (!TextUtils.isEmpty(url1) ){
                    imagelist.add(url1);
                }
                if (!TextUtils.isEmpty(url2)){
                    imagelist.add(url2);
                }
                if(!TextUtils.isEmpty(url3)){
                    imagelist.add(url3);
                }
                if(!TextUtils.isEmpty(url4)){
                    imagelist.add(url4);
                }

                // The heading number is no, the running position across all sections, not the S/N
                // shown in the table.
                if(imagelist.size()>0){
                    check= check+1;
                    table_photo_comment.addCell(boldHeading1(no+". "+getCheckList));
                    // The blank cell completes the heading row, so the first photo starts a new
                    // row.
                    table_photo_comment.addCell("");
                }

                for(int img=0; img<imagelist.size(); img++){
                    table_photo_comment.addCell(imageCell(imagelist.get(img)));
                }

                // With one or three photos the last row would be half full, so a blank cell
                // completes it. For example, three photos give the rows p1 p2 and p3 blank, and
                // the next item's heading still starts at the left.
                if(imagelist.size()==1){
                    table_photo_comment.addCell("");
                }else if(imagelist.size()==3){
                    table_photo_comment.addCell("");
                }

                // no increases for every item, with or without photos. If the first section has
                // three items, the first item of the next section with photos is headed "4.".
                no=no+1;
            }

            // The boxed table gets the photo grid only when there is at least one photo.
            if(check>0) {
                table_checklist_box.addCell(table_photo_comment);
                document.add(table_checklist_box);
            }
        }

    }

    /**
     * Wraps a photo cell from img() with 10 points of padding on every side. The URL is trimmed
     * first.
     */
    private PdfPCell imageCell(String url) throws IOException, BadElementException {
        PdfPCell cell = new PdfPCell(img(url.trim()));
        cell.setPadding(10);
        return cell;

    }

    /**
     * Builds the grey header cell with the pass, fail and N/A labels over the three box columns.
     */
    private PdfPCell checkBoxTitle() throws DocumentException {
        PdfPTable table_checklist_checkbox = new PdfPTable(3);
        table_checklist_checkbox.setHorizontalAlignment(Element.ALIGN_CENTER);
        table_checklist_checkbox.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table_checklist_checkbox.setWidths(new float[]{3, 3, 3});
        table_checklist_checkbox.addCell(checkListHeader(mContext.getString(R.string.pass)));
        table_checklist_checkbox.addCell(checkListHeader(mContext.getString(R.string.fail)));
        table_checklist_checkbox.addCell(checkListHeader(mContext.getString(R.string.n_a)));

        PdfPCell cell2 = new PdfPCell(table_checklist_checkbox);
        BaseColor myColor = WebColors.getRGBColor("#D3D3D3");
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell2.setBackgroundColor(myColor);
        return cell2;
    }

    /**
     * A 1-point-high black bar across the full width, made from one borderless cell with a
     * background. pdfLine uses the same method at 2 points.
     */
    private PdfPTable tableLine() {
        PdfPTable table_line = new PdfPTable(1);
        table_line.setWidthPercentage(100);

        PdfPCell hsCell = new PdfPCell();
        hsCell.setBorder(Rectangle.NO_BORDER);
        hsCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        hsCell.setBackgroundColor(WebColors.getRGBColor("#000000"));
        hsCell.setMinimumHeight(1);
        table_line.addCell(hsCell);
        return table_line;
    }

    /**
     * Turns a status code into a 25-point checkbox image cell. 1 is the green checked box, 2 the
     * red checked box, 4 the plain checked box, and any other value the empty box.
     */
    public PdfPCell checkImg(int check) throws BadElementException, IOException {
        Bitmap bitmap;
        if (check == 1) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkboxcheckedgreen);
        } else if (check == 2) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkboxcheckedred);
        } else if (check == 4) {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkboxchecked);
        } else {
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.checkbox);
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The drawable is written to PNG bytes because iText's Image is created here from encoded
        // image data, not from an Android Bitmap.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image image = Image.getInstance(byteArray);
        // scaleToFit keeps the aspect ratio and fits the image within 25 by 25 points.
        image.scaleToFit(25, 25);
        // With fit set to false, the image keeps its scaled size instead of being stretched to the
        // cell width.
        PdfPCell cell = new PdfPCell(image, false);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        return cell;
    }

    /**
     * Downloads the logo from a URL and fits it within 80 by 80 points. Any failure, such as no
     * network or a bad URL, returns an empty cell so the report still builds.
     */
    private PdfPCell setLogo(String logo) {
        PdfPCell cellImg = new PdfPCell();
        try {

            // The image is fetched during this call, on whatever thread built the PDF.
            URL url = new URL(logo);
            Image image = Image.getInstance(url);

            image.scaleToFit(80, 80);
            cellImg = new PdfPCell(image, false);
            cellImg.setBorder(Rectangle.NO_BORDER);
            cellImg.setHorizontalAlignment(Element.ALIGN_RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cellImg;
    }

    /**
     * Builds the offline logo cell. Both the missing-file branch and the existing-file branch draw
     * the bundled heavylogo drawable at 80 by 80 points, and either returns an empty cell if
     * encoding fails.
     */
    private PdfPCell setLogoOffline(String filePath) {
        File image_file = new File(filePath);

        // filePath only chooses which branch runs. The file itself is not read.
        if(!image_file.exists())
        {
            Image image;
            try{
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                image = Image.getInstance(byteArray);
                image.scaleToFit(80, 80);
                PdfPCell cell = new PdfPCell(image, false);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                return cell;
            }  catch (Exception e) {
                return new PdfPCell();
            }
        }

        // Reached only when the file exists, and it still draws the bundled drawable in the same
        // way.
        Image image;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.heavylogo);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            image = Image.getInstance(byteArray);
            image.scaleToFit(80, 80);

            PdfPCell cell = new PdfPCell(image, false);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            return cell;
        }catch (Exception e){
            return new PdfPCell();
        }
    }

    /**
     * Turns a signature bitmap into a centered cell fitted within 200 by 100 points with 5 points
     * of padding above and below. A null bitmap throws here.
     */
    private PdfPCell singCell(Bitmap signeBitmap) throws IOException, BadElementException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        signeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        Image image = Image.getInstance(byteArray);
        // A 400 by 100 signature is scaled to 200 by 50, since the width is the limit that applies
        // first.
        image.scaleToFit(200, 100);
        PdfPCell cell = new PdfPCell(image, false);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingTop(5);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * Loads a photo path through RotateBitmapImage, so it is upright and downsampled, and returns
     * a borderless cell fitted within 150 by 200 points.
     */
    private PdfPCell img(String str) throws BadElementException, IOException {

        Bitmap bitmap = RotateBitmapImage(Uri.parse(str.trim()));
        // A photo that cannot be opened leaves its cell empty.
        if (bitmap == null) return new PdfPCell();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        Image image = Image.getInstance(byteArray);

        // For example, a rotated 750 by 1000 bitmap is scaled to 150 by 200 points.
        image.scaleToFit(150, 200);

        PdfPCell cells = new PdfPCell(image, false);
        cells.setBorder(Rectangle.NO_BORDER);
        return cells;
    }

    /**
     * Right-aligned and centered body-text cells with 10 points of bottom padding.
     */
    public PdfPCell boldHeadingAlignRight(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    public PdfPCell boldHeadingAlignCenter(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Static cell with a red or, below, a yellow background, using the static subFont. createTable
     * must have set subFont before either is called.
     */
    private static PdfPCell redrow(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        BaseColor redColor = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(redColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    private static PdfPCell yellowrow(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        BaseColor yellowColor = WebColors.getRGBColor("#f5d904");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(yellowColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centered bold cell for the underline and the name under each signature.
     */
    private PdfPCell boldHeading2(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }


    /**
     * Numbered S/N cell with a full box border, centered.
     */
    private PdfPCell bluerow(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Boxed, left-aligned body cell for item names and notes in the checklist table.
     */
    private PdfPCell inspectionItem(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }

    /**
     * Grey, boxed, centered header cell used for column titles and the comment heading.
     */
    private PdfPCell checkListHeader(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        BaseColor greyColor = WebColors.getRGBColor("#D3D3D3");
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setBackgroundColor(greyColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.BOX);
        cell.setPaddingLeft(5);

        return cell;
    }


    /**
     * Borderless cell with only 1 point of padding, used for the compact legend under the title.
     */
    private PdfPCell textNopadding(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(1);
        cell.setPaddingLeft(1);
        return cell;
    }

    private PdfPCell createBelowValueCell(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        return cell;
    }

    /**
     * White bold text on a solid background. redCell, greenCell and darkredrow each set the shared
     * subFontWhite to white before using it.
     */
    private PdfPCell redCell(String value) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(value, subFontWhite));
        BaseColor redColor = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(redColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Green-background version of redCell, using "#0b8100".
     */
    private PdfPCell greenCell(String value) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(value, subFontWhite));
        BaseColor greenColor = WebColors.getRGBColor("#0b8100");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(greenColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Same layout as redCell, with an "#FF0000" background.
     */
    private PdfPCell darkredrow(String value) {
        subFontWhite.setColor(255, 255, 255);
        PdfPCell cell = new PdfPCell(new Phrase(value, subFontWhite));
        BaseColor cellColor = WebColors.getRGBColor("#FF0000");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setBackgroundColor(cellColor);
        cell.setPaddingBottom(5);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Bold, left-aligned label cell for the condition table.
     */
    private PdfPCell userHeaderName(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * The standard borderless body-text cell used for most label and value lines.
     */
    private PdfPCell userHeaderValue(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, subFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(5);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Centered bold heading used for each subgroup title, with 10 points of bottom padding.
     */
    private PdfPCell boldHeading(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, catFont));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Left-aligned section heading in catFont2, which is 2 points larger than catFont at every
     * font-size setting.
     */
    private PdfPCell boldHeading1(String value) {
        PdfPCell cell = new PdfPCell(new Phrase(value, catFont2));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setPaddingBottom(10);
        cell.setPaddingLeft(5);
        return cell;
    }

    /**
     * Returns the photo at photoUri decoded at a quarter of its width and height and turned
     * upright by its EXIF orientation. It returns null only when the EXIF data cannot be read.
     */
    public Bitmap RotateBitmapImage(Uri photoUri) {
        // Sends a media-scan broadcast for the photo's URI before it is read.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(photoUri);
        mContext.sendBroadcast(mediaScanIntent);

        String photoPath = photoUri.getPath();
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // This decode reads only the image size. The full decode on the next line replaces its
        // result, and the decode further down replaces that again.
        bmOptions.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(photoPath, bmOptions);

        bmp = BitmapFactory.decodeFile(photoPath, new BitmapFactory.Options());
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(photoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the ExifInterface constructor failed, the photo cannot be opened: there is no bitmap.
        if (ei == null) return null;
        // The orientation tag is stored as text. A missing tag is treated as normal, which means
        // no rotation.
        String orientString = ei.getAttribute(ExifInterface.TAG_ORIENTATION);
        // A non-numeric tag would make Integer.parseInt throw. The tag values map as follows:
        // ROTATE_90 gives 90 degrees, ROTATE_180 gives 180, ROTATE_270 gives 270, and any other
        // value, including the mirrored ones, gives 0.
        int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;
        int rotationAngle = 0;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            rotationAngle = 90;
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            rotationAngle = 180;
        }

        if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            rotationAngle = 270;
        }

        // The path is parsed as a URI again and its path taken, and that path is what gets decoded
        // below.
        Uri url = Uri.parse(photoPath);
        String path = url.getPath();
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // A sample size of 4 keeps one pixel in four along each side. For example, a 4000 by 3000
        // photo decodes to 1000 by 750, one sixteenth of the pixels.
        o2.inSampleSize = 4;
        // inPreferredConfig only asks for a pixel format, and the decoder may choose a different
        // one.
        o2.inPreferredConfig = Bitmap.Config.ALPHA_8;
        bmp = BitmapFactory.decodeFile(path, o2);
        // The rotation is applied after downsampling, so the matrix works on the small bitmap.
        return rotateImage(bmp, rotationAngle);
    }

    /**
     * A 2-point black rule for the top of the footer, built the same way as tableLine.
     */
    private PdfPTable pdfLine() {
        PdfPTable table_line = new PdfPTable(1);
        table_line.setWidthPercentage(100);

        PdfPCell hsCell = new PdfPCell();
        hsCell.setBorder(Rectangle.NO_BORDER);
        hsCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        hsCell.setBackgroundColor(WebColors.getRGBColor("#000000"));
        hsCell.setMinimumHeight(2);
        table_line.addCell(hsCell);
        return table_line;
    }

    /**
     * Returns a new bitmap rotated by angle around the origin, with filtering on. A 90 or 270
     * degree turn swaps the sides, so 1000 by 750 becomes 750 by 1000.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        BitmapFactory.Options bmO = new BitmapFactory.Options();
        bmO.inSampleSize = 4;
        // A null source throws here.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Page event that stamps the footer table at every page end after it is registered.
     */
    public class FooterTable extends PdfPageEventHelper {
        protected PdfPTable footer;

        public FooterTable(PdfPTable footer) {
            this.footer = footer;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Rows 0 to -1 means all rows. The table's top-left corner is placed at x = 36 and y =
            // 64 points, inside the 72-point bottom margin and aligned with the left text margin.
            footer.writeSelectedRows(0, -1, 36, 64, writer.getDirectContent());
        }
    }

    /**
     * Page event that draws a header phrase at each page end. The phrase must be set through
     * setHeader before pages are ended.
     */
    public class Header extends PdfPageEventHelper {

        protected Phrase header;

        public void setHeader(Phrase header) {
            this.header = header;
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // The text is drawn under the page content, left-aligned at x = 37 and y = 806. That
            // is 36 points below the top of an 842-point A4 page, with no rotation.
            ColumnText.showTextAligned(writer.getDirectContentUnder(),
                    Element.ALIGN_LEFT, header,
                    37, 806, 0);
        }
    }
}
