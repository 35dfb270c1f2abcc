package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.gson.Gson;
import com.landavel.bts.business.jasondata.CustomertrackDetail;
import com.landavel.bts.business.jasondata.CustomertrackGetlist;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.widget.ListLineCustomerTrackView;

import java.util.List;

/**
 * Track list adapter. getView creates or reuses a ListLineCustomerTrackView and binds the track at
 * that position to it.
 */
public class CustomerTrackAdapter extends BaseAdapter {

	private List<CustomertrackGetlist.Track> lstTrack;
	private Context mContext;
	/**
	 * Kept from the constructor and handed to each row, which posts replies with it.
	 */
	private DDZCache ddzCache;

	public CustomerTrackAdapter(Context context, List<CustomertrackGetlist.Track> lstTrack,DDZCache ddzCache) {
		mContext = context;
		this.lstTrack = lstTrack;
		this.ddzCache = ddzCache;
	}

	@Override
	public int getCount() {
		return lstTrack.size();
	}

	@Override
	public Object getItem(int position) {
		return lstTrack.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Holder holder = null;
		CustomertrackGetlist.Track track = lstTrack.get(position);
		if (convertView != null) {
			view = convertView;
			holder = (Holder) view.getTag();
		} else {
			view = new ListLineCustomerTrackView(mContext);
			holder = new Holder();
			holder.listLineCustomerTrackView = (ListLineCustomerTrackView) view;
			view.setTag(holder);
		}
		// The row view takes a detail track; a list track has the same fields, so it is copied into one.
		holder.listLineCustomerTrackView.refreshTracks(new Gson().fromJson(new Gson().toJson(track), CustomertrackDetail.Track.class), ddzCache);
		return view;
	}

	private static class Holder {
		ListLineCustomerTrackView listLineCustomerTrackView;
	}
}
