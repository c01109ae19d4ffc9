/*
 * Shows the picked entries with the same item_contact layout and ContactAdapter.ItemViewHolder the
 * picker uses, filled through SelectorAdapter's static showDepartment and showContact so both
 * lists look alike. Positions run through the department list first and then go on into the
 * contact list, and only the divider indent changes from row to row.
 */
package com.garlerel.yxsmarteducationlibrary.main.contact.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garlerel.R;
import com.garlerel.application.YxOaApplication;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.ContactEntity;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.DepartmentEntity;

import java.util.List;

/**
 * Read-only list of what the employee picker has picked: the departments first, then the
 * contacts. Either list may be null, which counts as empty.
 */
public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both lists are held by reference, not copied, and no method here refreshes the rows, so a
     * caller that changes a list has to notify the adapter itself.
     */
    private List<DepartmentEntity> departmentList;
    private List<ContactEntity> contactList;

    public SelectedAdapter(List<DepartmentEntity> departmentList, List<ContactEntity> contactList) {
        this.departmentList = departmentList;
        this.contactList = contactList;
    }

    private int departmentCount() {
        return departmentList == null ? 0 : departmentList.size();
    }

    private int contactCount() {
        return contactList == null ? 0 : contactList.size();
    }

    @Override
    public int getItemCount() {
        return departmentCount() + contactCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ContactAdapter.ItemViewHolder holder = (ContactAdapter.ItemViewHolder) viewHolder;
        // These are hidden on every bind because holders are recycled and neither show method
        // touches these three views.
        holder.selectorImg.setVisibility(View.GONE);
        holder.catalog.setVisibility(View.GONE);
        holder.catalogLine.setVisibility(View.GONE);
        if (position < departmentCount()) {
            SelectorAdapter.showDepartment(holder, departmentList.get(position));
        } else {
            // With 2 departments, position 2 is contact 0 and position 4 is contact 2.
            SelectorAdapter.showContact(holder, contactList.get(position - departmentCount()));
        }
        // Full-width line under the last row, indented lines above it.
        int padding = position == getItemCount() - 1 ? 0
                : (int) YxOaApplication.getInstance().getResources().getDimension(R.dimen.space_14);
        holder.linearLayout.setPadding(padding, 0, 0, 0);
    }
}
