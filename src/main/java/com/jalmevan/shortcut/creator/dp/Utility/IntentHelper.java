/*
 * Turns a stored ShortcutModel into the Intent that launches it, switching on the model's feature
 * name. Each case reads the model's package, activity, data, type, flags or extras. Most cases
 * then pass the draft through set_ComponentToIntent, which may pin an explicit component. The
 * "#Custom#" case returns a copy of the caller's iconIntent. A feature name no case matches
 * returns an empty Intent.
 */
package com.jalmevan.shortcut.creator.dp.Utility;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.jalmevan.shortcut.creator.dp.LauncherIntentActivity;
import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

public class IntentHelper
{

    /**
     * getLaunchIntentForPackage returns null for a package with no launch activity, and the Apps
     * path then returns that null.
     */
    public static Intent get_App_Intent(ShortcutModel shortcutModelObject, Context context, Intent iconIntent)
    {
        Intent intent = new Intent();
        String feature = shortcutModelObject.getShortcutFeatureName();
        PackageManager packageManager = context.getPackageManager();
        // A switch on a null String throws NullPointerException, so the feature name must be set.
        switch (feature)
        {
            case "Activities":
            case "Apps":

                // Differing package and activity strings are treated as an explicit component;
                // equal strings mean only a package is known, handled in the else branch.
                if (!shortcutModelObject.getShortcutIntentComponentPackage().equals(shortcutModelObject.getShortcutIntentComponentActivity()))
                {
                    Intent newIntent = new Intent(Intent.ACTION_MAIN);
                    newIntent.setComponent(new ComponentName(shortcutModelObject.getShortcutIntentComponentPackage(), shortcutModelObject.getShortcutIntentComponentActivity()));
                    // This activity value is a settings action string, so the component intent is
                    // discarded: the action is the string itself, the data comes from the model,
                    // and the package goes in an extra.
                    if (shortcutModelObject.getShortcutIntentComponentActivity().equals("android.settings.APPLICATION_DETAILS_SETTINGS"))
                    {
                        newIntent = new Intent(shortcutModelObject.getShortcutIntentComponentActivity());
                        newIntent.setData(Uri.parse(shortcutModelObject.getShortcutIntentData()));
                        newIntent.putExtra(Intent.EXTRA_PACKAGE_NAME, shortcutModelObject.getShortcutIntentComponentPackage());
                    }
                    return newIntent;
                } else
                {
                    // For this one package, a VIEW intent on a fixed web address is built instead
                    // of asking for its launch intent.
                    if (!shortcutModelObject.getShortcutIntentComponentPackage().equals("com.android.vending"))
                        intent = packageManager.getLaunchIntentForPackage(shortcutModelObject.getShortcutIntentComponentPackage());
                    else
                    {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/"));
                    }
                }
                break;
            case "File":

                try
                {
                    System.out.println(shortcutModelObject.getShortcutObject());
                    Uri newUri = Uri.parse(shortcutModelObject.getShortcutIntentData());
                    // The grant goes to this app's own package name.
                    context.grantUriPermission(context.getPackageName(), newUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction(Intent.ACTION_VIEW);
                    // setFlags replaces every flag with the stored value; the read-grant flag
                    // added later is ORed on top of those.
                    intent.setFlags(shortcutModelObject.getShortcutIntentFlags());
                    intent.setData(newUri);
                    // The component is applied after action, data and flags are set. The stream
                    // extra and grant flag go onto the returned copy, so they are not lost.
                    intent = new Intent(set_ComponentToIntent(shortcutModelObject, intent));
                    try
                    {
                        intent.putExtra(Intent.EXTRA_STREAM, newUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Exception e)
                    {
                        try
                        {
                            Toast.makeText(context, "shortcut_no_app", Toast.LENGTH_SHORT).show();
                        } catch (Exception e2)
                        {
                            try
                            {
                                Toast.makeText(context, "shortcut_no_app", Toast.LENGTH_SHORT).show();
                            } catch (Exception e1)
                            {
                                Toast.makeText(context, "shortcut_no_app", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e3)
                {
                    // On any failure a toast shows the literal text, and the intent is returned in
                    // whatever state it had reached.
                    Toast.makeText(context, "shortcut_no_app", Toast.LENGTH_SHORT).show();
                }
                break;
            case "Folder":

                Uri newUri = Uri.parse(shortcutModelObject.getShortcutIntentData());
                intent.setAction(Intent.ACTION_VIEW);
                // Data and type are set in one call because on Android setData clears the type and
                // setType clears the data.
                intent.setDataAndType(newUri, shortcutModelObject.getShortcutIntentType());
                intent = new Intent(set_ComponentToIntent(shortcutModelObject, intent));
                // For this file-manager package the intent is rebuilt from its launch intent. A
                // package-specific action is set, and the raw data string is passed as the
                // start-path extra.
                if (shortcutModelObject.getShortcutIntentComponentPackage().equals("com.sec.android.app.myfiles"))
                {
                    intent = new Intent(context.getPackageManager().getLaunchIntentForPackage("com.sec.android.app.myfiles"));
                    intent.setAction("samsung.myfiles.intent.action.LAUNCH_MY_FILES");
                    intent.putExtra("samsung.myfiles.intent.extra.START_PATH", shortcutModelObject.getShortcutIntentData());
                }
                break;

            case "Website":
                Uri websiteUri = Uri.parse(shortcutModelObject.getShortcutIntentData());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(websiteUri);
                intent = new Intent(set_ComponentToIntent(shortcutModelObject, intent));
                break;
            case "Contacts":
                // Starting an ACTION_CALL intent requires the CALL_PHONE permission at launch
                // time.
                intent = new Intent(Intent.ACTION_CALL, Uri.parse(shortcutModelObject.getShortcutIntentData()));
                intent = new Intent(set_ComponentToIntent(shortcutModelObject, intent));
                break;
            case "Quick Settings":
            case "Intent":
                // The stored data string is used as the action itself; no data URI is set.
                intent.setAction(shortcutModelObject.getShortcutIntentData());
                intent = new Intent(set_ComponentToIntent(shortcutModelObject, intent));
                break;
            case "#Custom#":
                intent = new Intent(iconIntent);
                break;


            case "Google Assistant":

                // Builds a web search with an explicit class and the model's data as the query.
                // setFlags leaves NEW_TASK as the only flag.
                Intent assistantIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                assistantIntent.setClassName("com.google.android.googlequicksearchbox", "com.google.android.googlequicksearchbox.SearchActivity");
                assistantIntent.putExtra(SearchManager.QUERY, shortcutModelObject.getShortcutIntentData());
                assistantIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent = assistantIntent;
                break;

            case "User Requested":
                // A package matching none of these cases leaves intent as the empty Intent created
                // at the top.
                switch (shortcutModelObject.getShortcutIconPackage())
                {
                    case "com.google.android.apps.tachyon":

                        Intent tachyonIntent = new Intent(Intent.ACTION_VIEW);
                        tachyonIntent.setData(Uri.parse(shortcutModelObject.getShortcutIntentData()));
                        // The target activity comes from the "ComponentActivity" key of the
                        // model's extras bundle, not from its component fields.
                        tachyonIntent.setComponent(new ComponentName(shortcutModelObject.getShortcutIntentComponentPackage(), shortcutModelObject.getShortcutIntentExtras().getString("ComponentActivity")));
                        intent = tachyonIntent;
                        break;

                    case "com.android.volume":
                    case "com.android.calendar":

                        // Routes through this app's LauncherIntentActivity, passing the whole
                        // serialized shortcut as the "Shortcut" extra with NEW_TASK and CLEAR_TOP
                        // set.
                        Intent calenderIntent = new Intent(context, LauncherIntentActivity.class);
                        calenderIntent.setAction(Intent.ACTION_VIEW);
                        calenderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        calenderIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        calenderIntent.putExtra("Shortcut", shortcutModelObject.getShortcutObject());
                        intent = calenderIntent;
                        break;
                    case "com.whatsapp":

                        Intent WhatsappIntent = new Intent(Intent.ACTION_VIEW);
                        WhatsappIntent.setAction(Intent.ACTION_VIEW);
                        WhatsappIntent.setDataAndType(Uri.parse(shortcutModelObject.getShortcutIntentData()), shortcutModelObject.getShortcutIntentType());
                        // setPackage limits resolution to that package without naming an activity.
                        WhatsappIntent.setPackage(shortcutModelObject.getShortcutIntentComponentPackage());

                        intent = WhatsappIntent;
                        break;
                }
                break;

        }
        return intent;
    }

    /**
     * Returns a copy; an explicit component is set only when the present flag is true, the package
     * is not this app's own, and the activity is not the "NULL_STRING" marker. Otherwise the copy
     * resolves implicitly.
     */
    private static Intent set_ComponentToIntent(ShortcutModel shortcutModelObject, Intent intent)
    {
        Intent newIntent = new Intent(intent);
        if (shortcutModelObject.getShortcutIntentComponentPresent() && !shortcutModelObject.getShortcutIntentComponentPackage().equals("com.jalmevan.shortcut.creator.dp") && !shortcutModelObject.getShortcutIntentComponentActivity().equals("NULL_STRING"))
            newIntent.setComponent(new ComponentName(shortcutModelObject.getShortcutIntentComponentPackage(), shortcutModelObject.getShortcutIntentComponentActivity()));

        return newIntent;
    }
}
