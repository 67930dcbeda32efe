/*
 * EditText that is also an input filter rejecting every non-empty insertion, so text can only be
 * deleted.
 */
package com.valvilia.sexy;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

class FilteredEditText extends EditText implements InputFilter { 
    /**
     * An empty replacement drops inserted characters (start < end); null keeps a deletion
     * unchanged.
     */
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start < end && end > 0)
        	return "";
        else
        	return null;
    }
    
    protected FilteredEditText() {
    	super(null);    
    }
}
