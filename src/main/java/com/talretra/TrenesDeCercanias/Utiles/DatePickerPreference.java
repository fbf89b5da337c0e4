package com.talretra.TrenesDeCercanias.Utiles;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.DatePicker;

import com.talretra.TrenesDeCercanias.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Dialog preference holding one DatePicker. The chosen date is written to fecha_bono as
 * dd/MM/yyyy, and the notification flags are reset.
 */
public class DatePickerPreference extends DialogPreference {
    
    SharedPreferences preferences;

    /**
     * Holds the creation time until setDate replaces it.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private DatePicker mDatePicker;

   public DatePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Built once and reused every time the dialog opens.
        this.mDatePicker = new DatePicker(context, attrs);
        this.mDatePicker.setId(R.id.dialDatePicker);
        this.mDatePicker.setEnabled(true);
    }

    public DatePickerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.dialogPreferenceStyle);
    }

    public DatePickerPreference(Context context) {
        this(context, null);
    }

    /**
     Sets the date and persists it within the SharedPreferences object.
    */
    public void setDate(Date date) {
        // Dependents are notified only when the blocking state actually changes.
        boolean wasBlocking = shouldDisableDependents();
        this.mCalendar.setTime(date);
        // Persisted in the locale short format, which differs from the dd/MM/yyyy string kept in
        // fecha_bono.
        DateFormat fmt = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
        final String dbDate = fmt.format(this.mCalendar.getTime());
        persistString(dbDate);
        boolean isBlocking = shouldDisableDependents();
        if (isBlocking != wasBlocking) {
            notifyDependencyChange(isBlocking);
        }
    }

    /**
     Gets the date that has been set within the datepicker.

     */
    public Date getDate() {
        return this.mCalendar.getTime();
    }
    
    // dialog management functions

   @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder){
       DatePicker picker = this.mDatePicker;
       
       preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
       // The default string doubles as the "not set" marker. A stored date equal to it is also
       // treated as unset, and the picker then shows mCalendar.
       if (preferences.getString("fecha_bono", "01/01/2013").equals("01/01/2013")){
    	   picker.updateDate(getCalendar().get(Calendar.YEAR), getCalendar().get(Calendar.MONTH), getCalendar().get(Calendar.DAY_OF_MONTH));
       }else{
    	   String[] fechas = preferences.getString("fecha_bono", "01/01/2010").split("/");
    	   // fecha_bono is dd/MM/yyyy, so index 2 is the year, 1 the month and 0 the day. The
    	   // month drops by one for DatePicker's zero-based months.
    	   picker.updateDate(Integer.parseInt(fechas[2]), Integer.parseInt(fechas[1])-1, Integer.parseInt(fechas[0]));//	año, mes, dia    	   
       }
       
       // The same picker is reused, and a view can have only one parent, so it must leave the
       // previous dialog before setView.
       ViewParent oldParent = picker.getParent();
       if (oldParent != null) {
           ((ViewGroup) oldParent).removeView(picker);
       }

       builder.setView(picker);
       super.onPrepareDialogBuilder(builder);
    }

    /**
   	 * Called when the dialog is closed.
   	 * 
   	 * @param positiveResult
   	 *            Whether the positive button was clicked (true), or the
   	 *            negative button was clicked or the dialog was canceled
   	 *            (false).
   	 */
   	@Override
   	protected void onDialogClosed(boolean positiveResult) {
   		super.onDialogClosed(positiveResult);
   		
   		if (positiveResult){
   			preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
   			DatePicker picker = this.mDatePicker;
   			SharedPreferences.Editor editor = preferences.edit();
   			// Enables notifications and clears both sent flags, so the new date gets its own
   			// five-day and one-day reminders.
   			editor.putBoolean("mostrar_bono", true);
   			editor.putBoolean("notifications", true);//habilito las notificaciones
   			editor.putBoolean("notifications5", false);
   			editor.putBoolean("notifications2", false);
   			String day_key;
   			String month_key;
   			String year_key;
   			//----- guardo key day ------//
   			Integer int_day = picker.getDayOfMonth();
   			String day = int_day.toString();
   		    if(day.length() == 1){
   		    	day_key = "0" + day;
   		    }else{
   		    	day_key = day;
   		    }
   		    //----- guardo key month ------//
   		    int_day = picker.getMonth() + 1;
   		    day = int_day.toString();
   		    if(day.length() == 1){
   		    	month_key = "0" + day;
   		    }else{
   		    	month_key = day;
   		    }
   		    //----- guardo key year ------//
   		    int_day = picker.getYear();
   		    day = int_day.toString();
   			year_key= day;
   			String fecha =  day_key+"/"+month_key+"/"+year_key ;
   			editor.putString("fecha_bono", fecha);
   			// commit writes synchronously, so the values are stored before the next service run
   			// reads them.
   			editor.commit();
   		}
   	}

    /**
     This method gets the value to be set as the default value when the Preference is first created.

     @param a The TypedArray to read the value from.
     @param index Each value of a preference entry is a String in the XML file. In order to be used in code, the string has to be parsed into its correct type. For example, "true" is converted to a boolean.
     @return The value at the given index.
     */
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        final String date = a.getString(index);
        return date;
    }

    /**
     Implement this to set the initial value of the Preference. onSetInitialValue() is called when the Preference is being added to the hierarchy
     To set the Preference to a default value, use onGetDefaultValue() and then pass that value to setDate().
     @param restoreValue True to restore the persisted value; false to use the given defaultValue.
     @param defaultValue The default value for this Preference. Only use this if restoreValue is false.
     */
    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {

        try {
            // Falls back to today's date in the same short format, so an unset value parses to
            // today. The default is the String from onGetDefaultValue, in the same format. A parse
            // failure leaves mCalendar unchanged.
            String date = getPersistedString(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(Calendar.getInstance().getTime()));
            setDate(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).parse(restoreValue ? date : (String) defaultValue));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
    Returns "true" when no calendar is set or the superclass disables dependents.
    @return Whether dependents should be disabled.
     */
    @Override
    public boolean shouldDisableDependents() {
        return mCalendar == null || super.shouldDisableDependents();
    }

    /*
    Getter for the datepickers calendar.

     @return The calendar used in this datepicker preferences datepicker.
    */
    protected Calendar getCalendar() {
        return this.mCalendar;
    }

    // Wire bundles for state change (for example: screen rotation)



    private static class SavedState extends BaseSavedState {
        /**
         * Locale short format, as written by setDate.
         */
        String text; // Save the date string and later converts it back to an actual date

        public SavedState(Parcel source) {
            super(source);
            this.text = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.text);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // Persistent preferences restore from storage, so only non-persistent ones carry the date
        // in the saved state.
        if (isPersistent())
            return superState;

        final SavedState myState = new SavedState(superState);
        myState.text = DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(this.mCalendar.getTime());
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Exact class check. Any other state goes to the superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        try {
            setDate(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).parse(myState.text));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
