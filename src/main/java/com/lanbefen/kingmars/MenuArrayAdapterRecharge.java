/*
 * Supplies a list or grid with image-only rows from gridview_row. The label array sets the item
 * count and the image array supplies each picture by position, so the images need at least as many
 * entries as the labels.
 */
package com.lanbefen.kingmars;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class MenuArrayAdapterRecharge extends ArrayAdapter<String> 
{
	  private final Context context;
	  private final String[] values;
	  private final Integer [] valuesimages;

	  public MenuArrayAdapterRecharge(Context context, String[] values,Integer[] mThumbIdsfinal) 
	  {
	    super(context, R.layout.gridview_row, values);
	    this.context = context;
	    this.values = values;
	    this.valuesimages = mThumbIdsfinal;
	  }
	  @SuppressLint("InflateParams")
	@Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A fresh row is inflated on each call and convertView is ignored; the labels are only
	    // counted, never displayed.
	    View rowView = inflater.inflate(R.layout.gridview_row, parent, false);
	    ImageView imageview = (ImageView) rowView.findViewById(R.id.imageViewrecharge);
	    imageview.setImageResource(valuesimages[position]);
	    return rowView;
	  }
	}
