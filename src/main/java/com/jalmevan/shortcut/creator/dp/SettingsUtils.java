/*
 * Builds ShortcutObj instances for system intents and settings screens, each filled with a name,
 * an icon and a URI string. intentShortcut and settingsShortcut resolve an action through
 * PackageManager to pick an icon and store the URI built by Intents.intentsIntent.
 * customIntentShortcut and customSettingsShortcut instead take their data from an incoming Intent
 * or from the legacy shortcut extras in a Bundle.
 */
package com.jalmevan.shortcut.creator.dp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.jalmevan.shortcut.creator.dp.models.IntentObject;
import com.jalmevan.shortcut.creator.dp.models.SettingsObject;
import com.jalmevan.shortcut.creator.dp.serilization.objects.ShortcutObj;
import com.jalmevan.shortcut.creator.dp.shortcut.Icons;
import com.jalmevan.shortcut.creator.dp.shortcut.Intents;
import com.jalmevan.shortcut.creator.dp.shortcut.ShortcutIcon;

import java.util.List;

public class SettingsUtils {
	
	public static ShortcutObj intentShortcut(Context context, IntentObject intent_object){
		Intent s_intent = new Intent(intent_object.action);
		PackageManager pm = context.getPackageManager();
		
		List<ResolveInfo> app_list = pm.queryIntentActivities(s_intent, 0);
		ShortcutObj shortcut = new ShortcutObj();
		ShortcutIcon icon;

		shortcut.name = (intent_object.name);
		// When exactly one activity resolves the action, that activity's own icon is used. With
		// none or several, the resource icon named by the object's id is used instead.
		if(app_list.size() == 1){
			ResolveInfo r_info = app_list.get(0);
			icon = Icons.activityIcon(context.getPackageManager(), r_info.activityInfo);
		}else{
			icon = Icons.resourceIcon(context, intent_object.id);
		}
		
		shortcut.setIcon(icon);
		
		shortcut.URI = Intents.intentsIntent(intent_object.action);
		
		return shortcut;
	}

	public static ShortcutObj customIntentShortcut(Context context, Intent intent){
		ShortcutObj shortcut = new ShortcutObj();
		// The name is entry 5 of the home_features array, so that array needs at least six items.
		shortcut.name = context.getResources().getStringArray(R.array.home_features)[5];
		ShortcutIcon icon = Icons.resourceIcon(context, R.drawable.shortcut_intent);

		shortcut.setIcon(icon);

		// getStringExtra returns null when "extra_intent" is absent, and the URI is then null.
		shortcut.URI = intent.getStringExtra("extra_intent");

		return shortcut;
	}

	public static ShortcutObj customSettingsShortcut(Context context, Bundle extras){
		// Any exception while reading the extras, including a failed Bitmap or
		// ShortcutIconResource cast, makes this return null instead of a shortcut.
		try {
			String shortName = extras.getString(Intent.EXTRA_SHORTCUT_NAME);
			Intent shortIntent = extras.getParcelable(Intent.EXTRA_SHORTCUT_INTENT);
			ShortcutIcon customIcon = Icons.customIcon(context, (Bitmap) extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON), (Intent.ShortcutIconResource) extras.getParcelable(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
			ShortcutObj shortcut = new ShortcutObj();
			shortcut.name = shortName;
			shortcut.setIcon(customIcon);
			// Without a shortcut intent, the URI is not assigned, while the name and icon are
			// still set.
			if (shortIntent != null) {
				shortcut.URI = shortIntent.toUri(0);
			}
			return shortcut;
		} catch (Exception exception){
			exception.printStackTrace();
			return null;
		}
	}
	
	public static ShortcutObj settingsShortcut(Context context, SettingsObject settings_object){
		Intent s_intent = new Intent(settings_object.action);
		PackageManager pm = context.getPackageManager();
		PreferenceManager preference_settings = new PreferenceManager(context);
		// The first match supplies the app icon under the default icon pack, so the action must
		// resolve to at least one activity. An empty list makes get(0) throw
		// IndexOutOfBoundsException.
		List<ResolveInfo> app_list = pm.queryIntentActivities(s_intent, 0);
		
		//Get app icon
		ShortcutIcon icon = Icons.appIcon(context, app_list.get(0).activityInfo.applicationInfo.packageName, preference_settings.getDefaultIconPack(), app_list.get(0).activityInfo.applicationInfo.icon);
		
		ShortcutObj shortcut = new ShortcutObj();
		shortcut.name= settings_object.name;
		shortcut.setIcon(icon);
		shortcut.URI = Intents.intentsIntent(settings_object.action);
		
		return shortcut;
	}
	
}
