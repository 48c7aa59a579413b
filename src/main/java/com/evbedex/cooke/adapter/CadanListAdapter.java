/*
 * Shows a list of names paired by index with a list of type labels, one row per pair in a single
 * layout. Row i shows chadan's entry i as the name and chadanType's entry i as the type. There is
 * only one view type, so every holder is a chadanViewHolder and the cast in binding always holds.
 * Both lists are kept by reference, and nothing here notifies the RecyclerView of changes.
 */
package com.evbedex.cooke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evbedex.cooke.R;

import java.util.List;

public class CadanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<String> chadan;
    private List<String> chadanType;

    /**
     * The two lists are parallel and kept as given; entry i of each belongs to the same row.
     */
    public CadanListAdapter(Context context, List<String> chadan, List<String> chadanType) {
        this.chadanType = chadanType;
        this.context = context;
        this.chadan = chadan;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // For position 1 the row shows chadan's entry 1 as the name and chadanType's entry 1 as
        // the type.
        String type = getTypeItem(position);
        String name = getItem(position);
        ((chadanViewHolder) holder).Mname.setText(name);
        ((chadanViewHolder) holder).typeTv.setText(type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.item_chadanmeal, parent, false);
        return new chadanViewHolder(inflatedView);
    }

    @Override
    public int getItemCount() {
        // The count comes from chadanType only, so chadan must be at least as long or getItem
        // throws.
        return chadanType.size();
    }

    public String getItem(int position) {
        return chadan.get(position);
    }

    public String getTypeItem(int position) {
        return chadanType.get(position);
    }


    public class chadanViewHolder extends RecyclerView.ViewHolder {
        TextView Mname;
        TextView typeTv;
        TextView line;

        public chadanViewHolder(View itemView) {
            super(itemView);
            Mname = (TextView) itemView.findViewById(R.id.tv_meal_name);
            typeTv = (TextView) itemView.findViewById(R.id.typeTv);
            line = (TextView) itemView.findViewById(R.id.line);
        }
    }
}
