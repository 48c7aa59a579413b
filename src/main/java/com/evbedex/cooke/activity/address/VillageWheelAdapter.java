/*
 * Feeds a spinner wheel with district names: the wheel asks getItemsCount for the size and
 * getItemText for each label, and both read the list given to setVillageArray. Each item is
 * inflated from village_wheelview and its text goes into village_tv. setVillageArray replaces the
 * list by reference and sends no change notice.
 */
package com.evbedex.cooke.activity.address;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.evbedex.cooke.R;
import com.evbedex.cooke.entity.DistrectsInfo;

import java.util.ArrayList;
import java.util.List;

public class VillageWheelAdapter extends AbstractWheelTextAdapter {

    private List<DistrectsInfo.District> villageArray = new ArrayList<DistrectsInfo.District>();

    public VillageWheelAdapter(Context context) {
        super(context, R.layout.village_wheelview, 0);
        setItemTextResource(R.id.village_tv);
    }

    public void setVillageArray(List<DistrectsInfo.District> list) {
        this.villageArray = list;
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public int getItemsCount() {
        return villageArray.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return villageArray.get(index).getName();
    }
}
