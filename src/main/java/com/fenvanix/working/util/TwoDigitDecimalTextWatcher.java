/*
 * Keeps at most two decimal places in an edited amount and, when a TextView is given, shows the
 * amount multiplied by num in it. The no-argument constructor leaves textView null and num 0, so
 * only the trimming runs.
 */
package com.fenvanix.working.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * Edittext输入金额的保留小数位
 */
public class TwoDigitDecimalTextWatcher implements TextWatcher {

	private TextView textView;
	private int num;
	
	public TwoDigitDecimalTextWatcher() {
	}

	public TwoDigitDecimalTextWatcher(int num,TextView textView) {
		this.textView = textView;
		this.num = num;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
		
	}

	/**
	 * 限制可输入两位小数
	 */
	@Override
	public void afterTextChanged(Editable editable)    {
		String temp = editable.toString();
		int posDot = temp.indexOf(".");
		// posDot 0 means a leading dot, so .5 also takes this path, and BigDecimal reads it as
		// 0.5.
		if (posDot <= 0) {
			// 输入为纯整数.
			if(textView!=null){
            	if (TextUtils.isEmpty(editable.toString())) {
            		textView.setText("");
				}else{
					try {
						BigDecimal j = new BigDecimal(editable.toString());
						// With num 3, the input 12 shows 36; unparsable text such as 1-2 clears
						// the TextView instead.
						BigDecimal result_price = j.multiply(BigDecimal.valueOf(num));
						textView.setText(result_price.toPlainString());
					} catch (NumberFormatException e) {
						textView.setText("");
					}
				}
            }
			return;
		}
		// Counts the digits after the dot: 1.234 has 3, so the character at posDot+3 is removed to
		// give 1.23, and editing the Editable calls afterTextChanged again for the shorter text.
		if (temp.length() - posDot - 1 > 2) {
			// 当输入第3个小数位时,自动把第3个小数位删掉
			editable.delete(posDot + 3, posDot + 4);
			if(textView!=null){
				if (TextUtils.isEmpty(editable.toString())) {
					textView.setText("");
				}else{
					float j = Float.valueOf(editable.toString());
					float result_price = num * j;
					textView.setText(result_price + "");
				}
        	}
		}
		// Runs for any text with a dot after index 0, trimmed or not; a trailing dot as in 5.
		// still parses as 5.
		if(textView!=null){
			if (TextUtils.isEmpty(editable.toString())) {
				textView.setText("");
			}else{
				// Decimal output, e.g. num 3 and "1.5" give "4.5".
				BigDecimal j = new BigDecimal(editable.toString());
				BigDecimal result_price = j.multiply(BigDecimal.valueOf(num));
				textView.setText(result_price.toPlainString());
			}
    	}
	}
}
