/*
 * Supplies grid cells for choosing a character of the stamps font, one TextView per character
 * counted from '!'. The cell of the character being changed is highlighted. The
 * position-to-character mapping position + minChar matches the one CharPickListener uses when a
 * cell is tapped.
 */
package ru.dalvalia.android.collage;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

class CharGridAdapter extends BaseAdapter
{
	final ActivityStamps activity;
	public final char minChar = '!';
    public final char maxChar = 'k';
    public final int fontSize;
    public final int borderPadding;
    public final int textColor;
    public final int selectedIndex;
    public final Typeface typeface;
	
   	public CharGridAdapter(final ActivityStamps activity)
    {
    	
    	this.activity = activity;
    	fontSize = activity.getResources().getDimensionPixelSize(R.dimen.stamps_font_size);
    	textColor = activity.getResources().getColor(R.color.stamps_color);
    	
    	borderPadding = activity.getResources().getDimensionPixelSize(R.dimen.template_preview_border);
    	
    	typeface = ru.dalvalia.android.utils.FontManager.getTypeface("stamps");
    			
    	// Index of the character being changed, or -1 so no cell is highlighted; for example,
    	// editChar '#' gives 2.
    	selectedIndex = activity.changeMode ? activity.editChar - minChar : -1;

    	
    }
    
    /**
     * Count is the distance between the bounds: 'k' (107) minus '!' (33) gives 74 cells, positions
     * 0 to 73, which show '!' through 'j'.
     */
    public int getCount() {return (maxChar - minChar);}
    public Object getItem(int pos) {return null;}
    public long getItemId(int pos) {return pos;}
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
    	
		View result;
    	TextView view;
    	
    	// New cells always get layout, padding and centering. Font, size, color and text are
    	// applied only when the stamps typeface was found.
    	if (convertView == null)
    	{
    		view = new TextView(activity);
    		result = view;
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            view.setPadding(borderPadding, borderPadding, borderPadding, borderPadding);
            view.setGravity(Gravity.CENTER);
            if (typeface != null)
        	{ 	
            	view.setTextSize(fontSize);
            	view.setTextColor(textColor);
            	view.setTypeface(typeface);
            	view.setText(Character.toString((char)(position + minChar)));
        	}
    	}
    	else
    	{
    		result = convertView;
    		view = (TextView)result;
    		// A recycled cell's text is replaced only when it already shows a character and that
    		// character differs from the one for this position.
    		CharSequence seq = view.getText();
    		if (seq != null && seq.length() > 0 && seq.charAt(0) != (char)(position + minChar))
    		{
    			view.setText(Character.toString((char)(position + minChar)));
    		}
    	}
    	
    	if (result != null)
    	{
			// The background is set on every call because a recycled cell may still carry the
			// highlight from another position.
			if (selectedIndex == position)
			{
   				result.setBackgroundResource(R.drawable.list_focused_main);
			}
			else
			{
				result.setBackgroundDrawable(null);    				
			}

    	}
    	return result;
    	
   }

    
};
