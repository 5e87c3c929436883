/*
 * shortcut turns a RequestedObject into a ShortcutObj, taking the icon from the first activity
 * that resolves its URI under the default icon pack. inputDialog shows a single text field whose
 * title and input type come from a slash-separated key. The dialog passes non-empty text to the
 * OnDialog callback and closes on either button.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;
import com.jalmevan.shortcut.creator.dp.shortcut.Icons;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutIcon;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import java.net.URISyntaxException;
import java.util.List;

public class RequestedUtils {
	
	public static ShortcutObj shortcut(Context context, RequestedObject requested){
		PackageManager packageManager = context.getPackageManager();
		PreferenceManager sharedPreferences = new PreferenceManager(context);
		ShortcutObj shortcut = new ShortcutObj();
		shortcut.name = requested.name;
		try {
			// parseUri rebuilds the Intent from the stored URI string, and only the first
			// resolving activity supplies the icon. When nothing matches, no icon is set.
			List<ResolveInfo> activities = packageManager.queryIntentActivities(Intent.parseUri(requested.uri, 0), 0);
			if(activities.size() > 0){
				ResolveInfo resolveInfo = activities.get(0);
				ShortcutIcon icon = Icons.appIcon(context, resolveInfo.activityInfo.applicationInfo.packageName, sharedPreferences.getDefaultIconPack(), resolveInfo.activityInfo.applicationInfo.icon);
				shortcut.setIcon(icon);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		shortcut.URI = requested.uri;
		return shortcut;
	}

	public static void inputDialog(Context context, LayoutInflater inflater, String key, OnDialog onDialog){
		View view = inflater.inflate(R.layout.dialog_shortcut_name, null);
		AlertDialog dialog = new MaterialAlertDialogBuilder(context)
				.setView(view)
				.setCancelable(true)
				.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		// The key must contain '/': part 0 picks the input type and part 1 becomes the title. For
		// example, "number/Phone" gives a phone keypad titled Phone. Without '/', split[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] split = key.split("/");
		MaterialButton button_add = view.findViewById(R.id.button_done);
		MaterialButton button_cancel = view.findViewById(R.id.button_cancel);
		TextInputEditText editText = view.findViewById(R.id.name_edit_text);

		CheckBox checkBox = view.findViewById(R.id.checkbox_empty);
		checkBox.setVisibility(View.GONE);

		TextView title = view.findViewById(R.id.title);
		title.setText(split[1]);
		// Only "number" changes the input type; any other first part keeps the layout's default.
		switch (split[0]){
			case "number":
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
		}

		button_cancel.setOnClickListener(v ->dialog.dismiss());
		button_add.setOnClickListener(v ->{
			// Empty or missing text skips onSubmit, but the dialog closes either way.
			if (editText.getText() != null && !editText.getText().toString().equals("")){
				onDialog.onSubmit(editText.getText().toString());
			}
			dialog.dismiss();
		} );
	}
	
	public interface OnDialog{
		void onSubmit(String text);
	}
}
