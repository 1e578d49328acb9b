/*
 * Adapter with no content: it reports zero items, so a RecyclerView never asks it to create or
 * bind a holder.
 */
package com.zenroVik;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SampleRecycler extends RecyclerView.Adapter<SampleHolder> {
    @NonNull
    @Override
    public SampleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull SampleHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
