/*
 * Shows a dialog listing the strings from the "array" argument, with a text field that filters the
 * list as the user types. Picking an item reports its text together with the "id" argument through
 * DialogFragmentListener.onYes and dismisses; the Cancel button reports onNo with the same id.
 * Results go to the target fragment when one is set, otherwise to the hosting activity, and
 * onAttach requires that at least one of them implements the listener.
 */
package com.jalmevan.shortcut.creator.dp.FileManager.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.jalmevan.shortcut.creator.dp.R;

public class ListViewDialogFragment extends DialogFragment {

    public ListView listView;

    /**
     * The item is read through listView, so the position refers to the currently filtered list
     * rather than the original array.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String input = (String) listView.getItemAtPosition(position);
            // With no target fragment the cast yields null and the call throws
            // NullPointerException, which sends the result to the activity instead.
            try {
                DialogFragmentListener callingFragment = (DialogFragmentListener) getTargetFragment();
                callingFragment.onYes(getArguments().getInt("id"), input);
            } catch (NullPointerException e) {
                DialogFragmentListener callingActivity = (DialogFragmentListener) getActivity();
                callingActivity.onYes(getArguments().getInt("id"), input);
            }
            dismiss();
        }
    };

    public static ListViewDialogFragment newInstance(Bundle bundle) {
        // getInt returns 0 for a missing key, so 0 is rejected as an id because it can't be told
        // apart from an absent one.
        if (bundle == null ||
                TextUtils.isEmpty(bundle.getString("title"))
                || bundle.getInt("id") == 0) {
            throw new IllegalArgumentException("Must pass a bundle with a string with key title " +
                    "and an int with key id (not zero)");
        }
        ListViewDialogFragment fragment = new ListViewDialogFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflater's context comes from the target fragment's activity when a target is set,
        // otherwise from this fragment's activity.
        View view = LayoutInflater.from(getTargetFragment() != null
                ? getTargetFragment().getActivity() : getActivity()).inflate(R.layout.dialog_listview, null);
        listView = view.findViewById(R.id.dialogListView);

        final ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_list_item_1, android.R.id.text1,
                        getArguments().getStringArray("array"));
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(listener);

        final EditText filterText = view.findViewById(R.id.filter_edit_text);
        filterText.setHint(getString(R.string.label_search));
        filterText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s,
                            int start, int before, int count) {
                        // ArrayAdapter filters asynchronously and refreshes the list when done; an
                        // empty string shows every item again.
                        arrayAdapter.getFilter().filter(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                            int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setView(view)
                .setCancelable(false)
                .setNegativeButton(
                        getActivity().getString(R.string.cancelButtonText),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same fallback as for item clicks: without a target fragment, onNo goes
                        // to the activity.
                        try {
                            DialogFragmentListener callingFragment = (DialogFragmentListener) getTargetFragment();
                            callingFragment.onNo(getArguments().getInt("id"));
                        } catch (NullPointerException e) {
                            DialogFragmentListener callingActivity = (DialogFragmentListener) getActivity();
                            callingActivity.onNo(getArguments().getInt("id"));
                        }
                    }
                }).create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, not at the first click, when neither the target fragment nor the
        // activity implements DialogFragmentListener; a null target fails the instanceof test.
        if (!(getTargetFragment() instanceof DialogFragmentListener)
                && !(activity instanceof DialogFragmentListener)) {
            throw new ClassCastException(activity.toString() + " must implement DialogFragmentListener");
        }
    }
}
