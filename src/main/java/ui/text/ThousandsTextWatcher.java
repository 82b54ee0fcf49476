/*
 * Re-formats an EditText's contents with comma thousands separators after every edit. It detaches
 * itself while rewriting the text so its own setText calls do not re-enter it, and it posts an
 * InputClearedEvent whenever the field ends up empty.
 */
package ui.text;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import app.bean.InputClearedEvent;

import bus.EventBusHelper;

import log.Logger;

import java.util.StringTokenizer;

public class ThousandsTextWatcher implements TextWatcher {

    public EditText editText;
    public ThousandsTextWatcher(EditText editText) {
        this.editText=editText;
    }

    /**
     * Groups the integer part by threes from the right and appends the part after the first dot.
     * Example: "1234567.89" splits into "1234567" and "89" and gives "1,234,567.89". Tokens after
     * a second dot are dropped. "12." yields a single token, so the trailing-dot branch keeps the
     * dot and the result is "12.". An empty string makes charAt throw, so callers must pass
     * non-empty text.
     */
    public static String formatThousands(String s) {
        String decimalPart = "";
        String intPart = s;
        StringTokenizer dotToken = new StringTokenizer(s, ".");
        if (dotToken.countTokens() > 1) {
            intPart = dotToken.nextToken();
            decimalPart = dotToken.nextToken();
        }
        String formatNumber = "";
        int nibHundreds;
        // a single trailing dot is kept and excluded from grouping
        if (intPart.charAt(intPart.length() - 1) == '.') {
            formatNumber = ".";
            intPart = intPart.substring(0, intPart.length() - 1);
        }

        nibHundreds = 0;

        int i;
        for (i = intPart.length() - 1; i >= 0; --i) {
            if (nibHundreds == 3) {
                formatNumber = "," + formatNumber;
                nibHundreds = 0;
            }

            formatNumber = intPart.charAt(i) + formatNumber;
            ++nibHundreds;
        }

        if (decimalPart.length() > 0) {
            formatNumber = formatNumber + "." + decimalPart;
        }

        return formatNumber;
    }


    /**
     * Removes every comma and leaves all other characters unchanged.
     */
    public static String removeSeparators(String s) {
        if (s.contains(",")) {
            s = s.replace(",", "");
        }

        return s;
    }


    @Override
    public void afterTextChanged(Editable editable) {
        Logger.log("NumberTextWatcherForThousand",editable);
        try {
            // Removed first so the setText calls below do not trigger this method again.
            this.editText.removeTextChangedListener(this);
            String value=editText.getText().toString();
            if ((value == null) || (value.equals(""))){

            }else {
                // A leading dot becomes "0.", and a leading zero not followed by a dot clears the
                // field, e.g. "05" becomes "". The field is then read again, so these corrections
                // feed the formatting below.
                if(value.startsWith(".")){
                    editText.setText("0.");
                }
                if(value.startsWith("0") && !value.startsWith("0.")){
                    editText.setText("");

                }
                String unformatted = this.editText.getText().toString().replaceAll(",", "");
                String newValue = unformatted.equals("") ? "" : ThousandsTextWatcher.formatThousands(unformatted);
                if (!value.equals(""))
                    this.editText.setText(newValue);
                // Moves the cursor to the end, because setText resets the selection.
                this.editText.setSelection(this.editText.getText().toString().length());
            }
            if(TextUtils.isEmpty(editText.getText().toString())){
                EventBusHelper.getInstance().post(new InputClearedEvent());
            }
            editText.addTextChangedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Re-attached here as well, so formatting keeps working after a failed pass.
            editText.addTextChangedListener(this);
        }
        return;

    }

    @Override
    public void beforeTextChanged(CharSequence input,int start,int count,int after){
        Logger.log("NumberTextWatcherForThousand",input);
    }


    @Override
    public void onTextChanged(CharSequence editable,int start,int before,int count){
        Logger.log("NumberTextWatcherForThousand",editable);

    }

}
