/*
 * Shows items in a list with an optional positive button and an always-present negative button.
 * items must be set before the view is created, because the adapter is built from it there. Item
 * taps go to ItemClickListener with code 1. Button presses go to ButtonClickListener, which
 * forwards them to listener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import app.listeners.ItemClickListener;

import java.util.ArrayList;

import jp.ne.brivario.home.R;

public class ListDialogFragment extends TitledDialogFragment {
    public DialogCallback listener = null;
    public ArrayAdapter adapter = null;
    public ArrayList items = null;
    public String positiveText = "";
    public String negativeText = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The adapter is rebuilt from items every time the view is created, and it is kept in a
        // field so that other code can reach it.
        this.adapter = new ArrayAdapter(getActivity(), R.layout.list_dialog_item, this.items);
        View rootView = inflater.inflate(R.layout.list_dialog, null);
        ListView listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new ItemClickListener(this, 1));
        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_positive_button);
        String str = this.positiveText;
        // A null or empty positiveText hides the positive button entirely. The negative button is
        // shown in every case, even with an empty label.
        if (str == null || str.equals("")) {
            positiveButton.setVisibility(View.GONE);
        } else {
            positiveButton.setText(this.positiveText);
            positiveButton.setOnClickListener(new ButtonClickListener(this, 0));
        }
        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_negative_button);
        negativeButton.setText(this.negativeText);
        negativeButton.setOnClickListener(new ButtonClickListener(this, 1));
        return rootView;
    }
}
