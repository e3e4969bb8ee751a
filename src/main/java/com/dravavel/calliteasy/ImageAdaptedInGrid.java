/*
 * Supplies grid cells that show a picture from the FlashCall folder under the public Pictures
 * directory, with an optional caption. getView reuses or inflates the gridlayout cell and decodes
 * the file named by imgInDir at that position. It makes the image square, picking a pixel side
 * from screen density and width and then dividing it by the density factor through
 * convertPixelsToDp. The settaggio1 value set at construction decides whether the arrtext caption
 * is set and coloured.
 */
package com.dravavel.calliteasy;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageAdaptedInGrid extends BaseAdapter {

	public Context context;
	public String[] imgInDir;
	public String[] arrtext;
	/**
	 * Only the exact value "Solo immagine" hides captions; any other non-null string shows them,
	 * and null makes getView throw on equals.
	 */
	public String settaggio1;
	
	private LayoutInflater layoutInflater;
	
	/**
	 * Captions are read by the same position as images, so text needs at least as many entries as
	 * imgInDir; getCount counts only imgInDir.
	 */
	public ImageAdaptedInGrid(Context c, String[] imgInDir, String[] text, String sett ) {
	    context = c;
	    this.imgInDir = imgInDir;
	    this.arrtext = text;
	    this.settaggio1= sett;
	    layoutInflater = LayoutInflater.from(context); 
	 }

	 @Override
	 public int getCount() {
	    return imgInDir.length;
	    
	 }

	 @Override
	 public Object getItem(int position) {
	    return imgInDir[position];
	 }

	 @Override
	 public long getItemId(int position) {
	    // Every item reports id 0, so ids cannot tell cells apart.
	    return 0;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		int lato, lato_px;
		View vi=convertView;
		
	    // A recycled cell is used as it is and only inflation is skipped; the branches below
	    // overwrite its bitmap, scale type and size.
	    if (convertView == null) {
	       vi = layoutInflater.inflate(R.layout.gridlayout, null);
	    }
	    
	    // solo immagine, senza il nome del contatto
	    if(settaggio1.equals("Solo immagine")){
		    ImageView imageView = vi.findViewById(R.id.image);
		    String fotopath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
			fotopath=fotopath+"/FlashCall/"+imgInDir[position];
		    // decodeFile returns null for a missing or undecodable file, which leaves the
		    // ImageView with no image instead of failing.
		    Bitmap myBitmap = BitmapFactory.decodeFile(fotopath);
		    imageView.setImageBitmap(myBitmap);   
		    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    
		    float den=densita(context);
		    int l_sch=l_schermo(context);
		    
		    // The first matching rule sets the side in pixels: factor 1.5 gives 210; factor 2.0 at
		    // width 720 fails the strict den>2.0 test and falls to 470; factor 1.0 gives 108 above
		    // width 350 and 90 otherwise; 0.75 gives 55.
		    if (den>2.5) { lato_px=1000;  
		    } else { if (den>2.0 && l_sch>700) { lato_px=900; } else{
		    	if (den>1.9) {lato_px=470; } else {
		    		if (den>1.4) {lato_px=210; } else{
		    			if (den> .9 && l_sch >350){ lato_px=108; } else { if (den> .9) {  lato_px=90; } else {
		    			lato_px=55;  }    	
		    	}	}	}	}	}
		    	
		    // Divides by the density factor, e.g. densityDpi 320 gives factor 2.0, lato_px 470, side
		    // 235; densityDpi 480 gives 1000 / 3 = 333.
		    lato=(int) convertPixelsToDp(lato_px, context);
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lato, lato);
		    imageView.setLayoutParams(params);
		    
		    
	    } else {
	        ImageView imageView = vi.findViewById(R.id.image);
		    String fotopath = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ).toString();
			fotopath=fotopath+"/FlashCall/"+imgInDir[position];
		    Bitmap myBitmap = BitmapFactory.decodeFile(fotopath);
		    imageView.setImageBitmap(myBitmap);   
		    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		    
		    //densita schermo
		    float den=densita(context);
		    //larghezza da considerare
		    int l_sch=l_schermo(context);
		    
		    //se schermo grande uso la più grande
		    if (den>2.5) { lato_px=1000;  
		    } else { if (den>2.0 && l_sch>700) { lato_px=900; } else{
		    	if (den>1.9) {lato_px=470; } else {//dove uso 210
		    		if (den>1.4) {lato_px=210; } else{
		    			//dove uso 108 se l_sch>350
		    			if (den> .9 && l_sch >350){ lato_px=108; } else { if (den> .9) {  lato_px=90; } else {
		    			lato_px=55;  }    	
		    		}	}	}	}	}
		    // Same rules and conversion as the image-only branch, so both modes give one screen
		    // the same square side.
		    lato=(int) convertPixelsToDp(lato_px, context);
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lato, lato);
		    imageView.setLayoutParams(params);
		    		    
		    //stampo il contatto
		    TextView textView = vi.findViewById(R.id.text);
		    textView.setText(arrtext[position]);
		    // Default caption colour, replaced below for the placeholder captions.
		    textView.setTextColor(0xFFFFFF85);
		    
		    // Matching is exact and case-sensitive, so only these two placeholder texts are drawn
		    // in dark gray (80, 80, 80).
		    if (arrtext[position].equals("Missing contact") || arrtext[position].equals("Contatto assente")) {
		    	textView.setTextColor(Color.rgb(80 , 80, 80));
		    } 	
	    						    	
	    }
	    
	    return vi;
	    
	 }
	 
	//USED TO CREATE ICONS ACCORDING TO THE DEVICE DENSITY
		public static float convertPixelsToDp(float px, Context context){
		    Resources resources = context.getResources();
		    DisplayMetrics metrics = resources.getDisplayMetrics();
		    // densityDpi / 160 is the density factor, 1.0 at 160 dpi, where px 108 stays 108.
		    float dp = px / (metrics.densityDpi / 160f);
		    
		    return dp;
		}
	
		public static float densita(Context context){
		    Resources resources = context.getResources();
		    DisplayMetrics metrics = resources.getDisplayMetrics();
		    // Same factor as in convertPixelsToDp; 480 dpi gives 3.0, which getView compares with
		    // its thresholds.
		    return metrics.densityDpi / 160f;
		}
		
		public static int l_schermo(Context context) {
			Resources resources = context.getResources();
		    DisplayMetrics metrics = resources.getDisplayMetrics();
		    // Width in pixels, which getView compares with 700 and 350.
		    return metrics.widthPixels;
		}
	
}
