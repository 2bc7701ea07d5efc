/*
 * Turns the list of SelectionListDataEntry items into rows of a thumbnail plus a country name.
 * getView reuses a recycled row when one is given and otherwise inflates selection_list_ca. On
 * every call it then decodes that entry's thumbnail from the flag_thumbs asset folder.
 */
package com.pelvator.VirtualFlag.Settings;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvator.VirtualFlag.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SelectionListCustomAdapter extends BaseAdapter {
	private ArrayList<SelectionListDataEntry> _data;
	Context _c;
	AssetManager assm;

	SelectionListCustomAdapter(ArrayList<SelectionListDataEntry> data, Context c, AssetManager assm){
		_data = data;
		_c = c;
		this.assm = assm;
	}

	@Override
	public int getCount() {
	
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		System.out.println("getItem");
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Positions double as IDs, so an ID stays tied to an entry only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	View v = convertView;

	if (v == null) {
		LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = vi.inflate(R.layout.selection_list_ca, null);
	}

	ImageView previewThumbnail = (ImageView) v.findViewById(R.id.preview_thumb);
	TextView countryNameView = (TextView) v.findViewById(R.id.country_name_ls);

	SelectionListDataEntry country = _data.get(position);

	InputStream buf = null;
	try {
		// If the thumbnail asset cannot be opened, the image view is left as it was, which on a
		// recycled row is the previous entry's picture.
		buf = new BufferedInputStream(assm.open("flag_thumbs/"+country.getThumb_name()));
	} catch (IOException e) {
		e.printStackTrace();
	}		

	if(buf!=null)
	{
	Bitmap bmp = BitmapFactory.decodeStream(buf);
	try {
		buf.close();
	} catch (IOException e) {
		e.printStackTrace();
	}

	previewThumbnail.setImageBitmap(bmp);
	}
	countryNameView.setText(country.getCountry_name());
	return v;
}
}
