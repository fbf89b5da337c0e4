/*
 * A text view that shows a date as dd/MM/yyyy, starting at today, and opens a date picker dialog
 * when tapped; the chosen date replaces the text in the same format. It is its own
 * OnDateSetListener, so the dialog writes straight back into this view.
 */
package com.talretra.TrenesDeCercanias.Utiles;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

public class DateDisplayPicker extends TextView implements
												DatePickerDialog.OnDateSetListener{
	private Context _context;
	String day_key;
	String month_key;
	String year_key;

	/**
	 * Unlike the other two constructors, this one does not call setAttributes, so no initial text
	 * or click listener is set.
	 */
	public DateDisplayPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context=context;
	}

	public DateDisplayPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context=context;
		setAttributes();
	}
	
	public DateDisplayPicker(Context context) {
		super(context);
		_context=context;
		setAttributes();
	}
	
	private void setAttributes(){
	    Calendar calendar = Calendar.getInstance();
	    
	    //------Day key ------//
	    Integer valInteger = calendar.get(Calendar.DAY_OF_MONTH);
	    String val = valInteger.toString();
	    // Zero-pads single-digit values, e.g. day 7 becomes "07", so the text keeps the two-digit
	    // day format.
	    if(val.length() == 1){
	    	day_key = "0" + val;
	    }else{
	    	day_key = val;
	    }
	    //------Month key ------//
	    valInteger = calendar.get(Calendar.MONTH) + 1;
	    val = valInteger.toString();
	    if(val.length() == 1){
	    	month_key = "0" + val;
	    }else{
	    	month_key = val;
	    }
	    //------Year key ------//
	    valInteger = calendar.get(Calendar.YEAR);
	    val = valInteger.toString();
		year_key= val;
	    //------set text------//
	    setText(day_key + "/" + month_key + "/" + year_key);
	    
	    setOnClickListener(new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	               showDateDialog();
	           }
	       });
	}
	
	private void showDateDialog(){
	    // The dialog always opens on today's date, not on the date currently shown.
	    Calendar calendar = Calendar.getInstance();
	    
	    DatePickerDialog datePickerDialog = new DatePickerDialog(
	            _context,
	            this,
	            calendar.get(Calendar.YEAR),
	            calendar.get(Calendar.MONTH),
	            calendar.get(Calendar.DAY_OF_MONTH)
	            );
	    datePickerDialog.show();
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        String monthStr = String.valueOf(monthOfYear + 1); //Months are indexed from 0, so automatically add 1
        if (monthStr.length() == 1)
            monthStr = "0" + monthStr;
        String dayStr = String.valueOf(dayOfMonth);
        if (dayStr.length() == 1)
        	dayStr = "0" + dayStr;
        // Example: day 5 and month index 2 give "05/03/" followed by the year.
        setText(String.format("%s/%s/%s", dayStr, monthStr, year));
	}
}
