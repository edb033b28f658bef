/*
 * Binds team members to team_row views and filters them by search text. Two list fields work
 * together: teamModelListFilter keeps the full list given to the constructor, and teamModelList is
 * what is shown and what positions index. They are the same object until a filter publishes a new
 * list, and resetData points the shown list back at the full one; the edit methods keep both in
 * step when they differ. selectionType team adds an access-area line to each row, multi turns taps
 * into check toggles, and any other mode forwards taps to the ItemClickListener.
 */
package com.sylanex.truckinspection.team_managemant;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.sylanex.truckinspection.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.MyViewHolder> implements Filterable {
    /**
     * teamModelList is the visible list that positions refer to; teamModelListFilter holds the
     * full list used for restoring.
     */
    private List<HVI_AccessControl> teamModelList, teamModelListFilter;
    private ItemClickListener clickListener;
    private Context mContext;
    private String selectionType;
    private Filter oFilter;
    /**
     * Parallel arrays: the code at index i in access_area_code names the label at index i in
     * access_area.
     */
    private String[] access_area, access_area_code;

    public TeamAdapter(Context context, List<HVI_AccessControl> teamModelList, String selectionType) {
        this.teamModelList = teamModelList;
        this.teamModelListFilter = teamModelList;
        this.selectionType = selectionType;
        this.mContext = context;
        access_area = mContext.getResources().getStringArray(R.array.access_area);
        access_area_code = mContext.getResources().getStringArray(R.array.access_area_code);
}

    /**
     * Position indexes the visible, possibly filtered list.
     */
    public HVI_AccessControl getItem(int position) {
        return teamModelList.get(position);
    }

    public void removeItem(int position) {
        HVI_AccessControl removed = teamModelList.remove(position);
        // This is a reference comparison. When filtering has made a separate visible list, the
        // same member is also removed from the full list, matched by equals.
        if (teamModelListFilter != teamModelList) teamModelListFilter.remove(removed);
        notifyItemRemoved(position);
    }

    public void addItem(HVI_AccessControl note) {
        teamModelList.add(note);
        if (teamModelListFilter != teamModelList) teamModelListFilter.add(note);
        notifyDataSetChanged();
    }

    public void updateItem(int position, HVI_AccessControl selected) {
        HVI_AccessControl old = teamModelList.set(position, selected);
        // The full list is searched for the replaced object so that the new one takes its place
        // there as well.
        if (teamModelListFilter != teamModelList) teamModelListFilter.set(teamModelListFilter.indexOf(old), selected);
        notifyItemChanged(position, selected);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(teamModelList.get(position));
    }

    @Override
    public int getItemCount() {
        return teamModelList.size();
    }

    /**
     * Returns the checked members of the visible list only; checked members hidden by a search are
     * left out.
     */
    public ArrayList<HVI_AccessControl> getSelected() {
        ArrayList<HVI_AccessControl> selected = new ArrayList<>();
        for (int i = 0; i < teamModelList.size(); i++) {
            if (teamModelList.get(i).isChecked()) {
                selected.add(teamModelList.get(i));
            }
        }
        return selected;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2, tv3, area_title;
        CircleImageView imageDP;
        Chip chip_role;
        ImageView check;

        MyViewHolder(View view) {
            super(view);
            tv1 = view.findViewById(R.id.tv1);
            tv2 = view.findViewById(R.id.tv2);
            imageDP = view.findViewById(R.id.imageDP);
            check = view.findViewById(R.id.check);
            chip_role = view.findViewById(R.id.chip_role);
            tv3 = view.findViewById(R.id.tv3);
            area_title = view.findViewById(R.id.area_title);
        }

        /**
         * The role may be a numeric code from 1 to 4 or an already translated label; both map to
         * the same chip text.
         */
        void bind(final HVI_AccessControl item) {
            tv1.setText(item.getEmailid());
            tv2.setText(item.getName());

            String role = item.getRole();
            if (role.equals("1") || role.equals(mContext.getString(R.string.operator))) {
                chip_role.setText(mContext.getString(R.string.operator));
            } else if (role.equals("2") || role.equals(mContext.getString(R.string.technician))) {
                chip_role.setText(mContext.getString(R.string.technician));
            } else if (role.equals("3") || role.equals(mContext.getString(R.string.employee))) {
                chip_role.setText(mContext.getString(R.string.employee));
            } else if (role.equals("4")) {
                chip_role.setText(mContext.getString(R.string.sub_admin));
            }

            // In team mode, the member's comma-separated access codes are turned into labels, and
            // codes not found in access_area_code are skipped. If the stored codes are those at
            // indexes 0 and 2, the row shows the labels at those indexes joined by a comma and
            // space.
            if (selectionType.equals("team")) {
                String code = item.getUser_access();
                String[] elements = code.split(",");
                String areaString = "";
                for (String element : elements) {
                    int index = Arrays.asList(access_area_code).indexOf(element);
                    if (index > -1) {
                        if (areaString.equals("")) {
                            areaString = access_area[index];
                        } else {
                            areaString = areaString + ", " + access_area[index];
                            Log.i("asda", areaString + "");
                        }
                    }
                }
                tv3.setText(areaString);
            } else {
                // Other modes hide both the area text and its title.
                tv3.setVisibility(View.GONE);
                area_title.setVisibility(View.GONE);
            }

            // Visibility is set on every bind because holders are recycled between members.
            check.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionType.equals("multi")) {
                        item.setChecked(!item.isChecked());
                        check.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
                    } else {
                        // getAdapterPosition gives the row's current position, which stays correct
                        // after removals have shifted rows since binding.
                        if (clickListener != null) clickListener.onClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Only swaps the reference back, without notifying; the caller's next filter call redraws the
     * rows.
     */
    public void resetData() {
        teamModelList = teamModelListFilter;
    }

    /**
     * One Filter instance is reused for all searches.
     */
    @Override
    public Filter getFilter() {
        if (oFilter == null) {
            oFilter = new searchFilter();
        }
        return oFilter;
    }

    private class searchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence searchText) {
            FilterResults oReturn = new FilterResults();
            ArrayList<HVI_AccessControl> filteredList = new ArrayList<>();
            // Matching is a case-insensitive substring test on email, then name, then role, and
            // the else-if chain adds each member at most once. Empty or null text returns the full
            // list.
            if (searchText != null && searchText.length() != 0) {
                // Iterates the currently visible list, so successive queries narrow the results
                // further unless resetData ran first.
                for (HVI_AccessControl member : teamModelList) {
                    if (member.getEmailid().toUpperCase().contains(searchText.toString().toUpperCase())) {
                        filteredList.add(member);
                    } else if (member.getName().toUpperCase().contains(searchText.toString().toUpperCase())) {
                        filteredList.add(member);
                    } else if (member.getRole().toUpperCase().contains(searchText.toString().toUpperCase())) {
                        filteredList.add(member);
                    }
                }
                oReturn.values = filteredList;
                oReturn.count = filteredList.size();
            } else {
                oReturn.values = teamModelListFilter;
                oReturn.count = teamModelListFilter.size();
            }
            return oReturn;

        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the visible list with the result, which is the full list object itself when
            // the query is empty.
            teamModelList = (List<HVI_AccessControl>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
