/*
 * Lists every file in the flags asset folder with its thumbnail and localized country name, and
 * returns the chosen file name to the caller. Each asset name becomes a SelectionListDataEntry
 * shown through SelectionListCustomAdapter. A tap puts that entry's name in the flagpath extra
 * with RESULT_OK and finishes, which PhotoActivity reads on its PICK_FLAG result.
 */
package com.pelvator.VirtualFlag.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvator.VirtualFlag.Localization.Localization;
import com.pelvator.VirtualFlag.R;

import java.io.IOException;
import java.util.ArrayList;

public class SelectionList extends Activity 
{
	AdapterView.AdapterContextMenuInfo info ;
	ListView msgList;
	ArrayList<SelectionListDataEntry> countries;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selection_list);
		msgList=(ListView) findViewById(R.id.SelectionList);

		countries = new ArrayList<SelectionListDataEntry>();

		AssetManager assetMgr = this.getAssets();
		String[] assetsIWant = null;
		try {
			// If listing fails, assetsIWant stays null and no adapter is set, so the list shows
			// empty.
			assetsIWant = assetMgr.list("flags");
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(assetsIWant!=null)
		{
			for(String flagname : assetsIWant)
			{
				SelectionListDataEntry e = new SelectionListDataEntry();
				e.setFlag_name(flagname);
				// For an asset named ab.png the thumbnail is ab_thumb.jpg; the cut is at the first
				// dot, so a.b.png gives a_thumb.jpg, and a name with no dot makes indexOf return
				// -1 and substring throw.
				e.setThumb_name(flagname.substring(0, flagname.indexOf('.'))+"_thumb.jpg"); // get the file name, strip the extension, and append _thumb.jpg
				e.setCountry_name(Localization.getCountrynameFromFlag(flagname));
				countries.add(e);
			}

			AssetManager assm = this.getResources().getAssets();
			SelectionListCustomAdapter slca = new SelectionListCustomAdapter(countries, this, assm);
			msgList.setAdapter(slca);
			msgList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Intent returnIntent = new Intent();
					// arg2 is the tapped row position, which indexes countries in the same order
					// the adapter shows them.
					returnIntent.putExtra("flagpath",countries.get(arg2).getFlag_name());
					setResult(RESULT_OK,returnIntent);
					SelectionList.this.finish();
				}			
			});
		}
	}
	
	/**
	 * Uppercases the first non-whitespace character of each word and leaves the rest unchanged, so
	 * "new  york" becomes "New  York"; an empty string returns empty.
	 */
	String titleize(String source)
	{
		boolean cap = true;
		char[] out = source.toCharArray();
		int len = source.length();
		for (int i=0; i<len; i++)
		{
			if (Character.isWhitespace(out[i]))
				cap = true;
			else if(cap)
				{
					out[i] = Character.toUpperCase(out[i]);
					cap = false;
				}	
		}
		return new String(out);
	}


}
