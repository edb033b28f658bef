/*
 * A RecyclerView adapter for schedule master rows that holds no data: the constructor keeps none
 * of its arguments, getItemCount returns 0 and getFilter returns null, so RecyclerView creates and
 * binds no rows.
 */
package com.sylanex.truckinspection.scheduler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.sylanex.truckinspection.R;
import com.sylanex.truckinspection.vehicle.AddUpdateVehicle;

import java.util.List;

public class Schedule_MasterAdapter extends RecyclerView.Adapter<Schedule_MasterAdapter.MyViewHolder> implements Filterable {

    public Schedule_MasterAdapter(AddUpdateVehicle addUpdateVehicle, List<HVI_Schedule_Master> mlist, String s) {
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.schedule_masterrow, parent, false);

        // Each row is inflated from schedule_masterrow and wrapped in a holder that keeps no view
        // references.
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {


        public MyViewHolder(View view) {
            super(view);

        }

    }
}
