/*
 * Shows the locally stored work-order requests in a searchable, sortable list and lets the user
 * create, approve, edit, view or delete them. onCreate binds the views, starts a background sync
 * when online, and fills the list from WorkOrderDB through initListView. The list data lives in
 * mlist and requestAdapter, which initListView and onActivityResult replace together, so the item
 * click listener must be attached again each time. A tapped item opens a popup menu; approve and
 * edit first sync that one record through syncWODataByID and then open CreateWoRequest, and
 * returning from that screen reloads the list.
 */
package com.sylanex.truckinspection.workorder.request;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.WorkOrderDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;
import com.sylanex.truckinspection.util.ViewPDF;
import com.sylanex.truckinspection.workorder.HVI_Workorder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequestWorkOrder extends BaseActivity {
    TextView emptyText;
    RequestAdapter requestAdapter;// adapter for list
    RecyclerView requestListView;// instance of list
    /**
     * Rows currently shown; the sort methods reorder this list in place and then notify
     * requestAdapter, and a reload replaces it with a fresh database read in database order, so an
     * earlier sort is not kept.
     */
    List<HVI_Workorder> mlist;
    EditText search;
    ImageView imgSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wo_request_fragment);
        emptyText = findViewById(R.id.empty);
        requestListView = findViewById(R.id.oListView);
        search = findViewById(R.id.search);
        imgSort = findViewById(R.id.imgSort);

        //method for sync database
        syncDataBackend();

        //img sort on click, sort work order
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog();
            }
        });

        //searching editText
        search.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // A deletion reports fewer new characters than replaced ones, so resetData runs
                // before filtering again; e.g. backspacing "ab" to "a" gives before=1, count=0,
                // while typing "a" to "ab" gives before=0, count=1 and only filters.
                if (count < before) {
                    requestAdapter.resetData();
                }
                // This uses whatever adapter the field holds when the user types, so after a
                // reload the new adapter is filtered even though it first appears unfiltered while
                // text is still in the box.
                requestAdapter.getFilter().filter(s.toString());
            }
        });
        // linear layout for list
        LinearLayoutManager linearLayouManager = new LinearLayoutManager(this);
        // The layout manager is set before initListView attaches the adapter.
        requestListView.setLayoutManager(linearLayouManager);

        //method for initialize listView all work order
        initListView();

        ExtendedFloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                intent.putExtra("source", "insert");
                // onActivityResult ignores request code 201 and the result code, so the list
                // reloads even when the create screen is cancelled.
                startActivityForResult(intent,201);

            }
        });
    }

    //method for fetch all work order from database then prepare for list
    private void initListView() {

        // Runs once from onCreate and again when a sync timer finishes; each run discards the
        // previous adapter and its filter.
        mlist = new WorkOrderDB(this).getRequestWo();
        if(mlist.size() == 0){
            // The empty message depends only on this database read, not on later search filtering
            // or deletions.
            emptyText.setVisibility(View.VISIBLE);
        }
        else{
            emptyText.setVisibility(View.GONE);
        }
        requestAdapter = new RequestAdapter(this, mlist,1);
        requestListView.setAdapter(requestAdapter);
        // The listener belongs to the adapter just created, so it has to be set again after every
        // new adapter.
        setListViewListener();
    }

    //method for set listener on list item
    private void setListViewListener() {
        //OnClick listener for list item
        requestAdapter.setClickListener(new RequestAdapter.ItemClickListener() {
            @Override
            public void onClick(View view, int position) {


                //show action menu for work order
                String admin = new SharedValue(RequestWorkOrder.this).getValue("admin","");
                // Falls back to "" when no role is stored, which matches neither "admin" nor
                // "employee" below, so approve then depends on the role and approver values.
                PopupMenu popup = new PopupMenu(RequestWorkOrder.this, view);
                // code for show icon inside popup menu
                try {
                    // Reflection reaches the hidden setOptionalIconsVisible method of the menu
                    // class; if it is missing or blocked, the exception is only printed and the
                    // menu is still inflated and shown.
                    Method menu = popup.getMenu().getClass().getDeclaredMethod( "setOptionalIconsVisible", boolean.class);
                    menu.setAccessible(true);
                    menu.invoke(popup.getMenu(), true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // layout for popup menu
                popup.getMenuInflater().inflate(R.menu.wo_action_menu, popup.getMenu());
                // The popup is shown before the item titles and visibility are set; the changes
                // below are applied to the live menu.
                popup.show();
                Menu menu = popup.getMenu();//menu items
                //get menu item form popup
                final MenuItem item0 = menu.findItem(R.id.item0);
                final MenuItem item1 = menu.findItem(R.id.item1);
                final MenuItem item2 = menu.findItem(R.id.item2);
                final MenuItem item3 = menu.findItem(R.id.item3);
                final MenuItem item4 = menu.findItem(R.id.item4);
                final MenuItem item5 = menu.findItem(R.id.item5);

                // Approve starts hidden and becomes visible for an "admin" value, for role "4", or
                // for approver flag "1"; the getValue defaults of null keep either check from
                // matching when nothing is stored.
                item0.setTitle(R.string.approve);
                item0.setVisible(false);
                if(admin.equalsIgnoreCase("admin")){
                    //if admin then approve visible
                    item0.setVisible(true);
                }
                else{
                    // if employee has approve right then approve visible
                    String approverType = new SharedValue(RequestWorkOrder.this).getValue("role",null);
                    String approve_status = new SharedValue(RequestWorkOrder.this).getValue("approver",null);
                    if((approverType != null && approverType.equals("4")) || (approve_status != null && approve_status.equals("1"))){
                        item0.setVisible(true);
                    }
                }

                item1.setTitle(R.string.edit);
                // item3 and item4 are hidden for every user, item5 only for "employee", and item2
                // is left as inflated.
                item3.setVisible(false);
                item4.setVisible(false);

                if(admin.equalsIgnoreCase("employee")){
                    item5.setVisible(false);
                }

                //popup menu item click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    // Branches are chosen by each item's order value from the menu layout, not by
                    // its id; orders 0, 1, 2 and 5 are handled, and any other order does nothing
                    // but is still reported as handled.
                    @Override
                    public boolean onMenuItemClick(final MenuItem menuItem) {
                        // work order approve
                        if(menuItem.getOrder() == 0){
                            // approve work order
                            syncWODataByID(position,"approve");
                        }
                        // work order edit
                        else  if(menuItem.getOrder() == 1){
                            //edit work order

                            syncWODataByID(position,"update");

                        }
                        // work order view
                        else if(menuItem.getOrder() == 2){

                            String android_path = requestAdapter.getItem(position).getAndroid_path();
                            String com_pdf_url = requestAdapter.getItem(position).getPdf_url();

                            // A server PDF URL wins only when it is longer than 12 characters;
                            // e.g. an 8-character value falls through to the local file path,
                            // which must also exist on disk.
                            if(com_pdf_url != null && com_pdf_url.length() > 12){
                                //display complete PDF
                                Intent i = new Intent(RequestWorkOrder.this, ViewPDF.class);
                                i.putExtra("pdf_url", com_pdf_url);
                                startActivity(i);
                            }
                            else if(android_path != null){
                                if ((new File(android_path)).exists()) {
                                    //display pdf
                                    showReport(android_path);
                                }
                                else{
                                    //pdf not exist
                                    alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                                }

                            }else{
                                alertDialog(getString(R.string.alert), getString(R.string.pdf_not_available));
                            }

                        }
                        // work order delete
                        else  if(menuItem.getOrder() == 5){
                            //delete work order

                            MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(RequestWorkOrder.this);
                            alertDialog.setTitle(R.string.alert)
                                    .setMessage(R.string.do_you_want_to_remove)
                                    .setIcon(R.drawable.ic_failed_alert)
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {

                                            // The row id is read before removeItem because after
                                            // removal the same position refers to a different
                                            // item.
                                            String wo_row_id = requestAdapter.getItem(position).getmId();
                                            requestAdapter.removeItem(position);
                                            // The database row is deleted by id after the adapter
                                            // removal, so the screen updates even if this call
                                            // does not remove anything.
                                            new WorkOrderDB(RequestWorkOrder.this).delete(wo_row_id);
                                            Toast.makeText(RequestWorkOrder.this, R.string.deleted, Toast.LENGTH_SHORT).show();

                                        }
                                    }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    //do nothing
                                }
                            }).show();
                        }
                        // Returning true marks every click as consumed, including orders with no
                        // branch.
                        return true;
                    }
                });
            }
        });

    }
    //view selected pdf
    private void showReport(String path) {

        // Installs a VM policy built from a builder with no detections set.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

        if (path != null) {
            // The authority string has to match the FileProvider declared for the app, and
            // FileProvider throws IllegalArgumentException for a file outside its configured
            // paths.
            Uri uri = FileProvider.getUriForFile(this, "com.sylanex.truckinspection.provider", new File(path));
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(uri,"application/pdf");
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Without the read grant the receiving PDF viewer could not open the content URI.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(i);
        }
        else{

            alertDialog(getString(R.string.alert), getString(R.string.pdfnotexist));
        }

    }
    //method to display alerts
    private void alertDialog(String title,String msg){
        //use the builder class for convenience
        MaterialAlertDialogBuilder builder1 = new MaterialAlertDialogBuilder(RequestWorkOrder.this);
        builder1.setTitle(title).setMessage(msg).setIcon(R.drawable.ic_failed_alert)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        //now we display the dialog
        builder1.show();
    }

    /**
     * Any returning screen, whatever its request code or result, causes a fresh read and a new
     * adapter, which drops the current sort and search filter.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // refresh list and show the list
        mlist =  new WorkOrderDB(this).getRequestWo();
        requestAdapter = new RequestAdapter(this,mlist,1);
        requestListView.setAdapter(requestAdapter);
        setListViewListener();
        super.onActivityResult(reqCode, resultCode, data);
    }

    //method for archive the work order
    private void archiveWo(String id, int position){
        // Loads the full record by id, sets its archive flag to "0" and writes it back; position
        // must point to the same row in the adapter, since the adapter and database are changed
        // separately.
        WorkOrderDB workOrderDB = new WorkOrderDB(this);
        HVI_Workorder tempWoModel = workOrderDB.getWoModelByID(id);
        tempWoModel.setArchive("0");
        workOrderDB.update(tempWoModel);

        //remove archived item from adapter
        requestAdapter.removeItem(position);
        Toast.makeText(this, R.string.done, Toast.LENGTH_SHORT).show();
    }

    //natural order comparison of two strings (digit runs compared as numbers)
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // Both strings must be non-null; with ignoreCase the toLowerCase calls would throw
        // NullPointerException on null.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }

        int aLength = a.length();
        int bLength = b.length();
        // The loop runs only over the common length; the digit run or extra characters past it are
        // judged after the loop.
        int minSize = Math.min(aLength, bLength);
        // inNum marks that the previous position in both strings was a digit; numDiff keeps the
        // first differing digit of the current run and is always 0 when a new run starts, because
        // a run ending with a nonzero numDiff returns immediately.
        boolean inNum = false;
        int numDiff = 0;

        for (int i = 0; i < minSize; i++) {
            char aChar = a.charAt(i);
            char bChar = b.charAt(i);
            boolean aDigit = aChar >= '0' && aChar <= '9';
            boolean bDigit = bChar >= '0' && bChar <= '9';

            if (inNum) {
                if (aDigit && bDigit) {
                    if (numDiff == 0) {
                        // Only the first differing digit counts; e.g. "129" vs "131" stores
                        // '2'-'3' = -1 at index 1 and ignores '9' vs '1'.
                        numDiff = aChar-bChar;
                    }
                } else if (aDigit) {
                    // a has a longer sequence of digits, so a is larger
                    return 1;
                } else if (bDigit) {
                    // b has a longer sequence of digits, so b is larger
                    return -1;
                } else if (numDiff != 0) {
                    // Both numbers are the same length. The first different digit determines which is larger
                    return numDiff;
                } else if (aChar != bChar) {
                    // The numbers are equal, so the following characters decide
                    return aChar-bChar;
                } else {
                    inNum = false;
                }
            } else if (aDigit && bDigit) {
                inNum = true;
                if (numDiff == 0) {
                    numDiff = aChar-bChar;
                }
            } else if (aChar != bChar) {
                // Outside digit runs characters are compared by char code, e.g. "B" vs "a" with
                // ignoreCase false gives 'B'-'a', a negative value.
                return aChar-bChar;
            }
        }

        // Example "a10" vs "a9": index 1 stores numDiff '1'-'9' = -8, the loop stops at length 2,
        // and a.charAt(2) is the digit '0', so "a10" ranks after "a9" with 1.
        if (inNum) {
            // Whoever has the most digits is larger
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') {
                return 1;
            } else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') {
                return -1;
            } else {
                // the digits are the same length, so the first one to be different (stored in numDiff) is the larger;
                // with none, the shorter string comes first
                return numDiff != 0 ? numDiff : aLength-bLength;
            }
        } else {
            // common prefix is equal, the shorter string comes first
            return aLength-bLength;
        }
    }

    public void sortByDate(){
        Collections.sort(mlist,new Comparator<HVI_Workorder>() {
            @Override
            public int compare(HVI_Workorder o1, HVI_Workorder o2) {
                // Unboxing a null timestamp throws NullPointerException.
                Integer u1 = o1.getUnix_time();
                Integer u2 = o2.getUnix_time();
                // Newer times sort first: u1=100, u2=200 gives 100, so o2 precedes o1.
                return u2-u1;
            }
        });
    }

    public void sortByWO(){
        Collections.sort(mlist,new Comparator<HVI_Workorder>() {
            @Override
            public int compare(HVI_Workorder o1, HVI_Workorder o2) {
                String wo1 = o1.getWo_number();
                String wo2 = o2.getWo_number();
                // Work-order numbers are compared naturally and without case, so "WO-9" sorts
                // before "wo-10".
                return(naturalCompare(wo1,wo2,true));

            }
        });
    }

    public void sortByVehicle(){
        Collections.sort(mlist,new Comparator<HVI_Workorder>() {
            @Override
            public int compare(HVI_Workorder o1, HVI_Workorder o2) {
                String v1 = o1.getVehicle_number();
                String v2 = o2.getVehicle_number();
                // Vehicle numbers use the same case-insensitive natural order, so null values are
                // not allowed.
                return(naturalCompare(v1,v2,true));
            }
        });
    }

    private void sortDialog(){
        String[] sortItems = getResources().getStringArray(R.array.sortingWO);
        MaterialAlertDialogBuilder sort_dialog = new MaterialAlertDialogBuilder(this);
        // Not cancelable, so the dialog closes only through an item or the Close button.
        sort_dialog.setCancelable(false);

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, sortItems);
        sort_dialog.setAdapter(sortAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The indices follow the order of the sortingWO string array; any other index only
                // refreshes the adapter and recolors the icon.
                if(which == 0){
                    sortByDate();
                }
                //sort by workOrder number
                else if(which == 1){
                    sortByWO();
                }
                //sort by vehicle
                else if(which == 2){
                    sortByVehicle();
                }
                // The list is sorted in place, so the adapter is told to redraw all rows rather
                // than a new adapter being made.
                requestAdapter.notifyDataSetChanged();
                // set icon color primary
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });
        sort_dialog.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This inputMode hides the keyboard
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();

            }
        });

        sort_dialog.show();
    }

    private void syncWODataByID(int position,String from){

        // The id is read now, before the delay, so the later screen gets this record even if the
        // list changes meanwhile.
        String wo_row_id = requestAdapter.getItem(position).getmId();

        final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.loading), true);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
        ringProgressDialog.show();

        // Nothing waits for this sync to finish; the next screen opens after the fixed timer
        // below.
        new TaskDB(RequestWorkOrder.this).taskSyncWO(wo_row_id);

        // A 500 ms countdown with a 1000 ms interval; only onFinish does work, and it first closes
        // the progress dialog if it is still showing.
        endWithScreen(ringProgressDialog, new CountDownTimer(500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                if (ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }

                // Both handled values open CreateWoRequest with the same source value and request
                // code 209; any other value only closes the dialog.
                if(from.equals("approve")){
                    Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                    intent.putExtra("source", "approve");
                    intent.putExtra("wo_row_id", wo_row_id);
                    startActivityForResult(intent, 209);
                }

                else if(from.equals("update")){
                    Intent intent = new Intent(RequestWorkOrder.this, CreateWoRequest.class);
                    intent.putExtra("source", "update");
                    intent.putExtra("wo_row_id", wo_row_id);
                    startActivityForResult(intent, 209);
                }
            }
        }.start());

    }

    //method for synchronize or fetch Work-order,get all tasks from server background
    private void syncDataBackend(){

        //sync database
        if (new NetworkCheck(this).isNetworkAvailable()) {

            // Both syncs start only when the network check passes; offline, the list from onCreate
            // stays and no message is shown.
            new WorkOrderDB(this).workorderSync();

            new TaskDB(this).taskSync();

            // After a fixed 2 second delay the list is rebuilt from the database, whether or not
            // the syncs have finished, replacing the adapter made in onCreate.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {

                    initListView();
                }
            }.start();
        }
    }
    // method for synchronize database/rest api
    private void syncData() {

        if (new NetworkCheck(this).isNetworkAvailable()) {

            // The progress dialog cannot be cancelled; it is closed only when the 2 second timer
            // finishes or the screen ends.
            final ProgressDialog ringProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            ringProgressDialog.show();


            // The work-order sync is started before the task sync, and the list is reloaded only
            // from the timer below.
            new WorkOrderDB(this).workorderSync();

            new TaskDB(this).taskSync();

            endWithScreen(ringProgressDialog, new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }

                    // The rebuild happens after the dialog closes, so the new adapter appears with
                    // the sort icon state unchanged.
                    initListView();
                }
            }.start());
        } else {
            // Offline, no sync is started and the existing list is left as it is; only this
            // message is shown.
            MaterialAlertDialogBuilder networkDialog = new MaterialAlertDialogBuilder(this);
            networkDialog.setMessage(R.string.internet_connection_info);
            networkDialog.setTitle(R.string.no_internet_connection);
            networkDialog.setIcon(R.drawable.ic_failed_alert);
            networkDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            networkDialog.show();
        }
    }

}
