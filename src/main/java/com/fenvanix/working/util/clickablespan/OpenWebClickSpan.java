/*
 * A blue clickable span that opens WebViewActivity, passing the span's URL and a title taken from
 * string resources.
 */
package com.fenvanix.working.util.clickablespan;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenvanix.working.R;
import com.fenvanix.working.activity.WebViewActivity;

public class OpenWebClickSpan extends ClickableSpan {
	private String url;
	Context context;

	public OpenWebClickSpan(Context context, String url) {
		super();
		this.url = url;
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the text color is set here; underlining is left as the paint already has it.
		ds.setColor(context.getResources().getColor(R.color.blue));
	}

	@Override
	public void onClick(View widget) {
		Intent i = new Intent(context, WebViewActivity.class);
		i.putExtra("url", url);
		// One specific URL gets the first web title, and every other URL gets the second.
		switch (url) {
		case "http://share.example/app/doc/activity-related.php":
			i.putExtra("title", context.getString(R.string.web_title_1));
			break;
		default:
			i.putExtra("title", context.getString(R.string.web_title_2));
			break;
		}
		
		context.startActivity(i);

	}

}
