/*
 * Handles taps on the category buttons. It moves the highlight from the previously selected button
 * to the tapped one, shows a progress dialog and starts an asynchronous keyword search around the
 * house. The results come back to PoiMapFragment.onPoiSearched. It writes selectedTypeIndex,
 * progressDialog, query and poiSearch on the fragment, and the fragment's callbacks read them.
 */
package com.cyrotor.centahouse.fragment;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiSearch;
import com.cyrotor.centahouse.App;
import com.cyrotor.centahouse.R;
import com.util.DisplayUtils;

final class PoiTypeClickListener implements android.view.View.OnClickListener {
    final PoiMapFragment fragment;

    PoiTypeClickListener(PoiMapFragment fragment1) {
        super();
        fragment = fragment1;
    }

    public final void onClick(View view) {
        // The tag is the category index that the fragment set when it built the buttons.
        int i = ((Integer) view.getTag()).intValue();
        // A value of -1 on the first tap means there is nothing to reset. Tapping the selected
        // button again resets it, reselects it and runs the search again.
        if (fragment.selectedTypeIndex >= 0) {
            ((ImageView) fragment.typeViews[fragment.selectedTypeIndex].getChildAt(0)).setImageResource(PoiMapFragment.poiIconsNormal[fragment.selectedTypeIndex]);
            ((TextView) fragment.typeViews[fragment.selectedTypeIndex].getChildAt(1)).setTextColor(fragment.typeTextColors[0]);
        }
        fragment.selectedTypeIndex = i;
        ((ImageView) fragment.typeViews[fragment.selectedTypeIndex].getChildAt(0)).setImageResource(PoiMapFragment.poiIconsSelected[fragment.selectedTypeIndex]);
        ((TextView) fragment.typeViews[fragment.selectedTypeIndex].getChildAt(1)).setTextColor(fragment.typeTextColors[1]);
        String s1 = PoiMapFragment.poiCategoryKeywords[i];
        // The dialog is built once and kept on the fragment, whose search callbacks dismiss it.
        if (fragment.progressDialog == null) {
            Context context = fragment.context;
            View progressView = LayoutInflater.from(context).inflate(R.layout.progress_view, null);
            TextView textView = (TextView) progressView.findViewById(R.id.inner_text);
            textView.setText("正在搜索中");
            Dialog dialog1 = new Dialog(context, R.style.loading_dialog);
            dialog1.setCancelable(true);
            dialog1.setContentView(progressView, DisplayUtils.createMatchParentParams());
            dialog1.setOnDismissListener(null);
            fragment.progressDialog = dialog1;
        }
        // The back key cannot dismiss the dialog while a search is running.
        fragment.progressDialog.setCancelable(false);
        fragment.progressDialog.show();
        // Category search in the city held by the app's "CityName" setting, asking for the first
        // page of up to 20 results.
        fragment.query = new PoiSearch.Query("", s1, App.getSetting("CityName"));
        fragment.query.setPageSize(20);
        fragment.query.setPageNum(1);
        // Kept on the fragment so that tapping a result pin can run its detail lookup through the
        // same searcher.
        PoiSearch poiSearch = fragment.poiSearch = new PoiSearch(fragment.context, fragment.query);
        poiSearch.setOnPoiSearchListener(fragment);
        // Limits results to 10000 m around the house position that onActivityCreated stored in
        // center.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(fragment.center.latitude, fragment.center.longitude), 10000, true));
        poiSearch.searchPOIAsyn();
    }
}
