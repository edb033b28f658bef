/*
 * Hosts the schedule screen: a ViewPager2 with two tabs, a Schedule_Running page and a
 * Schedule_Completed page, plus a search box, sort and sync icons and a button that adds a
 * schedule. The pager adapter stores each fragment it creates in this activity's fields. The
 * search watcher, sort dialog, sync routine and onActivityResult all pass work to the fragments
 * through those fields, skipping any field that is still null because ViewPager2 creates pages
 * lazily. Adding a schedule opens AddUpdateSchedule only when a network is available, and both
 * lists reload when it returns. A local schedule sync starts once, when the activity is created.
 */
package com.sylanex.truckinspection.scheduler;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.ScheduleDB;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.util.BaseActivity;
import com.sylanex.truckinspection.util.NetworkCheck;
import com.sylanex.truckinspection.workorder.Fragment_Assigned_Wo;

public class ScheduleHome extends BaseActivity {
    EditText search;
    ImageView sync, imgSort;
    /**
     * Set by ViewPagerFragmentAdapter.createFragment when each page is built, or by
     * onAttachFragment when the pager restores a saved page; they stay null until then, which is
     * why every caller checks them first.
     */
    Schedule_Running schedule_running;
    Schedule_Completed schedule_completed;
    /**
     * Holds the dialog built by filterDialog so applyFilter and clearFilter can dismiss it from
     * inside the button listeners.
     */
    AlertDialog filterDialog;
    private ProgressDialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_home);

        search = findViewById(R.id.search);
        imgSort = findViewById(R.id.imgSort);
        sync = findViewById(R.id.sync);
        TabLayout tabLayout = findViewById(R.id.tabs);

        ViewPager2 viewPager = findViewById(R.id.viewpager);
        // The adapter is given this activity so it can assign the fragment fields above as pages
        // are created.
        viewPager.setAdapter(new ViewPagerFragmentAdapter(this));

        // Tabs are named by pager position, so this must match createFragment's order (0 running,
        // 1 completed), or the labels would sit over the wrong lists.
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                if (position == 0) {
                    tab.setText(R.string.running);
                } else if (position == 1) {
                    tab.setText(R.string.completed);
                }
            }
        }).attach();

        ExtendedFloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding needs a network; without one the user only sees a no-connection alert and
                // no activity is started.
                NetworkCheck check = new NetworkCheck(ScheduleHome.this);
                if (check.isNetworkAvailable()) {
                    Intent intent = new Intent(ScheduleHome.this, AddUpdateSchedule.class);
                    intent.putExtra("source", "add");
                    // Request code 201 is never inspected: onActivityResult reloads both lists for
                    // any returning activity.
                    startActivityForResult(intent, 201);
                } else {

                    alertDialog(getString(R.string.no_internet_connection));
                }

            }
        });


        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both fragments get the same query, so switching tabs shows a list already
                // filtered by the current text. count (characters just inserted) is passed as the
                // third argument and before (characters replaced) as the fourth;
                // Schedule_Completed resets its data first when count is smaller than before, as
                // on a deletion.
                if (schedule_running != null) {
                    schedule_running.searchList(s, count, before);
                }

                if (schedule_completed != null) {
                    schedule_completed.searchList(s, count, before);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imgSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortingDialog();
            }
        });

        LinearLayout btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncdata();
            }
        });

        // Starts a local schedule sync as soon as the screen opens, without the network check that
        // syncdata performs.
        ScheduleDB db = new ScheduleDB(ScheduleHome.this);
        db.scheduleSync();
    }

    /**
     * Runs a manual sync from the sync icon: with a network it shows a blocking progress dialog,
     * starts local schedule and task syncs, then reloads both lists when the dialog closes;
     * without one it shows a no-connection dialog and does nothing else.
     */
    private void syncdata() {

        NetworkCheck check = new NetworkCheck(ScheduleHome.this);
        if (check.isNetworkAvailable()) {
            final ProgressDialog ringProgressDialog = ProgressDialog.show(ScheduleHome.this, getResources().getString(R.string.pleaseWait), getString(R.string.cloudsync), true);
            // Not cancelable, so back or an outside tap cannot close it; only the timer below
            // does, or the end of the screen.
            ringProgressDialog.setCancelable(false);
            ringProgressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.my_progress_indeterminate));
            ringProgressDialog.show();
            ScheduleDB db = new ScheduleDB(ScheduleHome.this);
            db.scheduleSync();

            TaskDB taskDB = new TaskDB(ScheduleHome.this);
            taskDB.taskSync();

            // The dialog is not tied to the end of the sync calls: it stays up for a fixed 10000
            // ms, and onFinish closes it if it is still showing and reloads both lists. onTick is
            // empty because only the end matters.
            CountDownTimer timer = new CountDownTimer(10000, 1000) { // 10sec

                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    if (ringProgressDialog.isShowing()) {
                        ringProgressDialog.dismiss();
                    }
                    // The running list reloads with sort type 1, the same type used by the first
                    // sort option and after a started activity returns.
                    if (schedule_running != null) {
                        schedule_running.initListView(1);
                    }

                    if (schedule_completed != null) {
                        schedule_completed.initListView();
                    }
                }
            };
            timer.start();
            endWithScreen(ringProgressDialog, timer);
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ScheduleHome.this);
            builder.setMessage(R.string.internet_connection_info)
                    .setTitle(R.string.no_internet_connection)
                    .setIcon(R.drawable.ic_failed_alert);

            builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.show();
        }
    }


    /**
     * Offers the sort options from R.array.sortingSchedule. Row 0, 1 or 2 maps to running-list
     * sort type 1, 2 or 3, while the completed list is reloaded without any sort type.
     */
    private void sortingDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ScheduleHome.this);
        // Not cancelable, so it closes only through a choice or the close button.
        builder.setCancelable(false);
        final String[] sortItems = getResources().getStringArray(R.array.sortingSchedule);

        ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(ScheduleHome.this, android.R.layout.select_dialog_item, sortItems);
        builder.setAdapter(sortAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (schedule_running != null) {
                        schedule_running.initListView(1);
                    }

                    if (schedule_completed != null) {
                        schedule_completed.initListView();
                    }
                } else if (which == 1) {
                    if (schedule_running != null) {
                        schedule_running.initListView(2);
                    }

                    if (schedule_completed != null) {
                        schedule_completed.initListView();
                    }
                } else if (which == 2) {
                    if (schedule_running != null) {
                        schedule_running.initListView(3);
                    }

                    if (schedule_completed != null) {
                        schedule_completed.initListView();
                    }
                }
                // After any choice the sort icon switches to its blue drawable to show a sort is
                // active; nothing in this class switches it back.
                imgSort.setImageDrawable(getResources().getDrawable(R.drawable.ic_sort_blue));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Asks the window to keep the soft keyboard hidden before the dialog closes
                // without a choice.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();

            }
        });
        builder.show();
    }


    /**
     * Also called for a page the pager restores after the activity is recreated, which it does
     * without createFragment.
     */
    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Schedule_Running) {
            schedule_running = (Schedule_Running) fragment;
        } else if (fragment instanceof Schedule_Completed) {
            schedule_completed = (Schedule_Completed) fragment;
        }
    }


    /**
     * Supplies the two pager pages and records each new fragment in the activity's fields so the
     * activity can call into it later.
     */
    private class ViewPagerFragmentAdapter extends FragmentStateAdapter {

        ViewPagerFragmentAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {

            // If ViewPager2 recreates a page, the field is overwritten with the new instance, so
            // it points at the most recently created fragment for that position.
            switch (position) {
                case 0:
                    schedule_running = new Schedule_Running();
                    return schedule_running;
                case 1:
                    schedule_completed = new Schedule_Completed();
                    return schedule_completed;

            }

            // Fallback for positions other than 0 and 1; because getItemCount returns 2, the pager
            // does not request them.
            return new Fragment_Assigned_Wo();
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }


    /**
     * Builds the filter dialog from filter_dialog_wo and keeps it in filterDialog. The apply
     * button passes the spinner's selected item as text, which becomes "null" when nothing is
     * selected.
     */
    public void filterDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ScheduleHome.this);
        View view = getLayoutInflater().inflate(R.layout.filter_dialog_wo, null);
        builder.setView(view);


        Spinner sp_Filter = view.findViewById(R.id.sp_FilterValue);

        Button apply = view.findViewById(R.id.button_apply);
        Button clear = view.findViewById(R.id.button_clear);

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(sp_Filter.getSelectedItem() + "");
            }
        });
        filterDialog = builder.create();
        filterDialog.show();

    }

    /**
     * Runs when any activity started for a result returns, whatever the request or result code,
     * and reloads both lists so a schedule added in AddUpdateSchedule appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (schedule_running != null) {
            schedule_running.initListView(1);
        }

        if (schedule_completed != null) {
            schedule_completed.initListView();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Dismisses filterDialog without a null check, so it relies on filterDialog() having built the
     * dialog; the apply button only exists inside that dialog.
     */
    private void applyFilter(String selectedItem) {

        filterDialog.dismiss();
    }

    private void clearFilter() {

        // Null-checked, unlike applyFilter, so it can be called before any filter dialog exists.
        if (filterDialog != null) {
            filterDialog.dismiss();
        }
    }

    /**
     * Shows a one-button alert with the given message; used here for the no-connection case when
     * adding.
     */
    private void alertDialog(String message) {

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ScheduleHome.this);
        builder.setMessage(message)
                .setTitle(R.string.alert)
                .setIcon(R.drawable.ic_failed_alert);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

}
