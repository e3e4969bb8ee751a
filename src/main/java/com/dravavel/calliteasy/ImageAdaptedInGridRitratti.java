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

/**
 * Image-only grid: each cell shows a picture from the FlashCall folder under public Pictures, with
 * no caption.
 */
public class ImageAdaptedInGridRitratti extends BaseAdapter {

	public Context context;
	public String[] im;

	private LayoutInflater layoutInflater;

	public ImageAdaptedInGridRitratti(Context c, String[] t) {
	    context = c;
	    this.im = t;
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
		 int aaa, zz;
		 View vi=convertView;
		 
		 // Inflate only when no recycled view is passed; a reused cell is refilled below.
		 if (convertView == null) { 
			 View tempview = new View(context);
			 vi = layoutInflater.inflate(R.layout.gridlayout, null);
		 }
		 
		 ImageView imageView = (ImageView)vi.findViewById(R.id.image);
		 String fotopath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
		 fotopath=fotopath+"/FlashCall/"+im[position];
		 // A missing or undecodable file yields null, leaving the cell empty.
		 Bitmap myBitmap = BitmapFactory.decodeFile(fotopath);
		 imageView.setImageBitmap(myBitmap);   
		 imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 
		//Imposta la giusta dimensione dell'immagine in base al tipo di dispositivo
		 
		//densita schermo
		 float den=densita(context);
		 //larghezza da considerare
		 int l_sch=l_schermo(context);;
		    
		    //se schermo grande uso la più grande
		 if (den>2.5) { zz=1000;  
		    } else { if (den>2.0 && l_sch>700) { zz=900; } else{
		    	if (den>1.9) {zz=470; } else {//dove uso 210
		    		if (den>1.4) {zz=210; } else{
		    			//dove uso 108 se l_sch>350
		    			if (den> .9 && l_sch >350){ zz=108; } else { if (den> .9) {  zz=90; } else {
		    			zz=55;  }    	
		    	}	}	}	}	}
		    	
		 aaa=(int) convertPixelsToDp(zz, context);
		 LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(aaa, aaa);
		 imageView.setLayoutParams(params);
		 
		 return vi;
	 }
	 public static float convertPixelsToDp(float px, Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 // Divides by densityDpi / 160, e.g. at 240 dpi zz 210 becomes 210 / 1.5 = 140.
		 float dp = px / (metrics.densityDpi / 160f);

		 return dp;
	 }

	 public static float densita(Context context){
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 float dp = metrics.densityDpi / 160f;

		 return dp;
	 }

	 public static int l_schermo(Context context) {
		 Resources resources = context.getResources();
		 DisplayMetrics metrics = resources.getDisplayMetrics();
		 int dp = metrics.widthPixels;

		 return dp;
	 }
}
