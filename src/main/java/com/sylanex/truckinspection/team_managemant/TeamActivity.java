/*
 * Shows the team member list from TeamDB in a RecyclerView through TeamAdapter, with search, three
 * sort orders, cloud sync and a per-row action menu. initListView is the central refresh: it
 * reloads the list from the database, builds a new adapter, sorts the shared mlist in place and
 * reattaches the row click handler. Every refresh path goes through it: start, a sort choice, the
 * sync timer and a return from a started activity. When the activity is started with the extra
 * select set to select, a row tap returns that member's name and email to the caller instead of
 * opening the menu. Sorting uses naturalCompare so that runs of digits compare by numeric value.
 */
package com.sylanex.truckinspection.team_managemant;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.TeamDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.util.SharedValue;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TeamActivity extends BaseActivity {

    LinearLayout sync, btn_back;
    EditText search;
    ImageView imgSort;
    RecyclerView recyclerView;
    TextView empty;
    /**
     * Replaced on every initListView call; listeners that read this field, such as the search
     * watcher, always reach the newest adapter.
     */
    TeamAdapter teamAdapter;
    /**
     * Same list object the adapter holds, so sorting it in place reorders the adapter's rows.
     */
    List<HVI_AccessControl> mlist;
    private ProgressDialog progress_dialog;
    SharedValue shared;
    ExtendedFloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_list);

        shared = new SharedValue(this);
        btn_back = findViewById(R.id.btn_back);
        search = findViewById(R.id.search);
        sync = findViewById(R.id.sync);
        imgSort = findViewById(R.id.imgSort);

        recyclerView = findViewById(R.id.reportListView);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        empty = findViewById(R.id.empty);

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamActivity.this, AddTeamMember.class);
                intent.putExtra("source", "insert");
                // Request code 201 is shared with the edit action; onActivityResult reloads the
                // list whatever code comes back.
                startActivityForResult(intent, 201);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncData();
            }
        });

        imgSort = findViewById(R.id.imgSort);
        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortDialog();
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {
                // Characters were removed, so the visible list may be narrower than the new query
                // would match. resetData restores the full list before filtering because the
                // filter only searches the list currently shown. Typing more characters keeps
                // filtering the already narrowed list.
                if (after < before) {
                    teamAdapter.resetData();
                }
                // android.widget.Filter computes results off the main thread and publishes them
                // back on it, so the rows update shortly after the keystroke.
                teamAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Builds the first adapter sorted by name; teamAdapter is null until this call, and the
        // search watcher above relies on it.
        progressStuff();
        initListView(1);
    }

    /**
     * Shows the sortingTeam choices. Positions 0, 1 and 2 map to initListView sort codes 1 (name),
     * 2 (role) and 3 (email), so the array order must match. Choosing any option reloads from the
     * database and turns the sort icon blue. Close only sets the soft keyboard to hidden and
     * dismisses the dialog.
     */
    private void sortDialog() {

        MaterialAlertDialogBuilder dialog_sort = new MaterialAlertDialogBuilder(this);
        dialog_sort.setCancelable(false);
        String[] arrayString = getResources().getStringArray(R.array.sortingTeam);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                TeamActivity.this, android.R.layout.select_dialog_item, arrayString);
        dialog_sort.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    initListView(1);
                } else if (item == 1) {
                    initListView(2);
                } else if (item == 2) {
                    initListView(3);
                }
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });
        dialog_sort.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });
        dialog_sort.show();
    }

    /**
     * When the network is available, starts TeamDB.teamSync behind a non-cancelable spinner. After
     * a fixed 10-second countdown, whose 1-second ticks do nothing, it dismisses the spinner if
     * still visible and reloads the list sorted by name. The reload is tied to the timer, not to
     * the end of the sync. Without network it only shows an informational dialog.
     */
    private void syncData() {
        if (new NetworkCheck(this).isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(
                    this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync),
                    true);
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(
                    R.drawable.my_progress_indeterminate));

            ringProgressDialog.show();

            new TeamDB(TeamActivity.this).teamSync();


            // The countdown is started here, and that running instance is passed to the base-class
            // endWithScreen together with the dialog.
            endWithScreen(ringProgressDialog, new CountDownTimer(10000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    // The check avoids dismissing a dialog that was already closed.
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    initListView(1);
                }
            }.start());
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setMessage(R.string.internet_connection_info);
            builder.setTitle(R.string.no_internet_connection);
            builder.setIcon(R.drawable.ic_failed_alert);
            builder.setPositiveButton(
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.show();
        }
    }

    /**
     * number picks the sort: 1 for name, 2 for role, 3 for email; any other value keeps the order
     * TeamDB returned. Each call discards the old adapter and its search state, so text still in
     * the search field is not reapplied to the new list.
     */
    public void initListView(int number) {
        mlist = new TeamDB(this).getTeamList();
        teamAdapter = new TeamAdapter(this, mlist, "team");
        recyclerView.setAdapter(teamAdapter);

        // The empty label reflects the unsorted, unfiltered database list.
        if (mlist.size() == 0) {
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
        }

        // Sorting after setAdapter still changes what is shown because the adapter keeps a
        // reference to mlist rather than a copy.
        if (number == 1) {
            sortByName();
        } else if (number == 2) {
            sortByRole();
        } else if (number == 3) {
            sortByUser();
        }
        // A new adapter has no click listener, so this call must follow every adapter replacement.
        setListViewListener();
    }

    /**
     * Row taps either return a selection to the caller or open an action menu for that member.
     */
    private void setListViewListener() {

        teamAdapter.setClickListener(new TeamAdapter.ItemClickListener() {
            public void onClick(View view, final int position) {

                // The launch intent decides the mode. Result code 302, with name and email extras,
                // tells the caller which member was picked.
                String select_type = getIntent().getStringExtra("select");
                if (select_type != null && select_type.equals("select")) {
                    String name = teamAdapter.getItem(position).getName();
                    String email = teamAdapter.getItem(position).getEmailid();
                    Intent intent = new Intent();
                    intent.putExtra("name", name);
                    intent.putExtra("email", email);
                    setResult(302, intent);
                    finish();

                } else {

                    // When the stored admin value equals employee, ignoring case, the fifth action
                    // (removal) is hidden.
                    SharedValue sharedValue = new SharedValue(TeamActivity.this);
                    String emp = sharedValue.getValue("admin", "");

                    PopupMenu popup = new PopupMenu(TeamActivity.this, view);
                    // If the reflective lookup or call fails, the exception is only printed and
                    // the menu still opens, without icons.
                    try {
                        // Force icons to be shown in the popup menu
                        Method setForceIcons = popup.getMenu().getClass()
                                .getDeclaredMethod("setOptionalIconsVisible", boolean.class);
                        setForceIcons.setAccessible(true);
                        setForceIcons.invoke(popup.getMenu(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    popup.getMenuInflater().inflate(R.menu.team_action_menu, popup.getMenu());
                    popup.show();

                    Menu menu = popup.getMenu();
                    MenuItem item1 = menu.findItem(R.id.item1);
                    MenuItem item2 = menu.findItem(R.id.item2);
                    MenuItem item3 = menu.findItem(R.id.item3);
                    MenuItem item4 = menu.findItem(R.id.item4);
                    MenuItem item5 = menu.findItem(R.id.item5);

                    if (emp.equalsIgnoreCase("employee")) {
                        item5.setVisible(false);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {

                            // position was captured when the row was tapped. The menu actions and
                            // their confirmation dialogs all use it later, and it indexes the
                            // adapter's visible list.
                            final String rowId = teamAdapter.getItem(position).getmId();

                            // Actions are chosen by each item's order value from team_action_menu,
                            // not by id: 1 edit, 2 share credentials, 3 show password, 4 block, 5
                            // remove.
                            if (menuItem.getOrder() == 1) {

                                Intent i = new Intent(TeamActivity.this, AddTeamMember.class);
                                i.putExtra("source", "update");
                                i.putExtra("row_id", rowId);
                                startActivityForResult(i, 201);

                            } else if (menuItem.getOrder() == 2) {
                                String team_name = teamAdapter.getItem(position).getName();
                                String team_email = teamAdapter.getItem(position).getEmailid();
                                String team_password = teamAdapter.getItem(position).getPassword();

                                String shareSubject = getString(R.string.credentials_of_hvi);
                                String link_msg = getString(R.string.dear) + " " + team_name + ", \n\n";
                                String body_msg = getString(R.string.below_is_your_credential) + " \n";
                                String content_user = getString(R.string.user_id) + " : " + team_email + " \n";
                                String content_password = getString(R.string.password) + " : " + team_password + " \n\n\n";
                                String android_link = getString(R.string.android_app_link) + " : https://play.google.com/store/apps/details?id=com.example.app \n\n";
                                String ios_link = getString(R.string.ios_app_link) + " : https://apps.apple.com/us/app/example-app/id0000000000 \n\n";
                                String web_link = getString(R.string.web_portal_link) + " : https://portal.example/portal/employee.html";

                                String title = getString(R.string.share_credential_with_team);
                                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                                // The greeting, intro, user id line, password line and the three
                                // app and portal lines are joined in that order into one
                                // plain-text message.
                                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, link_msg + body_msg + content_user + content_password + android_link + ios_link + web_link);
                                startActivity(Intent.createChooser(sharingIntent, title));

                            } else if (menuItem.getOrder() == 3) {
                                String team_password = teamAdapter.getItem(position).getPassword();
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TeamActivity.this);
                                builder.setTitle(R.string.password)
                                        .setMessage(team_password)
                                        .setIcon(R.drawable.ic_success_alert)
                                        .setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            } else if (menuItem.getOrder() == 4) {
                                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TeamActivity.this);
                                builder.setTitle(R.string.alert)
                                        .setMessage(R.string.do_you_want_to_block)
                                        .setIcon(R.drawable.ic_block)
                                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                TeamDB access = new TeamDB(TeamActivity.this);
                                                HVI_AccessControl accessControl = access.getTeamModelByRowID(rowId);
                                                // Reloads the member from the database by row id
                                                // rather than using the adapter's object. It marks
                                                // the member blocked with the string Yes and saves
                                                // it, then swaps the fresh object into the adapter
                                                // so the row redraws.
                                                accessControl.setUser_block("Yes");
                                                access.update(accessControl);
                                                teamAdapter.updateItem(position, accessControl);
                                                Toast.makeText(TeamActivity.this, R.string.save, Toast.LENGTH_SHORT).show();

                                            }
                                        })
                                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .show();
                            } else if (menuItem.getOrder() == 5) {
                                {
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(TeamActivity.this);
                                    builder.setTitle(R.string.alert)
                                            .setMessage(R.string.do_you_want_to_remove)
                                            .setIcon(R.drawable.ic_failed_alert)
                                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The row leaves the adapter before the database
                                                    // delete. removeItem also drops it from the
                                                    // unfiltered list, so clearing the search does not
                                                    // bring it back.
                                                    teamAdapter.removeItem(position);
                                                    TeamDB teamDB = new TeamDB(TeamActivity.this);
                                                    teamDB.delete(rowId);
                                                    Toast.makeText(TeamActivity.this, R.string.deleted, Toast.LENGTH_SHORT).show();
                                                }
                                            })
                                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            })
                                            .show();
                                }
                            }
                            // Returning true marks every menu click as handled, including orders
                            // not matched above.
                            return true;
                        }
                    });
                }
            }
        });
    }

    /**
     * Orders by name with naturalCompare, ignoring case; names must be non-null because
     * naturalCompare lowercases them.
     */
    private void sortByName() {
        Collections.sort(mlist, new Comparator<HVI_AccessControl>() {
            @Override
            public int compare(HVI_AccessControl o1, HVI_AccessControl o2) {
                return naturalCompare(o1.getName(), o2.getName(), true);
            }
        });
    }

    // Compares strings so that runs of digits are ordered by their numeric value
    public static int naturalCompare(String a, String b, boolean ignoreCase) {
        // Both strings must be non-null. Characters are compared one by one. Inside matching digit
        // runs, the first differing digit is stored in result instead of returned, so a longer
        // digit run wins and runs of equal length fall back to that first difference. For example,
        // with a2 vs a10, i=1 gives result '2'-'1'=1 with the run still open. The loop stops at
        // the shorter length, and because b has another digit at index 2 the method returns -1, so
        // a2 sorts before a10.
        if (ignoreCase) {
            a = a.toLowerCase();
            b = b.toLowerCase();
        }
        int aLength = a.length();
        int bLength = b.length();

        int minLength = Math.min(aLength, bLength);
        int result = 0;
        boolean lastCharacterWasDigit = false;

        for (int i = 0; i < minLength; i++) {
            char aChar = a.charAt(i);
            char bChar = b.charAt(i);

            boolean aDigit = aChar >= '0' && aChar <= '9';
            boolean bDigit = bChar >= '0' && bChar <= '9';

            // Inside a digit run, a digit on one side only means that side's number has more
            // digits and is larger. When both runs end, a pending result decides; otherwise the
            // characters compare directly. For x12y vs x9z, result becomes -8 at index 1; index 2
            // then has 2 against z, so the method returns 1.
            if (lastCharacterWasDigit) {
                if (aDigit && bDigit) {
                    if (result == 0) {
                        result = aChar - bChar;
                    }
                } else if (aDigit) {
                    return 1;
                } else if (bDigit) {
                    return -1;
                } else if (result != 0) {
                    return result;
                } else if (aChar != bChar) {
                    return aChar - bChar;
                } else {
                    lastCharacterWasDigit = false;
                }
            } else {
                if (aDigit && bDigit) {
                    if (result == 0) {
                        result = aChar - bChar;
                    }
                    lastCharacterWasDigit = true;
                } else if (aChar != bChar) {
                    return aChar - bChar;
                }
            }
        }
        // The shorter length was reached during a digit run. If the longer string continues with a
        // digit, its number is longer and therefore larger; otherwise the pending digit difference
        // decides, then length. For a12 vs a13, the pending -1 is returned.
        if (lastCharacterWasDigit) {
            if (aLength > bLength && a.charAt(bLength) >= '0' && a.charAt(bLength) <= '9') {
                return 1;
            } else if (bLength > aLength && b.charAt(aLength) >= '0' && b.charAt(aLength) <= '9') {
                return -1;
            } else {
                return result != 0 ? result : aLength - bLength;
            }
        } else {
            // Outside a digit run, all compared characters matched, so the shorter string sorts
            // first: ab comes before abc.
            return aLength - bLength;
        }
    }

    /**
     * Same as sortByName but on role; roles must be non-null, and role codes such as 2 and 10
     * compare numerically.
     */
    private void sortByRole() {
        Collections.sort(mlist, new Comparator<HVI_AccessControl>() {
            @Override
            public int compare(HVI_AccessControl o1, HVI_AccessControl o2) {
                return naturalCompare(o1.getRole(), o2.getRole(), true);
            }
        });
    }

    /**
     * Sorts by email id with the same natural, case-insensitive order.
     */
    private void sortByUser() {
        Collections.sort(mlist, new Comparator<HVI_AccessControl>() {
            @Override
            public int compare(HVI_AccessControl o1, HVI_AccessControl o2) {
                return naturalCompare(o1.getEmailid(), o2.getEmailid(), true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every returning result reloads the list and resets the sort to name, dropping a chosen
        // role or email sort.
        initListView(1);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Configures a non-cancelable spinner dialog with the uploading message; it is built here but
     * not shown.
     */
    private void progressStuff() {
        progress_dialog = new ProgressDialog(this);
        progress_dialog.setMessage(getString(R.string.uploading) + "....");
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.my_progress_indeterminate));
    }
}
