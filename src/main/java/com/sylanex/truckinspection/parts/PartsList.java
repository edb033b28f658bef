/*
 * Shows the parts inventory stored in the local PartsDB database as a searchable, sortable list,
 * and offers a cloud sync, an add button and a per-row menu to update or delete a part. Data flows
 * from PartsDB into mlist, then into a new PartsAdapter that backs the ListView. Each reload
 * builds a fresh adapter, so a reload drops the search filter. Adds and edits go to PartsEntry
 * under request code 201, and onActivityResult reloads and re-sorts the list when that screen
 * closes. When launched with the "select" extra, the screen works as a picker that returns a part
 * id. naturalCompare gives the sort order for the text fields: runs of digits are ordered by their
 * numeric size.
 */
package com.sylanex.truckinspection.parts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.PartsDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PartsList extends BaseActivity implements AdapterView.OnItemClickListener {

  /**
   * Parts read from PartsDB on the latest reload; the current PartsAdapter is built over this
   * list, and each reload replaces both.
   */
  List<HVI_Parts> mlist;
  LinearLayout sync, btn_back;
  PartsAdapter partsAdapter;
  TextView title;
  EditText search;
  ListView partsListView;
  ImageView imgSort;
  String userEmail;
  private boolean mSearchCheck;
  /**
   * Value of the "select" extra; when it equals "select" the screen acts as a picker, with the add
   * button hidden and a tap returning the part id instead of opening the menu.
   */
  String select;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.parts_list);
    title=findViewById(R.id.title);
    title.setText(R.string.parts_inventory);
    partsListView = findViewById(R.id.partsListView);
    sync=findViewById(R.id.sync);
    ExtendedFloatingActionButton add = findViewById(R.id.fab);

    Intent sel = getIntent();
    select =sel.getStringExtra("select");
    if(select!=null &&  select.equals("select")){
      add.setVisibility(View.GONE);
    }
    SharedPreferences prefs = getSharedPreferences("Fleet", Context.MODE_PRIVATE);
    userEmail = prefs.getString("userEmail", null);

    add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Request code 201 makes onActivityResult reload and re-sort the list when the entry
        // screen closes, whatever result code it returns.
        Intent intent = new Intent(PartsList.this, PartsEntry.class);
        intent.putExtra("update", "Add");
        startActivityForResult(intent, 201);
      }
    });

    btn_back=findViewById(R.id.btn_back);
    btn_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    imgSort = findViewById(R.id.imgSort);
    imgSort.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sortDialog();

      }
    });

    sync.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

       syncData();

      }
    });
    //Initialize search view
    search = findViewById(R.id.search);
    search.addTextChangedListener(new TextWatcher() {

      @Override
      public void afterTextChanged(Editable s) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start,
                                    int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start,
                                int before, int count) {
        if (count < before) {
          // We're deleting char so we need to reset the adapter data
          partsAdapter.resetData();
        }
        partsAdapter.getFilter().filter(s.toString());
      }

    });
    // The list is loaded and sorted newest first before partsSync is called, so it shows the
    // database as it stands at this point.
    initListView(1);
    PartsDB db = new PartsDB(PartsList.this);
    db.partsSync();


  }
  private void syncData() {

    NetworkCheck networkCheck=new NetworkCheck(PartsList.this);
    //CHECK FOR INTERNET CONNECTION
    if (networkCheck.isNetworkAvailable()) {
      final ProgressDialog ringProgressDialog = ProgressDialog.show(PartsList.this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
      ringProgressDialog.setCancelable(false);
      ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
      ringProgressDialog.show();
      PartsDB db = new PartsDB(PartsList.this);
      db.partsSync();
      // The progress dialog closes after a fixed 10 seconds, not when the sync ends, and the list
      // is reloaded then.

      endWithScreen(ringProgressDialog, new CountDownTimer(10 * 1000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        // Reloading with sort type 1 drops any search text and any other sort the user picked.
        public void onFinish() {
          if (ringProgressDialog.isShowing()) {
            ringProgressDialog.dismiss();
          }
          initListView(1);
        }

      }.start());

    }
    else
    {
      //USER HAS NO INTERNET CONNECTION
      MaterialAlertDialogBuilder materialAlertDialogBuilder=new MaterialAlertDialogBuilder(PartsList.this);
      materialAlertDialogBuilder.setMessage(R.string.internet_connection_info);
      materialAlertDialogBuilder.setTitle(R.string.no_internet_connection);
      materialAlertDialogBuilder.setIcon(R.drawable.ic_failed_alert);
      materialAlertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      materialAlertDialogBuilder.show();
    }
  }

  private void sortDialog() {
    //Create sequence of items

    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(PartsList.this);
    dialogBuilder.setCancelable(false);
    String[] sortItems = getResources().getStringArray(R.array.sortingParts);
    // Row index which maps to sort type which + 1, so the labels in R.array.sortingParts must stay
    // in the order date, number, name, quantity, cost.
    dialogBuilder.setAdapter(new ArrayAdapter<>(PartsList.this, android.R.layout.select_dialog_item, sortItems), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                  initListView(1);
                } else if (which == 1) {
                  initListView(2);
                } else if (which == 2) {
                  initListView(3);
                } else if (which == 3) {
                  initListView(4);
                } else if (which == 4) {
                  initListView(5);
                }
                // The blue icon marks that a sort was picked; nothing in this screen sets it back.
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
              }
            });

    dialogBuilder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Closing the dialog also hides the soft keyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
              }
            });


    dialogBuilder.show();
  }

  /**
   * Reloads all parts from the database and builds a new adapter each call, so any active search
   * filter is dropped. sortType picks the sort: 1 date, 2 number, 3 name, 4 quantity, 5 cost. Any
   * other value leaves database order.
   */
  public void initListView(int sortType) {
    TextView emptyText = findViewById(R.id.empty);
    PartsDB db=new PartsDB(PartsList.this);
    mlist=db.getPartsList();
    if(mlist.size()==0){
      emptyText.setVisibility(View.VISIBLE);
      partsListView.setEmptyView(emptyText);
    }
    else{
      emptyText.setVisibility(View.GONE);
    }
    // Sorting runs on the new adapter before it is attached, so the first draw already shows the
    // chosen order.
    partsAdapter = new PartsAdapter(PartsList.this, mlist);
    if (sortType==1) {
      sortByDate();
    } else if(sortType==2) {
      sortByNumber();
    }
    else if(sortType==3) {
      sortByName();
    }
    else if(sortType==4) {
      sortByQuantity();
    }
    else if(sortType==5) {
      sortByCost();
    }
    partsListView.setAdapter(partsAdapter);
    registerForContextMenu(partsListView);
    partsListView.setOnItemClickListener(this);

  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    Intent sel = getIntent();
    // The mode is read again from the launching intent rather than from the select field; both
    // come from the same extra.
    String select =sel.getStringExtra("select");
    if(select!=null &&  select.equals("select")){
      String partId = partsAdapter.getItem(position).getmId();
      Intent i = new Intent();
      i.putExtra("id", partId);
      // Result code 302 with the extra "id" carries the chosen part back, so the caller must test
      // for 302, not RESULT_OK.
      setResult(302, i);
      finish();
    }
    else{
      registerForContextMenu(partsListView);
      // Outside picker mode a plain tap opens the same update and delete menu as a long press.
      openContextMenu(view);
    }


  }


  private void sortByNumber() {

    partsAdapter.sort(new Comparator<HVI_Parts>() {
      @Override
      public int compare(HVI_Parts a1, HVI_Parts a2) {
        String number1 = a1.getPart_number();
        String number2 = a2.getPart_number();
        // Part numbers sort ascending, with digit runs compared by size, e.g. "P9" before "P10".
        return naturalCompare(number1, number2, true);
      }
    });
  }
  private void sortByName() {

    partsAdapter.sort(new Comparator<HVI_Parts>() {
      @Override
      public int compare(HVI_Parts a1, HVI_Parts a2) {
        String name1 = a1.getItem_name();
        String name2 = a2.getItem_name();
        // name2 and name1 are passed in reverse, so names sort descending, e.g. "Wiper" before
        // "Belt", while the other text sorts here are ascending.
        return naturalCompare(name2, name1, true);
      }
    });
  }
  private void sortByQuantity() {

    partsAdapter.sort(new Comparator<HVI_Parts>() {
      @Override
      public int compare(HVI_Parts a1, HVI_Parts a2) {
        String quantity1 = a1.getQuantity();
        String quantity2 = a2.getQuantity();
        // Quantity is held as text, so natural comparison gives numeric order for plain integers:
        // "9" comes before "10", where String.compareTo would put "10" first.
        return naturalCompare(quantity1, quantity2, true);
      }
    });
  }
  private void sortByCost() {

    partsAdapter.sort(new Comparator<HVI_Parts>() {
      @Override
      public int compare(HVI_Parts a1, HVI_Parts a2) {
        String amount1 = a1.getAmount();
        String amount2 = a2.getAmount();
        // With decimals only the digit runs are compared in turn: "5.50" and "5.5" tie on 5 and
        // the dot, then the longer run "50" wins, so "5.5" comes first.
        return naturalCompare(amount1, amount2, true);
      }
    });
  }

  private void sortByDate() {

    partsAdapter.sort(new Comparator<HVI_Parts>() {
      public int compare(HVI_Parts r1, HVI_Parts r2) {
        String dateString1 = r1.getCreated_date();
        String dateString2 = r2.getCreated_date();
        try {
          // The English locale lets the month abbreviation and the AM/PM marker parse whatever the
          // device language.
          SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
          Date d1 = sdf.parse(dateString1);
          Date d2 = sdf.parse(dateString2);
          // Comparing d2 against d1 puts the newest part first.
          return  d2.compareTo(d1);

        } catch ( ParseException e ) {

          // If either string fails to parse, both are compared as plain text, also reversed, and
          // that text order is led by the day digits rather than the calendar.
          return dateString2.compareTo(dateString1);
        }

      }

    });

  }

  /**
   * Compares two strings so that digit runs starting at the same index are ordered by numeric
   * size; the result is a negative, zero or positive int of any size, not only -1, 0 or 1. Both
   * strings must be non-null, since toLowerCase and length are called on them.
   */
  public static int naturalCompare(String a, String b,
                                   boolean ignoreCase) {

    if (ignoreCase) {
      a = a.toLowerCase();
      b = b.toLowerCase();
    }
    // find first difference in two strings
    int i = 0;
    final int a_length = a.length();
    final int b_length = b.length();
    int diff = 0;
    // True while the scan is inside digit runs that began at the same index in both strings; diff
    // then holds the first digit difference in that run, which decides only if both runs turn out
    // equally long.
    boolean is_a_number_sequence = false;

    for (i = 0; i < Math.min(a_length, b_length); i++) {
      final char a_char = a.charAt(i);
      final char b_char = b.charAt(i);
      boolean is_a_char_a_number = '0' <= a_char && a_char <= '9';
      boolean is_b_char_a_number = '0' <= b_char && b_char <= '9';
      if (is_a_number_sequence) {
        if (is_a_char_a_number && is_b_char_a_number) {
          if (diff == 0) {
            diff = a_char - b_char;
          }
        } else if (is_a_char_a_number) {
          return 1;
        } else if (is_b_char_a_number) {
          return -1;
        } else if (diff != 0) {
          return diff;
        } else if (a_char != b_char) {
          return a_char - b_char;
        } else {
          // Equal runs followed by the same character: leave number mode and keep scanning.
          is_a_number_sequence = false;
        }
      } else {
        if (is_a_char_a_number && is_b_char_a_number) {
          if (diff == 0) {
            diff = a_char - b_char;
          }
          is_a_number_sequence = true;
        } else if (a_char != b_char) {
          return a_char - b_char;
        }
      }
    }

    // The loop ran out inside a digit run. If the longer string's next character is still a digit,
    // its number is longer and wins, e.g. "7" against "007" returns -1, so leading zeros count as
    // extra digits.
    if (is_a_number_sequence) {
      if (a_length > b_length && '0' <= a.charAt(b_length) && a.charAt(b_length) <= '9') {
        return 1;
      } else if (b_length > a_length && '0' <= b.charAt(a_length) && b.charAt(a_length) <= '9') {
        return -1;
      } else {
        // For runs of equal length the digit difference decides, and only a full tie falls back to
        // length, so "a1" sorts before "a1b".
        return diff != 0 ? diff : a_length - b_length;
      }
    } else {
      // No difference was found in the shared prefix, so the shorter string comes first.
      return a_length - b_length;
    }
  }
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
                                  ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.action);
    // Both items carry the list view's id, so onContextItemSelected tells them apart by their
    // title text.
    menu.add(0, v.getId(), 0, R.string.update);
    SharedValue sharedValue=new SharedValue(PartsList.this);
    String userType=sharedValue.getValue("admin","");
    // Delete is offered only when the stored "admin" value equals "admin", ignoring case; with the
    // empty default it is left out.
    if(userType.equalsIgnoreCase("admin")) {
      menu.add(0, v.getId(), 1, R.string.delete);
    }

  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    int listPosition  = info.position;
    // The title is compared by its text, so another String instance of the same text still matches.
    if (getString(R.string.update).equals(item.getTitle())) {
      // listPosition is the adapter position of the row whose menu was opened.
      String partId = partsAdapter.getItem(listPosition).getmId();
      Intent intent = new Intent(PartsList.this, PartsEntry.class);
      intent.putExtra("update", "update");
      intent.putExtra("id", partId);
      startActivityForResult(intent, 201);
    } else if (getString(R.string.delete).equals(item.getTitle())) {
      MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(PartsList.this);
      alertDialogBuilder.setTitle(R.string.delete);
      alertDialogBuilder.setMessage(R.string.delete_confirm);
      alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
          PartsDB db = new PartsDB(PartsList.this);
          // The part is removed from the database first and then from the adapter, so the screen
          // updates without a full reload.
          db.delete(partsAdapter.getItem(listPosition).getmId());
          partsAdapter.remove(partsAdapter.getItem(listPosition));
          partsAdapter.notifyDataSetChanged();
          Toast.makeText(PartsList.this,R.string.deleted,Toast.LENGTH_SHORT).show();
        }
      });

      alertDialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          dialog.dismiss();
        }
      });

      AlertDialog alertDialog = alertDialogBuilder.create();
      alertDialog.show();
    }
    else {
      // Returning false lets other handlers process menu items not created here.
      return false;
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //requestCode 201: returning from the parts entry screen, reload data
    if (requestCode == 201) {
      PartsDB db = new PartsDB(PartsList.this);
      // The click listener and the context menu registration belong to the ListView, so they carry
      // over to this new adapter.
      mlist=db.getPartsList();
      partsAdapter = new PartsAdapter(PartsList.this, mlist);
      partsListView.setAdapter(partsAdapter);
      partsAdapter.notifyDataSetChanged();
      // Invalidate the menu so it can reflect data changes
      supportInvalidateOptionsMenu();
      // Sorting newest first after attaching matches the default order of initListView(1).
      sortByDate();
    }

  }
  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        onBackPressed();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
