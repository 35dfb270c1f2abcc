package com.landavel.bts.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landavel.bts.business.jasondata.CustomertrackGetlist;
import com.landavel.bts.business.util.DDZCache;
import com.landavel.bts.ui.widget.ListLineCustomerTrackView;

import java.util.List;

/**
 * Track list adapter. getView only creates or reuses a ListLineCustomerTrackView; the track at
 * that position is read but never bound to the view.
 */
public class CustomerTrackAdapter extends BaseAdapter {

	private List<CustomertrackGetlist.Track> lstTrack;
	private Context mContext;
	/**
	 * Kept from the constructor and not used by any code in this adapter.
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
		// The track is fetched but never passed to the view, so rows do not show their own track
		// data.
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
		return view;
	}

	private static class Holder {
		ListLineCustomerTrackView listLineCustomerTrackView;
	}
}
