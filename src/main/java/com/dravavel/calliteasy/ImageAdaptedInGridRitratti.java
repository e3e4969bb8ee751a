/*
 * Supplies image-only grid cells for the file names in im, each decoded from the FlashCall folder
 * under the public Pictures directory. getView reuses or inflates the gridlayout cell and sets the
 * bitmap with centre crop. It then makes the image square, with a side chosen from screen density
 * and width and then divided by the density factor. The static helpers read the context's
 * DisplayMetrics again on each call.
 */
package com.dravavel.calliteasy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageAdaptedInGridRitratti extends BaseAdapter {

	public Context context;
	/**
	 * File names relative to the FlashCall folder; its length is the item count.
	 */
	public String[] im;

	private LayoutInflater layoutInflater;

	public ImageAdaptedInGridRitratti(Context c, String[] im) {
	    context = c;
	    this.im = im;
	    layoutInflater = LayoutInflater.from(context); 
	 }

	 @Override
	 public int getCount() {
	    return im.length;
	 }

	 @Override
	 public Object getItem(int position) {
	    return im[position];
	 }

	 @Override
	 public long getItemId(int position) {
	    return 0;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 int lato, lato_px;
		 View vi=convertView;
		 
		 if (convertView == null) { 
			 vi = layoutInflater.inflate(R.layout.gridlayout, null);
		 }
		 
		 ImageView imageView = vi.findViewById(R.id.image);
		 String fotopath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
		 fotopath=fotopath+"/FlashCall/"+im[position];
		 // A missing or unreadable file yields a null bitmap, which leaves the cell blank.
		 Bitmap myBitmap = BitmapFactory.decodeFile(fotopath);
		 imageView.setImageBitmap(myBitmap);   
		 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 
		//Imposta la giusta dimensione dell'immagine in base al tipo di dispositivo
		 
		//densita schermo
		 float den=densita(context);
		 //larghezza da considerare
		 int l_sch=l_schermo(context);
		    
		    //se schermo grande uso la più grande
		 if (den>2.5) { lato_px=1000;  
		    } else { if (den>2.0 && l_sch>700) { lato_px=900; } else{
		    	// Rules are tested in order and the first match wins: factor 3.0 gives 1000,
		    	// factor 2.0 gives 470 at any width because 2.0 > 2.0 is false, and factor 1.0 at
		    	// width 320 gives 90.
		    	if (den>1.9) {lato_px=470; } else {//dove uso 210
		    		if (den>1.4) {lato_px=210; } else{
		    			//dove uso 108 se l_sch>350
		    			if (den> .9 && l_sch >350){ lato_px=108; } else { if (den> .9) {  lato_px=90; } else {
		    			lato_px=55;  }    	
		    	}	}	}	}	}
		    	
		 // Truncated to int after the division, so 1000 at 420 dpi gives 1000 / 2.625 = 380.95,
		 // then 380.
		 lato=(int) convertPixelsToDp(lato_px, context);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lato, lato);
		 imageView.setLayoutParams(params);
		 
		 return vi;
	 }
	 public static float convertPixelsToDp(float px, Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 // Divides by densityDpi / 160, e.g. at 240 dpi lato_px 210 becomes 210 / 1.5 = 140.
		 float dp = px / (metrics.densityDpi / 160f);

		 return dp;
	 }

	 public static float densita(Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 return metrics.densityDpi / 160f;
	 }

	 public static int l_schermo(Context context) {
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 return metrics.widthPixels;
	 }
}
