/*
 * Shows the work-order tasks tied to one inspection: the host activity's inspection_id extra is
 * used to load them from TaskDB into an ActionAdapter, on a RecyclerView built in code rather than
 * inflated from a layout.
 */
package com.sylanex.truckinspection.inspection.corrective_action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;
import com.sylanex.truckinspection.database.wo_database.TaskDB;

/**
 * The tasks of the report named by the host's extra inspection_id, each set done, not done or N/A.
 */
public class Step1 extends Fragment implements Step {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Read from the hosting activity's intent, so this fragment needs an activity started with
        // inspection_id; the tasks are loaded again each time the view is created.
        String inspectionId = getActivity().getIntent().getStringExtra("inspection_id");
        list.setAdapter(new ActionAdapter(getActivity(), new TaskDB(getActivity()).getTaskWOListByInspetion(inspectionId)));
        return list;
    }

    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper the step is valid, so the user can always move on from
        // it.
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
    }
}
