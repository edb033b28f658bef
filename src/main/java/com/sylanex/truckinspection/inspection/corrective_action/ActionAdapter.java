/*
 * Binds a list of work-order tasks to rows that show a number, the task name, a three-button
 * status toggle and a note icon. Each status button writes "4", "1" or "7" to the task in TaskDB,
 * replaces the list entry with the reloaded task and shows a progress dialog for about a second.
 * The note icon opens a dialog whose Save writes the note text back the same way. Row colours are
 * rebuilt from the stored status string on every bind, so rows track the database only through
 * updateItem. The Context passed in is cast to Activity for the note dialog, so the adapter must
 * be created with an Activity.
 */
package com.sylanex.truckinspection.inspection.corrective_action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.database.wo_database.TaskDB;
import com.sylanex.truckinspection.workorder.task.HVI_WO_Task;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.MyViewHolder>{

    private List<HVI_WO_Task> taskModelList;
    private ItemClickListener clickListener;
    private StatusClickListener statusClickListener;
    private String[] status;
    private int[] status_color;
    private Context mContext;
    /**
     * A single dialog is created in the constructor and reused by every status change;
     * setStatusDialog hides it again after a second.
     */
    ProgressDialog progress_dialog;


    public ActionAdapter(Context context, List<HVI_WO_Task> taskModelList) {
        this.taskModelList = taskModelList;
        this.mContext = context;
        status = mContext.getResources().getStringArray(R.array.wo_status);
        status_color = mContext.getResources().getIntArray(R.array.colorArray_lite);
        progressStuff();
    }

    /**
     * Caches the row views from corrective_action_row; the three status buttons sit inside
     * status_toggle.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView inspectionNo_tv,inspection_tv;
        ImageView note;
        MaterialButtonToggleGroup status_toggle;
        MaterialButton status1,status2,status3;

        MyViewHolder(View view) {
            super(view);
            inspectionNo_tv = view.findViewById(R.id.inspectionNo_tv);
            inspection_tv = view.findViewById(R.id.inspection_tv);
            note = view.findViewById(R.id.note);
            status_toggle=view.findViewById(R.id.status_toggle);
            status1=view.findViewById(R.id.status1);
            status2=view.findViewById(R.id.status2);
            status3=view.findViewById(R.id.status3);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.corrective_action_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final HVI_WO_Task task = taskModelList.get(position);

        // The label is 1-based: position 0 shows "1.", position 4 shows "5.".
        holder.inspectionNo_tv.setText((position + 1) + ".");
        holder.inspection_tv.setText(task.getTask_name());


        // All three buttons are reset to grey first, because a recycled holder keeps the tint of
        // the row it last showed.
        holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
        holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
        holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));

        // "4" checks the first button in green, "7" checks the third in light grey, and "0" clears
        // the toggle. Any other value, including the "1" written by the second button, checks the
        // second in red. The status must be non-null for equals to be called.
        String content_status = task.getTask_status();
       if (content_status.equals("4")){
           holder.status_toggle.check(holder.status1.getId());
           holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.green_lite));
       } else if (content_status.equals("7")){
            holder.status_toggle.check(holder.status3.getId());
           holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_lite));
       } else if (content_status.equals("0")){
           // Re-applies the grey already set above and clears the toggle, so a recycled row does
           // not keep a checked button.
           holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
           holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
           holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
           holder.status_toggle.clearChecked();
       } else{
           holder.status_toggle.check(holder.status2.getId());
           holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.red_lite));
       }

        // A non-empty note turns the icon blue; null and "" both show the plain icon.
        final String noteValue = task.getWorkorder_note();
        if (noteValue != null && !noteValue.isEmpty()) {
            holder.note.setImageResource(R.drawable.ic_note_blue);
        } else {
            holder.note.setImageResource(R.drawable.ic_note);
        }
        holder.status1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getAdapterPosition is read at click time, so the right list slot is updated even
                // if rows moved after binding. The tints are set at once here and are set again by
                // the rebind that updateItem triggers.
                taskStatusUpdate("4", task.getmId(), holder.getAdapterPosition());
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.green_lite));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
            }
        });
        holder.status2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskStatusUpdate("1", task.getmId(), holder.getAdapterPosition());
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.red_lite));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
            }
        });
        holder.status3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taskStatusUpdate("7", task.getmId(), holder.getAdapterPosition());
                holder.status1.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status2.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_10));
                holder.status3.setBackgroundTintList(ContextCompat.getColorStateList(mContext, R.color.grey_lite));
            }
        });

        holder.note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // noteValue is the note as it was at bind time; after a save, the rebind from
                // updateItem attaches a listener holding the new text.
                addNote(task.getmId(),noteValue,holder.getAdapterPosition());
            }
        });

    }

    /**
     * Reloads the task by id from TaskDB instead of using the bound object, sets the new status
     * and saves it with update's second argument true. The write runs on the calling thread, and
     * only afterwards is the list entry replaced and the dialog's delayed dismiss scheduled.
     */
    private void taskStatusUpdate(String status, String taskId, int pos) {
        progress_dialog.show();

        TaskDB taskDB = new TaskDB(mContext);
        HVI_WO_Task task = taskDB.getTaskModelById(taskId);
        task.setTask_status(status);
        taskDB.update(task, true);

        updateItem(pos, task);
        setStatusDialog();
    }

    private void setStatusDialog(){
        // The no-argument Handler uses the current thread's Looper, which is the main thread when
        // called from a click. The isShowing check skips a dialog that is already closed.
        Handler handler =new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progress_dialog.isShowing())
                    progress_dialog.dismiss();
            }
        }, 1000);
    }

    private void addNote(final String taskId, final String note_str, final int position) {

        // mContext must be an Activity here; it supplies the inflater, the Toast context and the
        // window whose soft keyboard is hidden.
        final Activity origin = (Activity)mContext;


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
        builder.setCancelable(false);
        LayoutInflater inflater = origin.getLayoutInflater();
        View view = inflater.inflate(R.layout.daily_dialog_activity, null);
        builder.setView(view);
        final MaterialButton cancel,done;
        final ImageView mic;

        cancel = view.findViewById(R.id.cancel);
        done = view.findViewById(R.id.done);
        mic = view.findViewById(R.id.mic);

        // The layout's own cancel, done and mic views are hidden; the builder's Save and Close
        // buttons are used instead.
        cancel.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
        mic.setVisibility(View.GONE);

        final EditText et_note = view.findViewById(R.id.et_note);
        et_note.setText(note_str);

        // Save gets a null listener here and is wired after show(), so a tap on Save with an empty
        // note leaves the dialog open instead of closing it automatically.
        builder.setPositiveButton(R.string.save, null);
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                origin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                dialog.dismiss();
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton only returns the button once the dialog has been shown, which is why this step
        // follows show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String note = et_note.getText().toString();

                // Only an empty string is refused; text made only of spaces is saved.
                if (note.isEmpty()) {
                    Toast.makeText(origin, R.string.note_empty, Toast.LENGTH_SHORT).show();
                } else {

                    TaskDB taskDB = new TaskDB(mContext);
                    HVI_WO_Task task = taskDB.getTaskModelById(taskId);
                    task.setWorkorder_note(note);
                    // The note is saved with update's second argument false, while a status change
                    // passes true.
                    taskDB.update(task, false);
                    updateItem(position, task);
                    alertDialog.dismiss();
                    origin.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return taskModelList.size();
    }

    public void removeItem(int position) {
        // Uses notifyItemRemoved, but bound rows keep their old number label until rebound; their
        // listeners read the row's current position.
        taskModelList.remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(HVI_WO_Task item) {
        // New items go to the top. notifyDataSetChanged rebinds every row so that the 1-based
        // labels shift down by one.
        taskModelList.add(0, item);
        notifyDataSetChanged();
    }

    public void updateItem(int position, HVI_WO_Task item) {
        taskModelList.set(position, item);
        // The item passed as payload still reaches onBindViewHolder, which rebuilds the whole row
        // from the new task.
        notifyItemChanged(position, item);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public void setStatusClickListener(StatusClickListener statusClickListener) {
        this.statusClickListener = statusClickListener;
    }

    /* parent activity will implement this method to respond to click events */
    public interface ItemClickListener {
        void onClick(View view, int position);

    }

    public interface StatusClickListener {
        void onClick(View view, int position);
    }



    /**
     * The dialog cannot be cancelled by the user, so only the delayed dismiss in setStatusDialog
     * closes it.
     */
    private void progressStuff(){
        progress_dialog = new ProgressDialog(mContext);
        progress_dialog.setMessage(mContext.getString(R.string.loading));
        progress_dialog.setCancelable(false);
        progress_dialog.setIndeterminateDrawable(mContext.getResources().getDrawable(R.drawable.my_progress_indeterminate));
    }
}
