/*
 * Supplies a list or grid with rows that pair a text label with an image, both taken from parallel
 * arrays by position. The item count comes from the label array, so the image array must hold at
 * least as many entries.
 */
package com.lanbefen.kingmars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class MenuArrayAdapter extends ArrayAdapter<String> 
{
	  private final Context context;
	  private final String[] values;
	  private final Integer [] valuesimages;

	  public MenuArrayAdapter(Context context, String[] values,Integer[] mThumbIdsfinal) 
	  {
	    super(context, R.layout.gridview_rowip, values);
	    this.context = context;
	    this.values = values;
	    this.valuesimages = mThumbIdsfinal;
	  }
	  @SuppressLint("InflateParams")
	@Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflates a new row on every call instead of reusing convertView, then fills its label
	    // and image from the same index.
	    View rowView = inflater.inflate(R.layout.gridview_rowip, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewgrid);
	    ImageView imageview = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
	    textView.setText(values[position]);
	    imageview.setImageResource(valuesimages[position]);
	    
	    return rowView;
	  }
	}
