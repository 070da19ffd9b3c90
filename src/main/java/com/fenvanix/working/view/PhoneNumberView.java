/*
 * Binds a phone-number row inside a given view: an edit field for the number and a country code
 * label whose tap is handed to a CountryCodeListener, so the caller can pick a code and write it
 * back with setZone.
 */
package com.fenvanix.working.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvanix.working.R;

public class PhoneNumberView implements View.OnClickListener{

    /**
     * The only style value setStyle acts on; any other value leaves the views unchanged.
     */
    public static int LIGHT = 1;

    private final EditText phoneNumber;
    private final TextView tvCountryCode;
    private final LinearLayout showCountry;
    private final ImageView imageView;
    private CountryCodeListener countryCodeListener;
    private Context context;
    private final LinearLayout layout;
    private final View line;

    public PhoneNumberView(Context context, View view, CountryCodeListener countryCodeListener){
        this.countryCodeListener = countryCodeListener;
        this.context = context;
        imageView = view.findViewById(R.id.image);
        showCountry = view.findViewById(R.id.show_country);
        tvCountryCode = view.findViewById(R.id.tv_show_country);
        phoneNumber = view.findViewById(R.id.editText2);
        layout =  view.findViewById(R.id.ll_layout);;
        line = view.findViewById(R.id.line);
        // onClick calls the listener without a null check, so the listener passed to the
        // constructor must not be null.
        showCountry.setOnClickListener(this);
    }
    public String getPhoneNumber(){
        return phoneNumber.getText().toString();
    }
    public String getZone(){
        // Drops the first character, the "+" that setZone writes, so "+44" yields "44"; the label
        // must hold at least one character or substring throws.
        String code = tvCountryCode.getText().toString().substring(1, tvCountryCode.getText().toString().length());
        return code;
    }
    public void setStyle(int style){
        if (style == LIGHT){
            tvCountryCode.setTextColor(context.getResources().getColor(R.color.hintcolor));
            phoneNumber.setTextColor(context.getResources().getColor(R.color.fontColorBlack5));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_phone_login_gary));
            layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_login_edit_bg_light));
            line.setBackgroundColor(context.getResources().getColor(R.color.colorGray));
        }
    }
    public void setZone(String country, String code){
        // Only code reaches the label; getZone later strips the "+" back off.
        tvCountryCode.setText("+" + code);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.show_country){
            countryCodeListener.getCodeListener();
        }
    }
    public interface CountryCodeListener{
        void getCodeListener();

    }

    /**
     * Returns the field itself, so callers can attach watchers or change input settings on it
     * directly.
     */
    public EditText getEdittext() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber.setText(phoneNumber);
    }
}
