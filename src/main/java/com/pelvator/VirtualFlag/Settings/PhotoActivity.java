/*
 * Lets the user choose the flag image, either from the bundled flag assets through SelectionList
 * or from the system image picker, then rotate it and save it. Each touch area highlights on press
 * and launches its picker with a request code, and onActivityResult uses that code to decide how
 * the result is loaded into the shared bmp field. A gallery image is first copied into a cache
 * file and decoded by presentImage; asset flags and rotations change bmp directly and go through
 * rePresentImage. OK stays disabled until one of those two methods runs, then writes bmp, marks
 * the texture as changed and returns to Settings.
 */
package com.pelvator.VirtualFlag.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvator.VirtualFlag.Helpers.ImageColorTools;
import com.pelvator.VirtualFlag.Helpers.ImageFSHandler;
import com.pelvator.VirtualFlag.Helpers.VFConstants;
import com.pelvator.VirtualFlag.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Class for the Flag selection. User can select a flag using the onboard gallery 
 * or the premade flag repository
 *
 */
public class PhotoActivity extends Activity {
	/**
	 * The two touch areas: country_s_ll opens the bundled flag list and c_flag_ll opens the system
	 * image picker.
	 */
	private LinearLayout country_s_ll;
	private LinearLayout c_flag_ll;
	private Button btnPhotoCamera;
	private Button btnPhotoGallery;
	private Button btnOk;
	private Button btnCancel;
	private Button btnRleft;
	private Button btnRright;
	/**
	 * Set only from a gallery result: a file URI built from the MediaStore path, or the picked URI
	 * itself when no path is found.
	 */
	private Uri imageUri;
	/**
	 * Bounds of the touch area that last got ACTION_DOWN, in its parent's coordinates; both
	 * listeners share it and read it on MOVE and UP.
	 */
	private Rect rect;
	private ImageView imgView;
	/**
	 * Image being edited: rotations replace it and OK writes it, so the saved picture is this
	 * bitmap, not the cache file.
	 */
	private Bitmap bmp;
	/**
	 * Cache copy of a gallery pick, decoded by presentImage and deleted on OK or Cancel.
	 */
	private File tempFile;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_options);

		//create the views
		this.country_s_ll = (LinearLayout) findViewById(R.id.county_s_ll);
		// Being clickable makes the layout's own touch handling consume ACTION_DOWN, so the
		// listener, which returns false, still receives the MOVE and UP events that follow.
		this.country_s_ll.setClickable(true);
		this.country_s_ll.setFocusable(true);
		this.country_s_ll.setFocusableInTouchMode(true);
		this.c_flag_ll = (LinearLayout) findViewById(R.id.c_flag_ll);
		this.c_flag_ll.setClickable(true);
		this.c_flag_ll.setFocusable(true);
		this.c_flag_ll.setFocusableInTouchMode(true);
		imgView = (ImageView) findViewById(R.id.imgDisplayImage);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnRleft = (Button) findViewById(R.id.rotate_left_button_id);
		btnRright = (Button) findViewById(R.id.rotate_right_button_id);
	
		//listeners
		this.country_s_ll.setOnTouchListener(new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					
					rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());

					country_s_ll.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));

				}else if(event.getAction()==MotionEvent.ACTION_UP){
					country_s_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));

					// Only a release inside the captured bounds opens the list. PICK_FLAG selects the
					// asset-flag branch of onActivityResult.
					if(rect.contains((int)event.getX(), (int)event.getY()))
						{
							Intent i = new Intent("com.pelvator.VirtualFlag.Settings.SelectionList");
							startActivityForResult(i, VFConstants.PICK_FLAG);
						}
						
					
				}else if(event.getAction()==MotionEvent.ACTION_MOVE){
					// Dragging out only drops the highlight; the gesture is not cancelled, so
					// sliding back and releasing inside still opens the list.
					if(!rect.contains((int)event.getX(), (int)event.getY()))
						country_s_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					
					
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					country_s_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					

				}
				
				return false;
			}			
			
		});		

		
		
		this.c_flag_ll.setOnTouchListener(new View.OnTouchListener(){
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					
					rect = new Rect(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());

					c_flag_ll.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_dark));
				

				}else if(event.getAction()==MotionEvent.ACTION_UP){
					c_flag_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));

					// Event coordinates are relative to the view while rect is in the parent's
					// frame, so rect.top is added to Y; with top 200 and bottom 300, a release at
					// local y 50 tests 250 and counts as inside.
					if(rect.contains((int)event.getX(), (int)event.getY()+rect.top))
						{
							Intent i = new Intent(Intent.ACTION_PICK);
							i.setType("image/*");
							// PICK_IMAGE_FROM_GALLERY selects the gallery branch of onActivityResult.
							startActivityForResult(i, VFConstants.PICK_IMAGE_FROM_GALLERY);
						}

				}else if(event.getAction()==MotionEvent.ACTION_MOVE){
					if(!rect.contains((int)event.getX(), (int)event.getY()+rect.top))
						c_flag_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					
					
				}else if(event.getAction()==MotionEvent.ACTION_CANCEL){
					c_flag_ll.setBackgroundColor(getResources().getColor(android.R.color.background_dark));				
					
				}
				
				return false;
			}			
			
		});		

	
		btnRleft.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Matrix m = new Matrix();
				// A negative angle turns counter-clockwise, and the new bitmap has width and
				// height swapped, so a 400x300 image becomes 300x400.
				m.postRotate(-90);
				bmp = Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(),bmp.getHeight(),m,true);
				rePresentImage();
			}
				
		});

		btnRright.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Matrix m = new Matrix();
				m.postRotate(90);
				bmp = Bitmap.createBitmap(bmp, 0,0,bmp.getWidth(),bmp.getHeight(),m,true);
				rePresentImage();
			}
				
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						// Drops the cached gallery copy; the stored flag image is untouched
						// because nothing is written on cancel.
						tempFile.delete();
						
						//return back to settings
						Intent goStartUp = new Intent(PhotoActivity.this, Settings.class);
						// CLEAR_TOP pops back to a Settings already on the back stack, removing
						// the activities above it, rather than adding another on top.
						goStartUp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						PhotoActivity.this.startActivity(goStartUp);
						PhotoActivity.this.finish();
			}
		});
		
		btnOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try {
					// Probe pixel: a null or recycled bitmap, or one under 3 pixels wide or high,
					// throws here and shows the error dialog instead of being saved.
					bmp.getPixel(2, 2);
				} catch (Exception e) {
					AlertDialog.Builder b = new AlertDialog.Builder(PhotoActivity.this);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle(R.string.save_fail_error_title);
					b.setMessage(R.string.save_fail_error_message);
					b.setNeutralButton(R.string.save_fail_error_button_text, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					b.show();
					e.printStackTrace();
					return;
				}
				try {
					// On a write failure the screen stays open and the texture-changed flag is not set.
					ImageFSHandler.writeImageFile(getBaseContext(), bmp);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				tempFile.delete();
				// Set only after a successful save, telling readers of rajawalisharedprefs that
				// the flag image changed; Settings sets the same key on reset.
				getSharedPreferences("rajawalisharedprefs", MODE_PRIVATE).edit().putBoolean("flagTextureChanged", true).apply();				
				Intent goStartUp = new Intent(PhotoActivity.this, Settings.class);
				goStartUp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PhotoActivity.this.startActivity(goStartUp);
				PhotoActivity.this.finish();
			}
		}
		);	
		// Enabled again only by presentImage or rePresentImage, that is, once a gallery pick, an
		// asset flag or a rotation has produced an image.
		btnOk.setEnabled(false);
		
		try {
			// Starts from the stored image. On a read failure a placeholder is written to storage
			// and shown.
			bmp = ImageFSHandler.readImageFile(this.getBaseContext());
		} catch (IOException e) {
			e.printStackTrace();
			try {
				ImageFSHandler.writeDefaultImagePlaceHolder(getBaseContext());
				bmp = ImageFSHandler.readImageFile(getBaseContext());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		imgView.setImageBitmap(bmp);

		// The File object only names the cache path; constructing it creates nothing on disk.
		tempFile = new File(super.getCacheDir(),VFConstants.TMP_IMG_CACHE+".jpg");
		
		if(tempFile == null)
		{
		try {
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed picks skip both branches and leave the current image; either way the
		// call is passed on to super.
		if (resultCode == RESULT_OK) {
			if (requestCode == VFConstants.PICK_IMAGE_FROM_GALLERY) {
				
				// Resolves the picked content URI to a file path through the MediaStore DATA
				// column, reading the first row. A provider with no path is read through the URI.
				Uri selectedImage = data.getData();
				
				String[] filePathColumn = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				
				imageUri = picturePath != null ? Uri.fromFile(new File(picturePath)) : selectedImage;
				
				try {
					// On a copy failure the image shown before stays.
					ImageFSHandler.copy(getContentResolver().openInputStream(imageUri), tempFile);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				
				this.presentImage();		
			
			}
			if (requestCode == VFConstants.PICK_FLAG) {
				
				AssetManager assetMgr = this.getBaseContext().getResources().getAssets();				
				InputStream buf = null;
				try {
					// flagpath is the asset file name SelectionList returned, so an extra of x.png
					// opens flags/x.png; if opening fails buf stays null and nothing changes.
					buf = new BufferedInputStream(assetMgr.open("flags/"+data.getStringExtra("flagpath")));
				} catch (IOException e) {
					e.printStackTrace();
				}			
				if(buf!=null)
				{
				bmp = BitmapFactory.decodeStream(buf);
				try {
					buf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Background colours are taken from the new flag before it is shown, as
				// presentImage does for gallery images.
				ImageColorTools.setBackgroundColorsFromImage(bmp, getBaseContext());				
				this.rePresentImage();
				}				
				
			}
			
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * presentImage decodes the working cache file into a bitmap and
	 * displays it - this method currently is only used after an image
	 * was picked from the gallery
	 */
	public void presentImage(){	
		
		// Decodes the cache file, not bmp, so it must follow a successful copy into tempFile; it
		// also derives the background colours, which rePresentImage does not.
		bmp = ImageFSHandler.decodeFile(tempFile);
		imgView.setAdjustViewBounds(true);
		imgView.setImageBitmap(bmp);
		ImageColorTools.setBackgroundColorsFromImage(bmp, getBaseContext());
		btnOk.setEnabled(true);
	}
	
	/**
	 * Rereads the image field and shows the image.
	 */
	public void rePresentImage(){	
		// Shows bmp as it stands and enables OK; used after rotations and asset picks, which
		// change bmp without touching the cache file.
		imgView.setAdjustViewBounds(true);
		
		imgView.setImageBitmap(bmp);
		btnOk.setEnabled(true);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so EasyTracker records when this screen is visible.
		EasyTracker.getInstance().activityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
